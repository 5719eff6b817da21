/*
 * Turns raw touches on a view into higher-level callbacks. Each event goes to a pinch detector
 * when two or more pointers are down and to a gesture detector otherwise, and then to the ontouch
 * hook. The inner GestureListener reports double taps, confirmed single taps and drags. It splits
 * a drag into a horizontal report and a vertical one tagged with the screen half where the drag
 * began. The inner ScaleListener multiplies each pinch step into the shared scale field. All hooks
 * are empty here, so the behaviour comes only from overriding them.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    private static final int SWIPE_THRESHOLD = 60;
    private final GestureDetector gestureDetector;
    ScaleGestureDetector scaleGestureDetector;
    Context context;
    private boolean isSingleTouch;
    private float height = 0;
    private float width;
    /**
     * Running zoom shared by all pinches: it starts at 1, and each new pinch multiplies onto the
     * value the last one left.
     */
    private float scale = 1f;
    private float minScale = 0.8f;
    private float maxScale = 4.0f;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener(context));
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener(context));
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With two or more fingers only the scale detector sees the event, so the gesture detector
        // gets no multi-pointer events for taps or drags.
        if (event.getPointerCount() > 1) {
            scaleGestureDetector.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
        }
        ontouch(v, event);
        // Returning true consumes every event for this view, so the view's own touch handling does
        // not run.
        return true;
    }

    /**
     * Bounds value to the range: clamp(7, 0, 5) gives 5 and clamp(-2, 0, 5) gives 0.
     */
    public int clamp(int value, int min, int max) {
        return (value < min) ? min : ((value > max) ? max : value);
    }

    boolean ontouch(View v, MotionEvent e) {
        return false;
    }

    public void onHorizontalScrollRight(float s) {
    }

    public void onHorizontalScrollLeft() {
    }

    void onVerticalScroll(float s, int lr) {
    }

    void onscrollend() {
    }

    void ondoubletap() {
    }

    void onsingleTapConfirmed() {
    }

    void onscroll(float x, float y) {
    }

    void onscale(Float scale) {
    }

    void onscalebegin() {
    }

    void onscaleend(float scale) {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 60;
        private Context context;

        public GestureListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            ondoubletap();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            onsingleTapConfirmed();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, final MotionEvent e2, float x, float y) {
            // Called on every drag step before the direction checks, not only when the drag stops.
            onscrollend();
            // diffX holds the horizontal travel (raw X) and diffY the vertical travel (raw Y),
            // both start minus current.
            float diffX = (e1.getRawX() - e2.getRawX());
            float diffY = (e1.getRawY() - e2.getRawY());
            // Reports horizontally when the total X travel beats both the Y travel and 200 pixels:
            // a start at 600 and a current 350 give 250. Both directions call the same hook with
            // x, the step since the previous callback.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 200) {
                onHorizontalScrollRight(x);
            }
            // Checked separately from the horizontal case, so one diagonal drag can fire both.
            if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                // The half comes from where the drag began, in view coordinates, compared with
                // half the display width; a start exactly on the middle reports nothing.
                if (e1.getX() < getDeviceWidth(context) / 2) {
                    // The travel goes as a fraction of the display height and is positive when the
                    // finger moves up: 192 pixels on a 1920-pixel-high display gives 0.1.
                    onVerticalScroll((diffY / getDeviceHeight(context)), SWIPE_LEFT);
                } else if (e1.getX() > getDeviceWidth(context) / 2) {
                    onVerticalScroll((diffY / getDeviceHeight(context)), SWIPE_RIGHT);
                }
            }
            return true;
        }

        /**
         * Reads the default display's size from the WindowManager on every call.
         */
        public int getDeviceWidth(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }

        public int getDeviceHeight(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.heightPixels;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private Context mContext;
        public ScaleListener(Context context) {
            mContext = context;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            onscalebegin();
            // Returning true lets the detector go on to deliver onScale steps for this pinch.
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Gets the full-precision clamped value, unlike the two-decimal value sent to onscale.
            onscaleend(scale);
        }
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Kept within 0.8 to 4.0.
            scale = scale < minScale ? minScale : scale;
            scale = scale > maxScale ? maxScale : scale;
            // Reported truncated to two decimals, for example 1.237 as 1.23. The factor itself
            // keeps its precision, so the small steps of a slow pinch add up.
            onscale((int) ((scale * 100)) / 100f);
            return true;
        }
    }
}
