package com.ralrodor.crazy.snap.echo.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Clicks, touches, started screens and the pixels a screen shows, for the flow tests. */
public final class TestScreens {

    /** The colours of TestPhotos' quadrants, in the order of countColors' slots. */
    public static final int[] PHOTO = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** The slots of countColors: the photo's colours, then the transparent pixels. */
    public static final int RED = 0, GREEN = 1, BLUE = 2, YELLOW = 3, CLEAR = 4;

    private TestScreens() {
    }

    /** Runs the main looper a second on: the bounce (and any panel slide) behind every action ends. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the view and lets its bounce run to the end. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the activity's view of that id and lets its bounce run to the end. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks a list's item and lets it act. */
    public static void clickItem(RecyclerView list, int position) {
        itemControl(list, position).performClick();
        idle();
        idle();
    }

    /** A list item's view that takes its clicks (its first child where the item itself takes none), image shown. */
    public static View itemControl(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        if (!item.hasOnClickListeners()) {
            item = ((ViewGroup) item).getChildAt(0);
        }
        if (item instanceof ImageView) {
            awaitImage((ImageView) item);
        }
        return item;
    }

    /** Clicks an image once it is shown, and lets its bounce run to the end. */
    public static void clickImage(ImageView image) {
        awaitImage(image);
        click(image);
    }

    /**
     * Waits until the list adapters' Glide load has put the image in and its fade-in has ended: the
     * fade, started on the view, would otherwise replace the bounce of a tap and with it the action.
     */
    private static void awaitImage(ImageView image) {
        TestPhotos.waitFor(() -> image.getDrawable() != null);
        idle();
    }

    /** The next screen of the given class started (the started list is shared by all screens). */
    public static Intent nextStarted(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(screen.getSimpleName() + " not started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** One finger from (x0, y0) to (x1, y1), in the view's coordinates, sent to the view itself. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, false, new float[][]{{x0, y0}, {x1, y1}, {x1, y1}});
    }

    /** Two fingers on a line through (100, 100) of the view, from one spacing to another, sent to the view. */
    public static void pinch(View view, float from, float to) {
        pinch(view, false, 100, 100, from, to);
    }

    /** One finger from (x0, y0) to (x1, y1), in the view's coordinates, sent to the whole window. */
    public static void dragInWindow(View view, float x0, float y0, float x1, float y1) {
        touch(view, true, new float[][]{{x0, y0}, {x1, y1}, {x1, y1}});
    }

    /** One finger down at the first point, moved through the others, up at the last, sent to the window. */
    public static void dragInWindow(View view, float[]... points) {
        touch(view, true, points);
    }

    /** Two fingers about the view's middle, from a spread of `from` pixels to one of `to`, sent to the window. */
    public static void pinchInWindow(View view, float from, float to) {
        pinch(view, true, view.getWidth() / 2f, view.getHeight() / 2f, from, to);
    }

    /** Two fingers on a line through (cx, cy), from one spacing to another and held there while lifted. */
    private static void pinch(View view, boolean inWindow, float cx, float cy, float from, float to) {
        touch(view, inWindow, new float[][]{{cx - from / 2, cy}, {cx - to / 2, cy}, {cx - to / 2, cy}},
                new float[][]{{cx + from / 2, cy}, {cx + to / 2, cy}, {cx + to / 2, cy}});
    }

    /** One or two fingers along paths of points in the view's coordinates, to the view or window; then idles. */
    private static void touch(View view, boolean inWindow, float[][]... fingers) {
        int[] origin = new int[2];
        if (inWindow) {
            view.getLocationInWindow(origin);
            view = view.getRootView();
        }
        long t = SystemClock.uptimeMillis();
        int n = fingers.length, last = fingers[0].length - 1, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= last; step++) {
            // Down at the first point, a second finger just after; moves; up at the last, a second one just before.
            if (step == last && n == 2) {
                send(view, t, step, MotionEvent.ACTION_POINTER_UP | second, fingers, 2, origin);
            }
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            send(view, t, step, action, fingers, action == MotionEvent.ACTION_MOVE ? n : 1, origin);
            if (step == 0 && n == 2) {
                send(view, t, step, MotionEvent.ACTION_POINTER_DOWN | second, fingers, 2, origin);
            }
        }
        idle();
    }

