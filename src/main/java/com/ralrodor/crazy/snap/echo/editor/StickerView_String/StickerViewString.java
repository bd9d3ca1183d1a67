/*
 * FrameLayout that layers stickers over its child views. dispatchDraw draws the children, then the
 * stickers in list order so later ones sit on top, then the selected sticker's border and icons.
 * On ACTION_DOWN, onInterceptTouchEvent takes the gesture from the children when it lands on an
 * icon or a sticker. onTouchEvent then runs a mode machine (DRAG, ZOOM_WITH_TWO_FINGER, ICON,
 * ZOOM_WITH_ICON) in which each gesture copies the sticker matrix into downMatrix once, and every
 * move rebuilds the matrix from that copy. Stickers added before the view has a size wait in
 * unplaced until onSizeChanged.
 */
package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer that draws stickers over its children. One finger drags a sticker, two fingers zoom and
 * rotate it; the selected sticker shows a border with three corner icons: delete (left-top), flip
 * (right-top) and zoom/rotate (right-bottom). A touch that starts on no sticker and no icon is
 * not consumed, so it reaches the views below.
 */
public class StickerViewString extends FrameLayout {

    public interface StickerEventListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3, ZOOM_WITH_ICON = 4;
    /**
     * Longest gap in milliseconds between two taps on the same sticker that still counts as a
     * double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final List<Sticker> stickers = new ArrayList<>();
    /** Added before the view had a size; placed in onSizeChanged. */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    /**
     * At ACTION_UP, a finger that moved less than this on both axes counts as a tap, not a drag.
     */
    private final int touchSlop;

