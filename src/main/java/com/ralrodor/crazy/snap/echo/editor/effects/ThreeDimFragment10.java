/*
 * Builds a seven-tile split-photo effect: one source image is cut into seven mask-shaped tiles
 * inside a square frame as wide as the screen, and the user pans or pinch-zooms all tiles
 * together. onCreateView loads the seven masks, scales each mask and a copy of the source to a
 * size proportional to the screen width, positions the tile views, and renders each tile once.
 * Seven Matrix fields hold each tile's pan and zoom; TouchHandler rebuilds them from the frame
 * view's touch events, clamps them, and calls the renderLayer methods again. Each renderLayer
 * method draws its source copy through its matrix and keeps only the pixels inside its mask. The
 * scaled source copies and masks are held in static EffectBitmaps fields rather than in the
 * fragment.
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

public class ThreeDimFragment10 extends android.support.v4.app.Fragment {
  /**
   * Copied from ThreeDimActivity.sharedBitmap in onCreateView and must be non-null there, since
   * every tile is scaled from it.
   */
  public static Bitmap sourceBitmap;
  private ImageView layer1View;
  private ImageView layer2View;
  private ImageView layer3View;
  private ImageView layer4View;
  private ImageView layer5View;
  private ImageView layer6View;
  private ImageView layer7View;
  private ImageView frameView;
  private int screenWidth;
  private RelativeLayout rootLayout;
  /**
   * Per-tile transforms shared with TouchHandler, which replaces and clamps them; renderLayerN
   * draws its source copy through matrixN, so tile N's pan and zoom exist only here.
   */
  Matrix matrix1 = new Matrix();
  Matrix matrix2 = new Matrix();
  Matrix matrix3 = new Matrix();
  Matrix matrix4 = new Matrix();
  Matrix matrix5 = new Matrix();
  Matrix matrix6 = new Matrix();
  Matrix matrix7 = new Matrix();
  /**
   * Side length in pixels of tile N: its mask and its source copy are both scaled to this square,
   * and TouchHandler uses sizes 2 to 7 as the pan clamp size for those tiles.
   */
  private int size1;
  private int size2;
  private int size3;
  private int size4;
  private int size5;
  private int size6;
  private int size7;

  // Inflates the layout and places the seven masked copies of the source image.
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the layout root's own params are not applied; the tile area's
    // size is set in code below.
    View view = inflater.inflate(R.layout.effect_3d_7m, null);
    screenWidth = getResources().getDisplayMetrics().widthPixels;

    layer1View = (ImageView) view.findViewById(R.id.image3d7_1);
    layer2View = (ImageView) view.findViewById(R.id.image3d7_2);
    layer3View = (ImageView) view.findViewById(R.id.image3d7_3);
    layer4View = (ImageView) view.findViewById(R.id.image3d7_4);
    layer5View = (ImageView) view.findViewById(R.id.image3d7_5);
    layer6View = (ImageView) view.findViewById(R.id.image3d7_6);
    layer7View = (ImageView) view.findViewById(R.id.image3d7_7);
    frameView = (ImageView) view.findViewById(R.id.image3d7_frame);
    frameView.setImageResource(R.drawable.frame3d1);
    rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative3d7);
    sourceBitmap = ThreeDimActivity.sharedBitmap;

    // The tile area is a square with the screen width on both sides, so every size and position
    // below can be expressed as a fraction of screenWidth.
    RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
    rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    rootLayout.setLayoutParams(rootLayoutParams);

    // decodeResource may scale each mask for screen density, and the width it yields is what the
    // size formula below reads.
    EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_1);
    EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_2);
    EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_3);
    EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_4);
    EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_5);
    EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_6);
    EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d1_7);

    // Mask sizes are designed for a 500px wide frame; scale them to the screen width.
    size1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth);
    size2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500f) * screenWidth);
    size3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
    size4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500f) * screenWidth);
    size5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500f) * screenWidth);
    size6 = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500f) * screenWidth);
    size7 = (int) ((EffectBitmaps.effectBitmap25.getWidth() / 500f) * screenWidth);

    // Example: a 150 px wide mask on a 1080 px screen gives size1 = (int)(0.3 × 1080) = 324, so
    // source copy 1 becomes 324 × 324; a non-square source is stretched, since both sides get the
    // same size.
    EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, size1, size1, true);
    EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, size2, size2, true);
    EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, size3, size3, true);
    EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, size4, size4, true);
    EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, size5, size5, true);
    EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, size6, size6, true);
    EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, size7, size7, true);

    // These replace the decoded masks in the same fields, which is why sizeN is read from their
    // widths beforehand. Each mask now matches its source copy pixel for pixel, so drawing it at
    // (0,0) in renderLayerN lines up with the copy.
    EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, size1, size1, true);
    EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, size2, size2, true);
    EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, size3, size3, true);
    EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, size4, size4, true);
    EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, size5, size5, true);
    EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, size6, size6, true);
    EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, size7, size7, true);


    // Top-left corner of each tile as a fraction of the frame side; example: 0.316 × 1080 =
    // 341.28, truncated to 341 px from the left.
    int xloc1 = (int) (screenWidth * 0.316f);
    int yloc1 = (int) (screenWidth * 0.108f);
    int xloc2 = (int) (screenWidth * 0.574f);
    int yloc2 = (int) (screenWidth * 0.070f);
    int xloc3 = (int) (screenWidth * 0.094f);
    int yloc3 = (int) (screenWidth * 0.266f);
    int xloc4 = (int) (screenWidth * 0.284f);
    int yloc4 = (int) (screenWidth * 0.366f);
    int xloc5 = (int) (screenWidth * 0.742f);
    int yloc5 = (int) (screenWidth * 0.444f);
    int xloc6 = (int) (screenWidth * 0.152f);
    int yloc6 = (int) (screenWidth * 0.700f);
    int xloc7 = (int) (screenWidth * 0.644f);
    int yloc7 = (int) (screenWidth * 0.686f);

    // Each tile view gets sizeN as width and height, and its corner as left and top margins inside
    // the square root layout.
    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(size1, size1);
    layoutParams1.setMargins(xloc1, yloc1, 0, 0);
    layer1View.setLayoutParams(layoutParams1);

    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(size2, size2);
    // Layer 2 also gets negative right and bottom margins equal to its corner offsets; its left
    // and top margins place it as for the other tiles.
    layoutParams2.setMargins(xloc2, yloc2, -xloc2, -yloc2);
    layer2View.setLayoutParams(layoutParams2);

    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(size3, size3);
    layoutParams3.setMargins(xloc3, yloc3, 0, 0);
    layer3View.setLayoutParams(layoutParams3);

    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(size4, size4);
    layoutParams4.setMargins(xloc4, yloc4, 0, 0);
    layer4View.setLayoutParams(layoutParams4);

    RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(size5, size5);
    layoutParams5.setMargins(xloc5, yloc5, 0, 0);
    layer5View.setLayoutParams(layoutParams5);

    RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(size6, size6);
    layoutParams6.setMargins(xloc6, yloc6, 0, 0);
    layer6View.setLayoutParams(layoutParams6);

    RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(size7, size7);
    layoutParams7.setMargins(xloc7, yloc7, 0, 0);
    layer7View.setLayoutParams(layoutParams7);

    // Every tile starts at scale 1.2, so limitTranslation already allows panning between −0.2 ×
    // sizeN and 0 before any zoom gesture.
    matrix1.setScale(1.2f,1.2f);
    matrix2.setScale(1.2f,1.2f);
    matrix3.setScale(1.2f,1.2f);
    matrix4.setScale(1.2f,1.2f);
    matrix5.setScale(1.2f,1.2f);
    matrix6.setScale(1.2f,1.2f);
    matrix7.setScale(1.2f,1.2f);

    // Touches are taken on the frame view, not on the tiles, so one gesture moves all seven tiles
    // at once.
    frameView.setOnTouchListener(new TouchHandler());

    // Must follow the matrix setup, since each render bakes matrixN into the bitmap shown by the
    // tile view.
    renderLayer1();
    renderLayer2();
    renderLayer3();
    renderLayer4();
    renderLayer5();
    renderLayer6();
    renderLayer7();
    return view;
  }

  /**
   * Drives all seven matrices from a single gesture: snapshots them when a finger goes down,
   * rebuilds them from the snapshot plus the gesture's offset or ratio on each move, then clamps
   * and re-renders every tile.
   */
  public class TouchHandler implements View.OnTouchListener {
    /**
     * Matrices as they were when the current drag or zoom began; each move starts from these, so
     * offsets are measured from the gesture start rather than added up event by event.
     */
    Matrix savedMatrix1 = new Matrix();
    Matrix savedMatrix2 = new Matrix();
    Matrix savedMatrix3 = new Matrix();
    Matrix savedMatrix4 = new Matrix();
    Matrix savedMatrix5 = new Matrix();
    Matrix savedMatrix6 = new Matrix();
    Matrix savedMatrix7 = new Matrix();

    /**
     * Gesture modes held in handleTouch: NONE ignores moves, DRAG pans, ZOOM scales.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int handleTouch = 0;

    /**
     * startPoint is the first finger's position at ACTION_DOWN; midPoint is the centre between the
     * first two fingers when the zoom began, used as the fixed point of scaling.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance at zoom start; it only serves as a divisor in ZOOM mode, which is entered
     * only when this value is above 10.
     */
    float oldSpacing = 1f;
    /**
     * Clamp box for limitTranslation, rewritten for each tile before its clamp.
     */
    int viewWidth;
    int viewHeight;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // The clamp size comes from layer 1's drawable; each other layer uses its own size.
      Rect rect = layer1View.getDrawable().getBounds();
      viewWidth = rect.right - rect.left;
      viewHeight = rect.bottom - rect.top;

      logEvent(event);
      // Moves layer 3 to the end of its parent's child order on every event, so it draws above
      // earlier siblings.
      layer3View.bringToFront();


      // Masking off the pointer index bits lets POINTER_DOWN and POINTER_UP for any finger match
      // these cases.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          // A new gesture snapshots all seven matrices so the moves that follow replace, rather
          // than add to, earlier offsets.
          savedMatrix1.set(matrix1);
          savedMatrix2.set(matrix2);
          savedMatrix3.set(matrix3);
          savedMatrix4.set(matrix4);
          savedMatrix5.set(matrix5);
          savedMatrix6.set(matrix6);
          savedMatrix7.set(matrix7);
          startPoint.set(event.getX(), event.getY());
          handleTouch = DRAG;
          break;

        case MotionEvent.ACTION_POINTER_DOWN:
          // Second finger down: a zoom starts only when the fingers are more than 10 px apart, so
          // a near-zero start distance never becomes the divisor of the scale ratio.
          oldSpacing = spacing(event);
          if (oldSpacing > 10f) {
            savedMatrix1.set(matrix1);
            savedMatrix2.set(matrix2);
            savedMatrix3.set(matrix3);
            savedMatrix4.set(matrix4);
            savedMatrix5.set(matrix5);
            savedMatrix6.set(matrix6);
            savedMatrix7.set(matrix7);
            computeMidPoint(midPoint, event);
            handleTouch = ZOOM;
          }
          break;
        // ACTION_UP has no break and falls into ACTION_POINTER_UP; both end the gesture, so after
        // one of two fingers lifts, the remaining finger does not pan until a new ACTION_DOWN.
        case MotionEvent.ACTION_UP:
          handleTouch = NONE;
        case MotionEvent.ACTION_POINTER_UP:
          handleTouch = NONE;
          break;

        case MotionEvent.ACTION_MOVE:
          // Drag: each tile is restored from its snapshot and shifted by the finger's total offset
          // from startPoint; example: start (200,300), now (260,280) moves every tile by (60,−20).
          if (handleTouch == DRAG) {
            matrix1.set(savedMatrix1);
            matrix2.set(savedMatrix2);
            matrix3.set(savedMatrix3);
            matrix4.set(savedMatrix4);
            matrix5.set(savedMatrix5);
            matrix6.set(savedMatrix6);
            matrix7.set(savedMatrix7);
            matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

          }else if (handleTouch == ZOOM) {
            // Zoom: the scale is the ratio of current to starting finger distance, applied to the
            // snapshots about midPoint; example: 200 px at start and 300 px now gives 1.5, turning
            // the initial 1.2 into 1.8. A move with fingers 10 px or closer leaves the matrices
            // unchanged.
            float newSpacing = spacing(event);
            if (newSpacing > 10f) {
              matrix1.set(savedMatrix1);
              matrix2.set(savedMatrix2);
              matrix3.set(savedMatrix3);
              matrix4.set(savedMatrix4);
              matrix5.set(savedMatrix5);
              matrix6.set(savedMatrix6);
              matrix7.set(savedMatrix7);
              float scale = (newSpacing / oldSpacing);
              matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
              matrix7.postScale(scale, scale, midPoint.x, midPoint.y);
            }
          }
          break;
      }

      // Clamping runs after every event, including DOWN and UP. Scale is clamped before
      // translation because the translation range is computed from the clamped scale. Tile 1 uses
      // the drawable-bound size read above; the others set viewWidth and viewHeight to their own
      // size first.
      limitScale(matrix1);
      limitTranslation(matrix1);
      limitScale(matrix2);
      viewWidth = viewHeight = size2;
      limitTranslation(matrix2);
      limitScale(matrix3);
      viewWidth = viewHeight = size3;
      limitTranslation(matrix3);
      limitScale(matrix4);
      viewWidth = viewHeight = size4;
      limitTranslation(matrix4);
      limitScale(matrix5);
      viewWidth = viewHeight = size5;
      limitTranslation(matrix5);
      limitScale(matrix6);
      viewWidth = viewHeight = size6;
      limitTranslation(matrix6);
      limitScale(matrix7);
      viewWidth = viewHeight = size7;
      limitTranslation(matrix7);

      layer1View.setImageMatrix(matrix1);
      layer2View.setImageMatrix(matrix2);
      layer3View.setImageMatrix(matrix3);
      layer4View.setImageMatrix(matrix4);
      layer5View.setImageMatrix(matrix5);
      layer6View.setImageMatrix(matrix6);
      layer7View.setImageMatrix(matrix7);
      // Each render allocates a new ARGB_8888 bitmap per tile, so every touch event creates seven
      // new bitmaps.
      renderLayer1();
      renderLayer2();
      renderLayer3();
      renderLayer4();
      renderLayer5();
      renderLayer6();
      renderLayer7();

      // Returning true consumes the event, which Android needs after ACTION_DOWN to keep
      // delivering the same gesture's moves and ups to this listener.
      return true;
    }

    // Builds a text description of the touch event; the result is not used.
    private void logEvent(MotionEvent event) {
      // Names are indexed by the masked action code, from 0 for DOWN to 6 for POINTER_UP, with
      // placeholders for 7 to 9.
      String[] names = {"DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
          "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?"};
      StringBuilder sb = new StringBuilder();
      int action = event.getAction();
      int actionCode = action & MotionEvent.ACTION_MASK;
      sb.append("event ACTION_" ).append(names[actionCode]);
      if (actionCode == MotionEvent.ACTION_POINTER_DOWN
          || actionCode == MotionEvent.ACTION_POINTER_UP) {
        // For pointer down and up, the bits above ACTION_POINTER_ID_SHIFT say which pointer
        // changed.
        sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        sb.append(")" );
      }
      sb.append("[" );
      // Then each pointer's index, id and truncated coordinates, separated by semicolons, e.g.
      // [#0(pid 0)=120,340;#1(pid 1)=400,610].
      for (int i = 0; i < event.getPointerCount(); i++) {
        sb.append("#" ).append(i);
        sb.append("(pid " ).append(event.getPointerId(i));
        sb.append(")=" ).append((int) event.getX(i));
        sb.append("," ).append((int) event.getY(i));
        if (i + 1 < event.getPointerCount()) sb.append(";" );
      }
      sb.append("]" );
    }

    /**
     * Distance between the first two pointers by Pythagoras; example: (100,100) and (400,500) give
     * √(300² + 400²) = 500. It reads pointer index 1, so it is only called at POINTER_DOWN and in
     * ZOOM mode, which POINTER_UP ends.
     */
    private float spacing(MotionEvent event) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point, reusing it instead of
     * allocating; example: (100,100) and (400,500) give (250,300).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
      float x = event.getX(0) + event.getX(1);
      float y = event.getY(0) + event.getY(1);
      point.set(x / 2, y / 2);
    }

    /**
     * Clamps the matrix's X and Y scale entries to the range 1 to 3 by editing them in place;
     * example: 1.2 × 3 = 3.6 becomes 3. Translation entries are left as they were and are handled
     * by limitTranslation.
     */
    private void limitScale(Matrix matrix) {
      float[] value = new float[9];
      matrix.getValues(value);

      float valueX = value[Matrix.MSCALE_X];
      float valueY = value[Matrix.MSCALE_Y];

      if (valueX > 3)
        valueX = 3;
      else if (valueX < 1)
        valueX = 1;

      if (valueY > 3)
        valueY = 3;
      else if (valueY < 1)
        valueY = 1;

      value[Matrix.MSCALE_X] = valueX;
      value[Matrix.MSCALE_Y] = valueY;
      matrix.setValues(value);
    }

    /**
     * Keeps each translation between −size × (scale − 1) and 0, with viewWidth and viewHeight as
     * the size. A size-wide image scaled by s is size × s wide, so this range keeps it covering
     * the whole size × size tile. Example: size 324, scale 1.2 gives minX = −64.8 and maxX = 0; a
     * drag to −100 is clamped to −64.8.
     */
    private void limitTranslation(Matrix matrix) {
      float[] value = new float[9];
      matrix.getValues(value);

      float valueX = value[Matrix.MTRANS_X];
      float valueY = value[Matrix.MTRANS_Y];

      float scaleX = value[Matrix.MSCALE_X];
      float scaleY = value[Matrix.MSCALE_Y];

      float minX = -0 + -viewWidth * (scaleX - 1);
      float minY = 0 + -viewHeight * (scaleY - 1);
      float maxX = minX + viewWidth * (scaleX - 1);
      float maxY = minY + viewHeight * (scaleY - 1);

      // At scale 1 the minimum and maximum are both 0, so panning is locked until the tile is
      // zoomed in.
      if (valueX > maxX)
        valueX = maxX;
      if (valueX < minX)
        valueX = minX;
      if (valueY > maxY)
        valueY = maxY;
      if (valueY < minY)
        valueY = minY;

      value[Matrix.MTRANS_X] = valueX;
      value[Matrix.MTRANS_Y] = valueY;
      matrix.setValues(value);
    }
  }


  /**
   * Renders tile 1 and sets it into layer1View. Returns the new bitmap, or null if creating or
   * drawing it threw.
   */
  public Bitmap renderLayer1() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      // The output takes the mask's size, which equals size1, so anything the matrix moves outside
      // that square is cut off.
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(true);
      canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
      // DST_IN keeps the image already drawn and multiplies its alpha by the mask's, so
      // transparent mask areas become transparent in the tile.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
      paint.setXfermode(null);
      layer1View.setImageBitmap(bitmap);
    } catch (Exception e) {
      // On an exception a short toast is shown and the view keeps whatever bitmap it showed
      // before.
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 2: source copy effectBitmap2 through matrix2, masked by
   * effectBitmap20, shown in layer2View.
   */
  public Bitmap renderLayer2() {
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
      layer2View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 3: source copy effectBitmap3 through matrix3, masked by
   * effectBitmap21, shown in layer3View.
   */
  public Bitmap renderLayer3() {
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
      layer3View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 4: source copy effectBitmap4 through matrix4, masked by
   * effectBitmap22, shown in layer4View.
   */
  public Bitmap renderLayer4() {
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
      layer4View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 5: source copy effectBitmap5 through matrix5, masked by
   * effectBitmap23, shown in layer5View.
   */
  public Bitmap renderLayer5() {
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
      layer5View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 6: source copy effectBitmap6 through matrix6, masked by
   * effectBitmap24, shown in layer6View.
   */
  public Bitmap renderLayer6() {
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
      layer6View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

  /**
   * Same steps as renderLayer1 for tile 7: source copy effectBitmap7 through matrix7, masked by
   * effectBitmap25, shown in layer7View.
   */
  public Bitmap renderLayer7() {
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
      layer7View.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }

}
