/*
 * Stand-in for PDFView of AndroidPdfViewer 2.x (com.github.barteksc:android-pdf-viewer with its
 * pdfium renderer, which no registry of this build serves). It opens a PDF from the app's assets,
 * counts its pages, shows every page that the platform's android.graphics.pdf.PdfRenderer can draw
 * as a picture in a scrolling list, zooms on double tap and calls the listeners where the real view
 * does. Only the members the app calls are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";
    /** A page object; "/Type /Pages" is the page tree and does not count. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final ScrollView scroller;
    private final HorizontalScrollView wide;
    private final LinearLayout pages;
    private final GestureDetector gestures;
    private Configurator config;
    private int pageCount;
    private int currentPage = -1;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        wide = new HorizontalScrollView(context);
        wide.addView(pages);
        scroller = new ScrollView(context);
        scroller.addView(wide);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrolled();
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here only toggles between 1 and 2. The library instead steps through
                // its minimum, middle and maximum zoom with an animation.
                zoomTo(zoom > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Shows the pages at zoom times the width of the screen. */
    public void zoomTo(float zoom) {
        this.zoom = zoom;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
            page.setLayoutParams(new LinearLayout.LayoutParams((int) (bitmap.getWidth() * zoom),
                    (int) (bitmap.getHeight() * zoom)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean tapped = config != null && config.doubletap && gestures.onTouchEvent(ev);
        return config != null && !config.swipe ? true : super.dispatchTouchEvent(ev) || tapped;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (config != null && config.onDraw != null && currentPage >= 0 && currentPage < pages.getChildCount()) {
            View page = pages.getChildAt(currentPage);
            config.onDraw.onLayerDrawn(canvas, page.getWidth(), page.getHeight(), currentPage);
        }
    }

    /**
     * The stub reads, renders and reports the document synchronously on the caller's thread, so
     * onLoad and the first onPageChanged fire before Configurator.load returns. The library
     * decodes in a background task and calls them later.
     */
    private void load(final Configurator c) {
        config = c;
        pages.setOrientation(c.horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        pages.removeAllViews();
        currentPage = -1;
        try {
            File file = new File(getContext().getCacheDir(), c.assetName);
            byte[] pdf = readAsset(c.assetName);
            FileOutputStream out = new FileOutputStream(file);
            out.write(pdf);
            out.close();
            pageCount = showPages(file);
            // Where the platform renderer fails, the stub only recovers a page count by counting
            // page objects in the raw bytes, and no page is drawn. The library renders every page
            // through pdfium.
            if (pageCount <= 0) {
                Matcher matcher = PAGE.matcher(new String(pdf, "ISO-8859-1"));
                for (pageCount = 0; matcher.find(); pageCount++) {
                }
            }
            if (pageCount == 0) {
                throw new IOException("no pages in " + c.assetName);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot open " + c.assetName, e);
            if (c.onError != null) {
                c.onError.onError(e);
            }
            return;
        }
        Log.i(TAG, "opened " + c.assetName + ": " + pageCount + " pages, " + pages.getChildCount() + " shown");
        zoomTo(zoom);
        if (c.onLoad != null) {
            c.onLoad.loadComplete(pageCount);
        }
        showPage(Math.min(Math.max(c.defaultPage, 0), pageCount - 1));
        if (currentPage < pages.getChildCount()) {
            scroller.post(new Runnable() {
                @Override
                public void run() {
                    View page = pages.getChildAt(currentPage);
                    scroller.scrollTo(0, page.getTop());
                    wide.scrollTo(page.getLeft(), 0);
                }
            });
        }
    }

    private byte[] readAsset(String assetName) throws IOException {
        InputStream in = getContext().getAssets().open(assetName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Draws each page at the width of the screen with the platform renderer and returns its page
     * count, or -1 where the renderer cannot open the file (then no page is shown).
     */
    private int showPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int count = renderer.getPageCount();
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView view = new ImageView(getContext());
                view.setImageBitmap(bitmap);
                pages.addView(view);
            }
            renderer.close();
            return count;
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "PdfRenderer cannot draw " + file + ": " + e);
            pages.removeAllViews();
            return -1;
        }
    }

    private void onScrolled() {
        if (config == null || pages.getChildCount() == 0) {
            return;
        }
        int position = config.horizontal ? wide.getScrollX() : scroller.getScrollY();
        int page = 0;
        while (page + 1 < pages.getChildCount() && position >= (config.horizontal
                ? pages.getChildAt(page + 1).getLeft() : pages.getChildAt(page + 1).getTop())) {
            page++;
        }
        int range = config.horizontal ? pages.getWidth() - wide.getWidth() : pages.getHeight() - scroller.getHeight();
        if (config.onPageScroll != null) {
            config.onPageScroll.onPageScrolled(page, range > 0 ? (float) position / range : 0f);
        }
        showPage(page);
    }

    private void showPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (config.onPageChange != null) {
                config.onPageChange.onPageChanged(page, pageCount);
            }
        }
    }

    /** Collects the options of one document; load() opens it. */
    public class Configurator {
        private final String assetName;
        private boolean swipe = true;
        private boolean horizontal = false;
        private boolean doubletap = true;
        private int defaultPage = 0;
        private OnDrawListener onDraw;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnErrorListener onError;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        /** The platform renderer draws pages as it does for display; this choice is not offered. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** The platform renderer opens no protected documents; the app passes none. */
        public Configurator password(String password) {
            return this;
        }

        /** No scroll handle is drawn; the app passes none. */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
