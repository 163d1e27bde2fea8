/*
 * Freehand trail pad. Each touch gesture wipes the previous drawing, paints a smoothed path onto
 * an offscreen bitmap and records sampled points along it. On release the stroke goes into a
 * bounded history, and the points pass through the Handler, which flattens them into a JSON array
 * and builds a trail command for the TrailListener. The bitmap is created on the first press, once
 * the view has a size, and onDraw only copies it to the screen. setMode switches the shared stroke
 * paint between painting and clearing pixels, and ChangeCallback hears each clear and each saved
 * stroke.
 */
package com.h8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h8.R;
import com.h8.command.CommandType;
import com.h8.model.TrailInfo;
import com.h8.util2.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TrailLayoutView extends View {
    private int defaultSpeed = 38;
    private int speed = 38;
    private int speedLimit = 38;
    private int viewWidth;
    private int viewHeight;

    /**
     * Offscreen bitmap that holds everything drawn; canvas draws into it, and path is the gesture
     * being drawn.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;

    private Paint strokePaint;

    private Paint fillPaint;

    private float lastX;
    private float lastY;

    /**
     * strokes keeps at most 20 saved strokes, oldest first.
     */
    private List<BaseStroke> strokes;
    private List<BaseStroke> undoneStrokes;

    private Xfermode eraserMode;

    private float penWidth;

    private float eraserWidth;

    /**
     * True once a stroke has been saved since the last clear; eraser mode draws nothing while it
     * is false.
     */
    private boolean dirty;

    private Mode mode = Mode.DRAW;
    /**
     * Sampled points of the current gesture; this same list object is sent to the handler on
     * release.
     */
    private List<Point> points = new ArrayList<>();
    private StringBuffer pointsText = new StringBuffer();

    private ChangeCallback changeCallback;
    private TrailListener trailListener;
    /**
     * Message 1 carries a point list, which becomes a flat JSON array x0, y0, x1, y1 and so on.
     * The array is cut off after 95 points (190 numbers) and then wrapped as a trail command for
     * the listener. The handler is built without an explicit Looper, so it runs on the thread that
     * created the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<Point> data = (List<Point>) msg.obj;
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < data.size(); i++) {
                        if(i>=95){
                            break;
                        }
                        jsonArray.put(data.get(i).x);
                        jsonArray.put(data.get(i).y);
                    }
                    String command = JsonBuilder.createArrayJson(CommandType.TRAIL, jsonArray);
                    if(trailListener!=null){
                        trailListener.onTrailReady(command);
                    }
                    break;
                case 0:
                    break;
            }
        }
    };

    public TrailLayoutView(Context context) {
        this(context, null);
    }

    public TrailLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setCallback(ChangeCallback callback) {
        changeCallback = callback;
    }

    /**
     * Both paints use round joins and caps so segments meet smoothly, and the pen width of 16 and
     * eraser width of 36 are in pixels. The CLEAR transfer mode is what makes eraser strokes
     * remove pixels from the bitmap.
     */
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        penWidth = 16f;
        eraserWidth = 36f;

        strokePaint.setStrokeWidth(penWidth);
        strokePaint.setColor(getResources().getColor(R.color.yellow));

        fillPaint.setStrokeWidth(penWidth);
        fillPaint.setColor(getResources().getColor(R.color.colorAccent));

        eraserMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Called lazily on the first press, because getWidth and getHeight are 0 before layout; the
     * bitmap isn't recreated on later size changes.
     */
    private void initBitmap() {
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Setting the current mode again does nothing. Eraser mode clears pixels with eraserWidth, and
     * draw mode removes the transfer mode and restores penWidth.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;

        if (this.mode == Mode.DRAW) {
            strokePaint.setXfermode(null);
            strokePaint.setStrokeWidth(penWidth);
        } else {
            strokePaint.setXfermode(eraserMode);
            strokePaint.setStrokeWidth(eraserWidth);
        }
    }

    /**
     * Only stored here; it takes effect the next time setMode switches into eraser mode.
     */
    public void setEraserSize(float size) {
        eraserWidth = size;
    }

    public void setPenRawSize(float size) {
        penWidth = size;
        if (mode == Mode.DRAW) {
            strokePaint.setStrokeWidth(penWidth);
        }
    }

    public void setPenColor(int color) {
        strokePaint.setColor(color);
    }

    public void setPenAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
    }

    /**
     * Does nothing before the bitmap exists, so the call on the very first press is skipped.
     * Otherwise it empties both histories, resets dirty, makes the bitmap transparent and notifies
     * the callback.
     */
    public void clear() {
        if (bitmap == null) {
            return;
        }

        if (strokes != null) {
            strokes.clear();
        }
        if (undoneStrokes != null) {
            undoneStrokes.clear();
        }
        dirty = false;
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();

        if (changeCallback != null) {
            changeCallback.onChanged();
        }
    }

    /**
     * When 20 strokes are stored, the oldest is dropped first. The path and paint are copied
     * because the live path is reset after each gesture and the paint changes with mode, colour
     * and width.
     */
    private void saveStroke() {
        if (strokes == null) {
            strokes = new ArrayList<>(20);
        } else if (strokes.size() == 20) {
            strokes.remove(0);
        }

        Path pathCopy = new Path(path);
        Paint paintCopy = new Paint(strokePaint);

        Stroke stroke = new Stroke();
        stroke.path = pathCopy;
        stroke.paint = paintCopy;

        strokes.add(stroke);
        dirty = true;

        if (changeCallback != null) {
            changeCallback.onChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index bits so multi-touch events still match the basic
        // actions.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press erases the previous trail and its points, and drops any trail
                // message still queued.
                clear();
                pointsText = new StringBuffer();
                points.clear();

                lastX = x;
                lastY = y;

                if (path == null) {
                    path = new Path();
                }

                path.moveTo(x, y);
                handler.removeCallbacksAndMessages(null);

                Point pointStart = new Point();
                pointStart.set((int) x, (int) y);
                points.add(pointStart);

                if (bitmap == null) {
                    initBitmap();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double distance = distance(lastX, lastY, x, y);
                // A move counts only once it is more than viewWidth/30 (integer division) from the
                // last accepted point, e.g. 20 px on a 600 px view. Smaller moves leave the last
                // point unchanged, so they accumulate.
                if (distance > (viewWidth / 30)) {
                    // The clamp keeps the point half a pen width inside the edges, e.g. x between
                    // 8 and width − 8 for the default 16 px pen, so the stroke isn't cut off at
                    // the border.
                    if (x < (penWidth / 2)) {
                        x = penWidth / 2;
                    } else if (x > (viewWidth - penWidth / 2)) {
                        x = viewWidth - penWidth / 2;
                    }
                    if (y < (penWidth / 2)) {
                        y = penWidth / 2;
                    } else if (y > (viewHeight - penWidth / 2)) {
                        y = viewHeight - penWidth / 2;
                    }
                    // The previous point is the control point and the midpoint is the end, which
                    // rounds the corners between samples.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                    // In eraser mode with nothing saved since the last clear, the segment is
                    // neither drawn nor recorded, and the last point stays where it was.
                    if (mode == Mode.ERASER && !dirty) {
                        break;
                    }
                    addPoint(x, y);
                    // The whole path is redrawn onto the bitmap each time, and invalidate shows
                    // the result.
                    canvas.drawPath(path, strokePaint);
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the curve at the midpoint toward the release point and draws it.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                canvas.drawPath(path, strokePaint);
                invalidate();

                // In draw mode a stroke is always saved; in eraser mode it is saved only if
                // something was saved before.
                if (mode == Mode.DRAW || dirty) {
                    saveStroke();
                }

                // 把路径点记录成文本
                for (int i = 0; i < points.size(); i++) {
                    pointsText.append(points.get(i).x);
                    pointsText.append("-");
                    pointsText.append(points.get(i).y);
                    // Each point is written as x-y; a newline follows indices 0, 8, 16 and so on,
                    // and a tab follows the others.
                    pointsText.append(i % 8 == 0 ? "\n" : "\t");
                }

                List<TrailInfo> vectors = new ArrayList<>();
                // One offset vector per pair of consecutive points, so n points give n − 1
                // vectors.
                for (int i = 0; i < points.size() - 1; i++) {
                    vectors.add(buildVector(points.get(i), points.get(i + 1)));

                }

                // Sent through the handler rather than called directly, so the listener runs after
                // this touch event returns; a press, detach or hide that removes messages first
                // drops it.
                handler.sendMessage(handler.obtainMessage(1, points));

                path.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled trail is dropped, so the next press starts a path of its own.
                path.reset();
                break;
            default:
                break;
        }
        return true;
    }


    private double distance(float x0, float y0, float x1, float y1) {
        double x = Math.abs(x0 - x1);
        double y = Math.abs(y0 - y1);
        double distance = Math.sqrt(x * x + y * y);
        return distance;
    }

    /**
     * Records a point only inside the view, and only when both x and y differ from the last
     * recorded point by more than 1 px. A nearly horizontal move such as (100,100) to (150,101) is
     * therefore skipped. The caller ignores the result.
     */
    private boolean addPoint(float x, float y) {
        Point pointLast = points.get(points.size() - 1);
        if (x >= 0 && y >= 0 && x < viewWidth && y < viewHeight) {

            if (Math.abs(pointLast.x - x) > 1 && Math.abs(pointLast.y - y) > 1) {
                points.add(new Point((int) x, (int) y));

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued trail message so the listener isn't called after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    public void setTrailListener(TrailListener listener) {
        this.trailListener = listener;
    }

    public interface TrailListener {
         void onTrailReady(String command);
    }
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only INVISIBLE drops queued messages; GONE does not.
        if (visibility == View.INVISIBLE) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        speedLimit = speed;
    }

    /**
     * Offsets are the previous point minus the next one, so y > 0 means the trail moved up the
     * screen. For (10,50) to (40,10): x is −30, y is 40, the distance is 50, tan is −1.333 and the
     * direction is UP. Distance is left unset for identical points, tan is NaN for a vertical
     * step, and y = 0 counts as DOWN.
     */
    private TrailInfo buildVector(Point p0, Point p1) {
        TrailInfo vector = new TrailInfo();
        float x = p0.x - p1.x;
        float y = p0.y - p1.y;
        double pow = Math.pow(x, 2) + Math.pow(y, 2);
        if (pow != 0) {
            vector.setDistance(Math.sqrt(pow));
        }
        float tan;
        if (x == 0) {
            tan = Float.NaN;
        } else {
            tan = y / x;
        }
        vector.setTan(tan);

        TrailInfo.Direction direction;
        if (y > 0) {
            direction = TrailInfo.Direction.UP;
        } else {
            direction = TrailInfo.Direction.DOWN;
        }
        vector.setDirection(direction);

        vector.setHorizontalOffset(x);
        vector.setVerticalOffset(y);

        return vector;
    }




    /**
     * A saved history entry holding a copy of the paint, with Stroke adding a copy of the path.
     */
    private static abstract class BaseStroke {
        Paint paint;

        private BaseStroke() {
        }
    }

    private static class Stroke extends BaseStroke {
        Path path;

        private Stroke() {
            super();
        }
    }

    public interface ChangeCallback {
        void onChanged();
    }

    public enum Mode {
        DRAW, ERASER
    }
}
