/*
 * Builds a square collage of eight masked pieces of one photo, and lets a single touch gesture pan
 * or zoom the photo inside all eight pieces at once. onCreateView scales the activity's shared
 * photo and eight mask images to a square size for each slot. It places the slots on the two
 * diagonals of a screen-wide square and renders each slot once. Each renderSlotN draws its photo
 * copy through its matrix onto a canvas the size of its mask, then cuts the result to the mask
 * shape. ThreeDimTouchListener, attached to the frame view, rewrites all eight matrices from one
 * snapshot per gesture, clamps them, and re-renders every slot. The photo copies and masks live in
 * static EffectBitmaps fields: onCreateView writes them and every render reads them.
 */
package com.ralrodor.crazy.snap.echo.editor.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Effect 12: the photo in eight pieces on two crossing diagonals under frame3d12. A touch on the
 * frame pans or zooms all eight pieces together.
 */
public class ThreeDimEffectFragment3 extends Fragment {
    /**
     * Holds the same reference as ThreeDimActivity.sharedBitmap, copied in onCreateView. Within
     * this class it is read only there, as the source of the eight scaled photo copies, so
     * replacing it later does not change slots that are already built.
     */
    public static Bitmap sourceBitmap;
    /**
     * One matrix per slot. The touch listener writes these and renderSlotN reads them, so the slot
     * index must stay the same in both places. All eight start as a 1.2 scale and then receive
     * identical translate and scale steps, so they differ only through clamping.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();
    Matrix matrix8 = new Matrix();

    /**
     * Sized to a screenWidth × screenWidth square in onCreateView, so that every fractional margin
     * below means the same pixel distance on both axes.
     */
    private RelativeLayout rootLayout;
    /**
     * Eight masked piece views and the frame view. Touch events are read from frameView only. The
     * slot views only display what renderSlotN produces.
     */
    private ImageView frameView, slotView1, slotView2, slotView3, slotView4, slotView5, slotView6, slotView7, slotView8;
    /**
     * Display width in pixels. It is the unit for every slot size and margin in this class.
     */
    private int screenWidth;
    /**
     * Side length in pixels of slot 1's square view, of its scaled photo copy and of its scaled
     * mask. slotSize2 to slotSize8 play the same role for slots 2 to 8, and the touch listener
     * also uses them as pan-range widths for slots 2 to 8.
     */
    private int slotSize1;
    private int slotSize2;
    private int slotSize3;
    private int slotSize4;
    private int slotSize5;
    private int slotSize6;
    private int slotSize7;
    private int slotSize8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.effect_3d12, null);
        // Read once per view creation. A width change after this is not reflected until
        // onCreateView runs again.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        slotView1 = view.findViewById(R.id.image3d12_1);
        slotView2 = view.findViewById(R.id.image3d12_2);
        slotView3 = view.findViewById(R.id.image3d12_3);
        slotView4 = view.findViewById(R.id.image3d12_4);
        slotView5 = view.findViewById(R.id.image3d12_5);
        slotView6 = view.findViewById(R.id.image3d12_6);
        slotView7 = view.findViewById(R.id.image3d12_7);
        slotView8 = view.findViewById(R.id.image3d12_8);
        frameView =  view.findViewById(R.id.image3d12_frame);
        frameView.setImageResource(R.drawable.frame3d12);
        rootLayout =  view.findViewById(R.id.root_relative3d12);
        // Must be set before the createScaledBitmap calls below, because all eight photo copies
        // are scaled from it.
        sourceBitmap=ThreeDimActivity.sharedBitmap;
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The root is centred in its parent, so the collage stays centred when the parent is
        // taller than it is wide.
        rootLayout.setLayoutParams(rootLayoutParams);

        // These static fields are shared with other effect fragments that write the same
        // EffectBitmaps slots. The render methods read whatever the fields hold at call time, so
        // they depend on no other effect having reloaded the fields since this onCreateView.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d12_8);

        // Mask widths are measured against a 500-pixel-wide reference frame and then mapped to the
        // screen. Example: a mask 150 px wide on a 1080 px screen gives (150 / 500) × 1080 = 324
        // px. The cast truncates, so 323.9 would become 323.
        slotSize1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth) ;
        slotSize2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() /500f) * screenWidth);
        slotSize3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
        slotSize4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() /500f) * screenWidth);
        slotSize5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500f) * screenWidth);
        slotSize6 =(int) ((EffectBitmaps.effectBitmap24.getWidth() /500f) * screenWidth);
        slotSize7 = (int)((EffectBitmaps.effectBitmap25.getWidth() / 500f) * screenWidth);
        slotSize8 = (int)((EffectBitmaps.effectBitmap26.getWidth() /500f) * screenWidth);

        // Each slot gets its own copy of the photo, resized to a square slotSize × slotSize. The
        // aspect ratio is not kept: a 1200×800 photo becomes 324×324 in the example above.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, slotSize1, slotSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, slotSize2, slotSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, slotSize3, slotSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, slotSize4, slotSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, slotSize5, slotSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, slotSize6, slotSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, slotSize7, slotSize7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, slotSize8, slotSize8, true);

        // The masks are resized to exactly the slot size, so that mask pixel (x, y) lines up with
        // canvas pixel (x, y) in renderSlotN, which sizes its canvas from these masks.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, slotSize1, slotSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, slotSize2, slotSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, slotSize3, slotSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, slotSize4, slotSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, slotSize5, slotSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, slotSize6, slotSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, slotSize7, slotSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, slotSize8, slotSize8, true);

        // Margins are top-left corners expressed as fractions of screenWidth. Slots 1 to 4 lie on
        // the top-left to bottom-right diagonal (0.06, 0.26, 0.54, 0.74). Slots 5 to 8 use the
        // same steps on the other diagonal, with x and y mirrored. With width 1080, slot 3 sits at
        // (583.2, 583.2), which setMargins truncates to (583, 583).
        float leftMargin1 = (int) (screenWidth * 0.060f);
        float topMargin1 = (int) (screenWidth * 0.060f);
        float leftMargin2 = screenWidth * 0.260f;
        float topMargin2 = screenWidth * 0.260f;
        float leftMargin3 = screenWidth * 0.540f;
        float topMargin3 = screenWidth * 0.540f;
        float leftMargin4 = screenWidth * 0.740f;
        float topMargin4 = screenWidth * 0.740f;
        float leftMargin5 = screenWidth * 0.740f;
        float topMargin5 = screenWidth * 0.060f;
        float leftMargin6 = screenWidth * 0.540f;
        float topMargin6 = screenWidth * 0.260f;
        float leftMargin7 = screenWidth * 0.260f;
        float topMargin7 = screenWidth * 0.540f;
        float leftMargin8 = screenWidth * 0.060f;
        float topMargin8 = screenWidth * 0.740f;

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(slotSize1, slotSize1);
        params1.setMargins((int) leftMargin1, (int) topMargin1, 0, 0);
        slotView1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(slotSize2, slotSize2);
        // Slots 2 and 6 also get right and bottom margins set to the negatives of their left and
        // top margins. The other six slots keep those at zero.
        params2.setMargins((int) leftMargin2, (int) topMargin2, (int) -leftMargin2, (int) -topMargin2);
        slotView2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(slotSize3, slotSize3);
        params3.setMargins((int) leftMargin3, (int) topMargin3, 0, 0);
        slotView3.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(slotSize4, slotSize4);
        params4.setMargins((int) leftMargin4, (int) topMargin4, 0, 0);
        slotView4.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(slotSize5, slotSize5);
        params5.setMargins((int) leftMargin5, (int) topMargin5, 0, 0);
        slotView5.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(slotSize6, slotSize6);
        params6.setMargins((int) leftMargin6, (int) topMargin6, (int) -leftMargin6, (int) -topMargin6);
        slotView6.setLayoutParams(params6);

        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(slotSize7, slotSize7);
        params7.setMargins((int) leftMargin7, (int) topMargin7, 0, 0);
        slotView7.setLayoutParams(params7);

        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(slotSize8, slotSize8);
        params8.setMargins((int) leftMargin8, (int) topMargin8, 0, 0);
        slotView8.setLayoutParams(params8);

        // All slots start at a 1.2 scale with no translation. The photo copy is therefore drawn
        // 20% larger than the slot, and the overflow falls off the right and bottom edges. For a
        // 324 px slot, the copy is drawn at 388.8 px and 64.8 px is cropped on each of those
        // sides.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);
        matrix7.setScale(1.2f, 1.2f);
        matrix8.setScale(1.2f, 1.2f);

        // Only the frame view receives touches. One listener instance serves the whole fragment,
        // and its snapshots persist between gestures.
        frameView.setOnTouchListener(new ThreeDimTouchListener());

        // This first render must run after the masks, the photo copies and the matrices are all
        // set up, because each renderSlotN reads all three.
        renderSlot1();
        renderSlot2();
        renderSlot3();
        renderSlot4();
        renderSlot5();
        renderSlot6();
        renderSlot7();
        renderSlot8();
        return view;
    }

    /**
     * Renders slot 1 and shows it: first the photo copy through matrix1, then the mask
     * effectBitmap19 combined with DST_IN. The result is the photo's pixels, kept only where the
     * mask is opaque. Returns the new bitmap, or null if it could not be created. The callers in
     * this class ignore the return value.
     */
    public Bitmap renderSlot1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The canvas takes the mask's size, which equals slotSize1 after the rescale in
            // onCreateView. Photo pixels moved outside this area by the matrix are discarded.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            // Filtering smooths the photo when the matrix scales it, for example at the initial
            // 1.2.
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // DST_IN keeps the photo already drawn and multiplies its alpha by the mask's alpha,
            // without adding any mask colour. A mask pixel with alpha 0 clears the photo pixel
            // there. A mask pixel with alpha 255 leaves the photo pixel unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            slotView1.setImageBitmap(bitmap);

        } catch (Exception e) {
            // If createBitmap threw, bitmap is still null and null is returned. If a later step
            // threw, a partly drawn bitmap is returned and the slot view keeps its previous image.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same two-pass mask composite as renderSlot1, for slot 2: photo copy effectBitmap2 through
     * matrix2, cut by mask effectBitmap20.
     */
    public Bitmap renderSlot2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            slotView2.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 3: photo copy effectBitmap3 through matrix3, cut by mask effectBitmap21.
     */
    public Bitmap renderSlot3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            slotView3.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 4: photo copy effectBitmap4 through matrix4, cut by mask effectBitmap22.
     */
    public Bitmap renderSlot4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            slotView4.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 5: photo copy effectBitmap5 through matrix5, cut by mask effectBitmap23.
     */
    public Bitmap renderSlot5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            slotView5.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 6: photo copy effectBitmap6 through matrix6, cut by mask effectBitmap24.
     */
    public Bitmap renderSlot6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            slotView6.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 7: photo copy effectBitmap7 through matrix7, cut by mask effectBitmap25.
     */
    public Bitmap renderSlot7() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
            paint.setXfermode(null);
            slotView7.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Composite for slot 8: photo copy effectBitmap8 through matrix8, cut by mask effectBitmap26.
     * It is the last slot rendered on each touch event.
     */
    public Bitmap renderSlot8() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);
            paint.setXfermode(null);
            slotView8.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Turns touches on the frame into a drag (one finger) or a pinch (two fingers) applied to all
     * eight slot matrices at once. Each gesture starts from a snapshot of the matrices. Every
     * event then rebuilds them from that snapshot, clamps them, and re-renders all slots.
     */
    public class ThreeDimTouchListener implements View.OnTouchListener {

        /**
         * Copies of matrix1 to matrix8 taken at ACTION_DOWN, or at a valid ACTION_POINTER_DOWN.
         * Every ACTION_MOVE restarts from these copies, so movement is measured from the gesture
         * start instead of piling up event by event.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        Matrix savedMatrix7 = new Matrix();
        Matrix savedMatrix8 = new Matrix();
        /**
         * Pan-range size fed to clampTranslate. The caller must assign it before each call,
         * because clampTranslate reads these fields and takes no size argument.
         */
        int boundsWidth, boundsHeight;
        /**
         * 0 means no gesture, 1 means a one-finger drag, and 2 means a two-finger pinch.
         * ACTION_MOVE is ignored in mode 0.
         */
        int touchMode = 0;

        /**
         * First-finger position at ACTION_DOWN, in frame view coordinates.
         */
        PointF startPoint = new PointF();
        /**
         * Pinch centre fixed at ACTION_POINTER_DOWN. It stays the zoom pivot for the whole pinch
         * even if the fingers drift.
         */
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch began. It is the denominator of the zoom ratio and is
         * only used after being set above 10.
         */
        float lastSpacing = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Slot 1's pan range comes from the bounds of its current drawable, whereas slots 2 to
            // 8 use their slotSize fields below. This assumes renderSlot1 has already placed a
            // drawable in slotView1.
            Rect bounds = slotView1.getDrawable().getBounds();
            boundsWidth = bounds.right - bounds.left;
            boundsHeight = bounds.bottom - bounds.top;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The snapshot pins the starting point of a drag. Without it, the restore in
                    // ACTION_MOVE would reset to the matrices of an earlier gesture.
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    savedMatrix7.set(matrix7);
                    savedMatrix8.set(matrix8);
                    startPoint.set(event.getX(), event.getY());
                    // Returning true to ACTION_DOWN below is what makes the frame keep receiving
                    // this gesture's move and up events.
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastSpacing = spacing(event);
                    // Fingers 10 px or less apart do not start a pinch. touchMode then keeps its
                    // value, so an ongoing one-finger drag continues.
                    if (lastSpacing > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        savedMatrix7.set(matrix7);
                        savedMatrix8.set(matrix8);
                        midPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                // Lifting any finger ends the gesture. A finger still down does not resume
                // dragging until a new ACTION_DOWN, because ACTION_MOVE is ignored in mode 0.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The matrices are restored first, so each move applies the total offset since
                    // the snapshot. Example: down at (100, 100) and a move to (130, 90) translate
                    // every matrix by (30, −10) relative to its snapshot, whatever intermediate
                    // moves occurred.
                    if (touchMode == 1) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        matrix7.set(savedMatrix7);
                        matrix8.set(savedMatrix8);

                        // The same frame-space offset moves the photo in every slot, so all pieces
                        // pan in step.
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        float newSpacing = spacing(event);

                        // Moves in which the fingers come within 10 px of each other are skipped.
                        // The matrices then keep the last valid pinch result.
                        if (newSpacing > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            matrix7.set(savedMatrix7);
                            matrix8.set(savedMatrix8);

                            // Example: fingers 200 px apart at the start and 300 px now give a
                            // scale of 1.5, turning a snapshot scale of 1.2 into 1.8. clampScale
                            // then limits the result to between 1 and 3.
                            float scale = newSpacing / lastSpacing;

                            // Each slot zooms about the same point, taken from frame coordinates
                            // and applied in that slot's own image coordinates.
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Clamping runs after every event type, including down and up, and always checks scale
            // before translation, because the translation limits depend on the final scale. Slot 1
            // is clamped with the bounds read at the top of onTouch.
            clampScale(matrix1);
            clampTranslate(matrix1);
            clampScale(matrix2);
            // boundsWidth and boundsHeight must be reassigned before each clampTranslate.
            // Otherwise a slot would be clamped with the previous slot's size.
            boundsWidth = boundsHeight = slotSize2;
            clampTranslate(matrix2);
            clampScale(matrix3);
            boundsWidth = boundsHeight = slotSize3;
            clampTranslate(matrix3);
            clampScale(matrix4);
            boundsWidth = boundsHeight = slotSize4;
            clampTranslate(matrix4);
            clampScale(matrix5);
            boundsWidth = boundsHeight = slotSize5;
            clampTranslate(matrix5);
            clampScale(matrix6);
            boundsWidth = boundsHeight = slotSize6;
            clampTranslate(matrix6);
            clampScale(matrix7);
            boundsWidth = boundsHeight = slotSize7;
            clampTranslate(matrix7);
            clampScale(matrix8);
            boundsWidth = boundsHeight = slotSize8;
            clampTranslate(matrix8);

            // The ImageViews are given the same matrices that renderSlotN uses next.
            slotView1.setImageMatrix(matrix1);
            slotView2.setImageMatrix(matrix2);
            slotView3.setImageMatrix(matrix3);
            slotView4.setImageMatrix(matrix4);
            slotView5.setImageMatrix(matrix5);
            slotView6.setImageMatrix(matrix6);
            slotView7.setImageMatrix(matrix7);
            slotView8.setImageMatrix(matrix8);

            // Every slot is re-rendered on every event, so each event costs eight new bitmaps.
            renderSlot1();
            renderSlot2();
            renderSlot3();
            renderSlot4();
            renderSlot5();
            renderSlot6();
            renderSlot7();
            renderSlot8();

            return true;
        }

        /**
         * Straight-line distance between pointers 0 and 1. Example: (0, 0) and (30, 40) give 50.
         * It needs at least two pointers, which holds in ACTION_POINTER_DOWN and in mode 2.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Average of the first two pointers. Example: (100, 200) and (300, 400) give (200, 300).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Limits the x and y scale entries to between 1 and 3, leaving translation as it is.
         * Example: a pinch taking 1.2 to 3.6 is stored as 3.0, and one taking it to 0.6 is stored
         * as 1.0. The clamped value replaces the result of this event only. The next move
         * recomputes from the unclamped snapshot.
         */
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            if (scaleX > 3.0f) scaleX = 3.0f;
            else if (scaleX < 1.0f) scaleX = 1.0f;
            if (scaleY > 3.0f) scaleY = 3.0f;
            else if (scaleY < 1.0f) scaleY = 1.0f;

            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        /**
         * Limits translation so that the scaled photo still covers the slot: the left and top
         * edges stay at or before 0, and the right and bottom edges at or beyond the bounds size.
         * The range is [−size × (scale − 1), 0]. Example: a 324 px slot at scale 1.2 allows −64.8
         * to 0. At scale 1 the range collapses to 0, so panning is impossible.
         */
        private void clampTranslate(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            float viewWidth = 0;
            float viewHeight = 0;
            // With viewWidth at 0, deltaX is −boundsWidth, and the maximum works out to −w(s − 1)
            // + w(s − 1) = 0.
            float deltaX = viewWidth - (boundsWidth);
            float minTranslateX = deltaX * (scaleX - 1);
            float maxTranslateX = deltaX * (scaleX - 1) + (boundsWidth) * (scaleX - 1);

            float deltaY = viewHeight - (boundsHeight);
            float minTranslateY = deltaY * (scaleY - 1);
            float maxTranslateY = deltaY * (scaleY - 1) + (boundsHeight) * (scaleY - 1);

            // The range is valid because clampScale has already made the scale at least 1, so the
            // minimum never exceeds the maximum.
            if (translateX > maxTranslateX) translateX = maxTranslateX;
            if (translateX < minTranslateX) translateX = minTranslateX;
            if (translateY > maxTranslateY) translateY = maxTranslateY;
            if (translateY < minTranslateY) translateY = minTranslateY;

            values[Matrix.MTRANS_X] = translateX;
            values[Matrix.MTRANS_Y] = translateY;
            matrix.setValues(values);
        }
    }

}
