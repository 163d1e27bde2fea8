/*
 * Shows the help manual as a PDF bundled in the app's assets, picking the file by the language
 * saved in PreferenceStore. onCreate binds the views, chooses the file name, sets the title, then
 * hands the name to the PDF viewer's builder along with the listener fields declared below. Those
 * listeners only log or print events, and tapping the back image closes the screen.
 */
package com.h8.app;

import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.h8.R;
import com.h8.util.PreferenceStore;

import java.util.Locale;

public class ShowPDFActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Asset file name chosen in onCreate; it must be set before setupPdfView reads it.
     */
    private String pdfFileName;
    private final String logTag = "ShowPDFActivity";
    private TextView titleTv;
    private ImageView backImg;
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        bindViews();
        // Called for its side effect before the static getter below; its return value is unused.
        PreferenceStore.getInstance(this);
        String language = PreferenceStore.getSavedLanguage();
        // Matches on the language code only. A saved German code selects help_de.pdf, while any
        // code not listed here, such as Spanish, falls through to help_en.pdf.
        if (language.equals(Locale.CHINESE.getLanguage())) {
            pdfFileName = "help.pdf";
        } else if (language.equals(Locale.GERMAN.getLanguage())) {
            pdfFileName = "help_de.pdf";
        } else if (language.equals(Locale.FRENCH.getLanguage())) {

            pdfFileName = "help_fr.pdf";
        } else {
            pdfFileName = "help_en.pdf";
        }


        titleTv.setText(getResources().getString(R.string.help));
        // The listener fields passed to the builder are field initializers, already assigned when
        // the activity was constructed, so they are non-null by this point.
        setupPdfView();
        pdfView.zoomTo(1.0f);
    }


    private void bindViews() {
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        titleTv = findViewById(R.id.title_tv);
        pdfView = findViewById(R.id.pdf_view);
    }

    /**
     * Loads from the app's assets with vertical scrolling, starting on the first page. Annotations
     * are not drawn, no password is supplied and no scroll handle is shown.
     */
    private void setupPdfView() {
        pdfView.fromAsset(pdfFileName)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onDraw(onLayerDrawnListener)
                .onLoad(loadCompleteListener)
                .onPageChange(pageChangeListener)
                .onPageScroll(pageScrollListener)
                .onError(errorListener)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .load();
    }

    OnDrawListener onLayerDrawnListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
            Log.d(logTag, "onLayerDrawn canvas:" + canvas + " pageWidth:" + pageWidth + " pageHeight:" + pageHeight + " displayedPage:" + displayedPage);
        }
    };

    OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            Log.d(logTag, "loadComplete nbPages:" + nbPages);
        }
    };

    OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            Log.d(logTag, "onPageChanged page:" + page + " pageCount:" + pageCount);
        }
    };

    OnPageScrollListener pageScrollListener = new OnPageScrollListener() {
        @Override
        public void onPageScrolled(int page, float positionOffset) {
            Log.d(logTag, "onPageScrolled page:" + page + " positionOffset:" + positionOffset);
        }
    };

    /**
     * Load and render failures are only printed as a stack trace; the activity takes no other
     * action.
     */
    OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public void onError(Throwable t) {
            t.printStackTrace();
        }
    };

    @Override
    public void onClick(View view) {
        // Compares by reference with the bound back image, the only view this class registers
        // itself on.
        if (view == backImg) {
            onBackPressed();
        }
    }
}