    /** One event of the fingers at that step (the first count of them), dispatched to the view. */
    private static void send(View view, long t, int step, int action, float[][][] fingers, int count, int[] origin) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][step][0] + origin[0];
            coords[i].y = fingers[i][step][1] + origin[1];
        }
        MotionEvent event = MotionEvent.obtain(t, t + 10 * step, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the view draws, as a bitmap of its size. */
    public static Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap an image view shows. */
    public static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Pieces show bitmaps drawn at run time (mutable); masks and frames come from resources. */
    public static void collectPieces(View view, List<Bitmap> out) {
        for (ImageView piece : pieceViews(view, new ArrayList<>())) {
            out.add(bitmap(piece));
        }
    }

    /** The image views that show pieces, in the order collectPieces lists their bitmaps. */
    private static List<ImageView> pieceViews(View view, List<ImageView> out) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pieceViews(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().isMutable()) {
                out.add((ImageView) view);
            }
        }
        return out;
    }

    /** Fails unless the pixel is opaque and each channel is within 40 of the expected colour's. */
    public static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Color.alpha(actual) > 230 && near(expected, actual));
    }

    /** Whether each colour channel of a and b differs by less than 40. */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /** Opaque pixels near red, green, blue and yellow, then the transparent ones. */
    public static int[] countColors(Bitmap bitmap) {
        int[] counts = new int[5];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) == 0) {
                    counts[CLEAR]++;
                } else if (Color.alpha(p) > 230) {
                    for (int i = 0; i < 4; i++) {
                        if (near(PHOTO[i], p)) {
                            counts[i]++;
                        }
                    }
                }
            }
        }
        return counts;
    }

    /** The photo colour closest to an opaque pixel, or 0 for a (partly) clear one. */
    public static int nearest(int pixel) {
        if (Color.alpha(pixel) < 250) {
            return 0;
        }
        int best = 0, bestDistance = Integer.MAX_VALUE;
        for (int color : PHOTO) {
            int distance = Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color));
            if (distance < bestDistance) {
                best = color;
                bestDistance = distance;
            }
        }
        return bestDistance < 90 ? best : 0;
    }

    /** Pixels, every second one each way, whose nearest photo colour is the given one. */
    public static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (nearest(bitmap.getPixel(x, y)) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Zooms an effect all the way in and drags it far up-left, then down-right. Every piece then
     * shows the far corner of its own photo copy, the yellow and then the red quarter, and no more
     * clear pixels than its mask has.
     */
    public static void assertPanReachesEachPiecesEdges(String effect, View root) {
        View touched = touched(root);
        Map<ImageView, Integer> clear = clearPixels(root);
        pinch(touched, 20, 400);
        for (int corner : new int[]{YELLOW, RED}) {
            float d = corner == YELLOW ? -2000 : 2000;
            drag(touched, 100, 100, 100 + d, 100 + d);
            for (Map.Entry<ImageView, Integer> piece : clearPixels(root).entrySet()) {
                Bitmap shown = bitmap(piece.getKey());
                int area = shown.getWidth() * shown.getHeight(), photo = 0;
                for (int color : PHOTO) {
                    photo += color == PHOTO[corner] ? 0 : count(shown, color);
                }
                String which = effect + ", piece of " + shown.getWidth() + " px, drag " + d;
                assertTrue(which + ": the photo's far corner", photo <= area / 400);
                assertTrue(which + ": covered", piece.getValue() <= clear.get(piece.getKey()) + area / 100);
            }
        }
    }

    /** The view the effect listens to for touches. */
    private static View touched(View view) {
        if (shadowOf(view).getOnTouchListener() != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = touched(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The clear pixels of each piece, by its image view. */
    private static Map<ImageView, Integer> clearPixels(View root) {
        Map<ImageView, Integer> clear = new IdentityHashMap<>();
        for (ImageView piece : pieceViews(root, new ArrayList<>())) {
            clear.put(piece, countColors(bitmap(piece))[CLEAR]);
        }
        return clear;
    }
}