    /** Corner icons: delete, flip, zoom/rotate; drawn at the corners given by iconCorners. */
    private final StickerTouchCallback[] iconCallbacks = {
            new StickerTouchCallback() {
                @Override
                public void onDown(StickerViewString stickerView, MotionEvent event) {
                }

                @Override
                public void onMove(StickerViewString stickerView, MotionEvent event) {
                }

                @Override
                public void onUp(StickerViewString stickerView, MotionEvent event) {
                    // Delete acts on finger up, not down, so the sticker stays until the touch
                    // ends.
                    stickerView.removeCurrentSticker();
                }
            },
            new StickerTouchCallback() {
                @Override
                public void onDown(StickerViewString stickerView, MotionEvent event) {
                }

                @Override
                public void onMove(StickerViewString stickerView, MotionEvent event) {
                }

                @Override
                public void onUp(StickerViewString stickerView, MotionEvent event) {
                    stickerView.flipCurrentSticker();
                }
            },
            new StickerTouchHandler()};
    /**
     * Each entry is a corner index k into getMappedCorners, read at c[2k] and c[2k+1]: 0 is
     * left-top, 1 right-top, 3 right-bottom. iconCorners, iconColors and iconLabels are indexed
     * with the same i as iconCallbacks, so all four arrays must keep the same length.
     */
    private final int[] iconCorners = {0, 1, 3};
    private final int[] iconColors = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};
    private final String[] iconLabels = {"X", "F", "Z"};

    private Sticker handlingSticker;
    private StickerTouchCallback currentIcon;
    private boolean controlsVisible = true;
    private StickerEventListener stickerEventListener;

    private int mode = NONE;
    private float downX, downY, oldDistance, oldRotation;
    /**
     * midPoint is replaced, from a new PointF or from getMappedCenter, rather than mutated.
     */
    private PointF midPoint = new PointF();
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private long lastClickTime;
    /**
     * The last tapped sticker and the time of that tap; a double tap needs both to match.
     */
    private Sticker lastClickedSticker;

    public StickerViewString(Context context) {
        this(context, null);
    }

    public StickerViewString(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The icons are drawn with a 12 dp radius, and findIcon accepts touches up to 1.5 times
        // that, which is 18 dp.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        iconTextPaint.setColor(Color.WHITE);
        iconTextPaint.setTextAlign(Paint.Align.CENTER);
        iconTextPaint.setTextSize(14 * density);
        iconTextPaint.setFakeBoldText(true);
    }

    public void setStickerEventListener(StickerEventListener listener) {
        this.stickerEventListener = listener;
    }

    public StickerEventListener getStickerEventListener() {
        return stickerEventListener;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * Shows or hides the border and corner icons of the selected sticker (hidden before a
     * capture). Touching a sticker shows them again.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    /**
     * Deselects the current sticker and redraws.
     */
    public void clearSelection() {
        handlingSticker = null;
        invalidate();
    }

    /**
     * Adds the sticker centred, shrunk to fit the view if it is larger, and selects it.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // Before the first layout the width is 0, and placeSticker would then compute a scale of
        // 0, so placement waits in unplaced.
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            unplaced.add(sticker);
        }
        // The new sticker is selected even when its placement is deferred.
        handlingSticker = sticker;
        invalidate();
        if (stickerEventListener != null) {
            stickerEventListener.onStickerAdded(sticker);
        }
    }

    /**
     * Puts the sticker in place of the selected one, centred where that one was, with its zoom
     * and rotation. Does nothing when no sticker is selected.
     */
    public boolean replaceSticker(Sticker sticker) {
        if (handlingSticker == null) {
            return false;
        }
        // Example: the old 100x100 sticker is translated by (250, 250), so its centre is at (300,
        // 300). A 200x50 sticker given the same matrix has its centre at (350, 275), so it is
        // shifted by (-50, 25) to centre it at (300, 300).
        PointF oldCenter = handlingSticker.getMappedCenter();
        sticker.setMatrix(handlingSticker.getMatrix());
        PointF newCenter = sticker.getMappedCenter();
        sticker.getMatrix().postTranslate(oldCenter.x - newCenter.x, oldCenter.y - newCenter.y);
        // Taking the old sticker's list slot keeps its stacking order. No listener is called here.
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        // If the old sticker was still waiting for a size, the new one waits in its place.
        if (unplaced.remove(handlingSticker)) {
            unplaced.add(sticker);
        }
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        if (handlingSticker != null) {
            // The reference is kept so the listener receives the removed sticker after the
            // selection has been cleared.
            Sticker removed = handlingSticker;
            stickers.remove(removed);
            unplaced.remove(removed);
            handlingSticker = null;
            invalidate();
            if (stickerEventListener != null) {
                stickerEventListener.onStickerDeleted(removed);
            }
        }
    }

    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.flipHorizontally();
            invalidate();
            if (stickerEventListener != null) {
                stickerEventListener.onStickerFlipped(handlingSticker);
            }
        }
    }

    /**
     * Starts zooming and rotating the selected sticker about its centre: the moves of the finger
     * that went down on the zoom icon then scale and turn it.
     */
    public void handleCurrentStickerTouch(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // Zooming pivots on the sticker's centre. The finger's distance and angle from that centre
        // at this moment are the baseline for the moves that follow.
        midPoint = handlingSticker.getMappedCenter();
        oldDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        oldRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        downMatrix.set(handlingSticker.getMatrix());
        mode = ZOOM_WITH_ICON;
    }

    /** Sets the selected sticker to its matrix at touch-down, scaled and turned about midPoint. */
    private void zoomAndRotate(float distance, float rotation) {
        // A finger that started exactly on the centre gives a distance of 0, and the sticker is
        // then left unchanged rather than divided by zero.
        if (oldDistance > 0) {
            // Example: a baseline distance of 100 and a current distance of 150 give a scale of
            // 1.5, and an angle change from 0 to 30 degrees turns the sticker 30 degrees. Both are
            // applied to downMatrix, so they measure from the gesture start and do not add up per
            // event.
            float scale = distance / oldDistance;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        }
    }

    private void placeSticker(Sticker sticker) {
        float width = sticker.getStickerWidth();
        float height = sticker.getStickerHeight();
        // The scale never exceeds 1, so small stickers keep their size; large ones shrink to 90%
        // of the tighter fit. Example: a 2000x1000 sticker in a 1080x1920 view gives 0.9 *
        // min(0.54, 1.92) = 0.486.
        float scale = Math.min(1f, 0.9f * Math.min(getWidth() / width, getHeight() / height));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        // The sticker is first centred at its own size and then scaled about the view centre, so
        // it stays centred.
        matrix.postTranslate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each deferred sticker is placed once, after which the list is cleared.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                placeSticker(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the stickers appear above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && controlsVisible) {
            // c holds x,y pairs for left-top (0,1), right-top (2,3), left-bottom (4,5) and
            // right-bottom (6,7). The four lines are the top, left, right and bottom edges, and
            // they follow the sticker's rotation.
            float[] c = handlingSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            // ascent is negative, so half of ascent plus descent shifts the baseline to centre the
            // label vertically on the circle.
            float textOffset = -(iconTextPaint.ascent() + iconTextPaint.descent()) / 2;
            for (int i = 0; i < iconCallbacks.length; i++) {
                float x = c[iconCorners[i] * 2];
                float y = c[iconCorners[i] * 2 + 1];
                iconPaint.setColor(iconColors[i]);
                canvas.drawCircle(x, y, iconRadius, iconPaint);
                canvas.drawText(iconLabels[i], x, y + textOffset, iconTextPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN takes the gesture away from the child views; a down on
        // empty space is left to them.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null
                    || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A false return for a down on empty space means no more events of this gesture
                // arrive here.
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts two-finger zoom unless the gesture began on an icon. The
                // midpoint, distance and angle between pointers 0 and 1 are fixed now, so the
                // pivot stays where the fingers first were.
                if (handlingSticker != null && mode != ICON && event.getPointerCount() >= 2) {
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom. In NONE mode the remaining finger no longer
                // drags, because onTouchMove ignores NONE.
                if (mode == ZOOM_WITH_TWO_FINGER && handlingSticker != null && stickerEventListener != null) {
                    stickerEventListener.onStickerZoomFinished(handlingSticker);
                }
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are checked before stickers, so a touch on an icon that overlaps another sticker
        // goes to the icon and leaves the selection unchanged.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            currentIcon.onDown(this, event);
            return true;
        }
        // A touch on empty space deselects the current sticker.
        handlingSticker = findSticker(downX, downY);
        invalidate();
        if (handlingSticker == null) {
            mode = NONE;
            return false;
        }
        mode = DRAG;
        // Touching a sticker shows the controls again after setControlsVisible(false).
        controlsVisible = true;
        downMatrix.set(handlingSticker.getMatrix());
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (mode) {
            case DRAG:
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.setMatrix(moveMatrix);
                break;
            case ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() >= 2) {
                    zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                break;
            case ZOOM_WITH_ICON:
                zoomAndRotate(distance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                        rotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
                break;
            case ICON:
                // Moves are forwarded to the icon's callback. Once handleCurrentStickerTouch has
                // switched the mode to ZOOM_WITH_ICON, moves go to that branch instead.
                currentIcon.onMove(this, event);
                break;
            default:
                break;
        }
    }

    private void onTouchUp(MotionEvent event) {
        // Both icon modes end through the onUp of the icon that started the gesture.
        if ((mode == ICON || mode == ZOOM_WITH_ICON) && handlingSticker != null) {
            currentIcon.onUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && stickerEventListener != null) {
            // A tap needs the finger to stay within touchSlop on both axes; any larger movement
            // ends as a finished drag.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                long now = SystemClock.uptimeMillis();
                stickerEventListener.onStickerClicked(handlingSticker);
                // Example: taps on the same sticker at 1000 ms and 1250 ms are 250 ms apart, under
                // 300, so the second tap fires onStickerClicked and then onStickerDoubleTapped. A
                // third tap at 1400 ms also counts, because lastClickTime is now 1250.
                if (lastClickedSticker == handlingSticker && now - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                    stickerEventListener.onStickerDoubleTapped(handlingSticker);
                }
                lastClickTime = now;
                lastClickedSticker = handlingSticker;
            } else {
                stickerEventListener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    private StickerTouchCallback findIcon(float x, float y) {
        // Icons cannot be hit while there is no selection or while the controls are hidden.
        if (handlingSticker == null || !controlsVisible) {
            return null;
        }
        float[] c = handlingSticker.getMappedCorners();
        for (int i = 0; i < iconCallbacks.length; i++) {
            // If corners overlap on a tiny sticker, the earliest icon in the array wins, so delete
            // comes before flip and zoom.
            if (distance(x, y, c[iconCorners[i] * 2], c[iconCorners[i] * 2 + 1]) <= iconRadius * 1.5f) {
                return iconCallbacks[i];
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        // The search runs from the end because later stickers are drawn on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // atan2 gives angles from -180 to 180 degrees, so a difference can jump by 360 when the
        // finger crosses that boundary; a 360-degree turn looks the same, so the sticker shows no
        // jump.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
