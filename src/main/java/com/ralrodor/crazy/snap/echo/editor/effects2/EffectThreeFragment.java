/*
 * Composites a cropped photo into five masked tiles inside a screen-width square, and one touch
 * area pans and pinch-zooms the photo in all five at once. onCreateView decodes five mask
 * drawables and scales each mask and a copy of the photo to the same square tile size. It then
 * places the tile views and calls the five renderMask methods, which draw the photo through its
 * Matrix and keep it only where the mask is opaque. ImageTouchListener edits the five shared
 * Matrix fields together, clamps their scale and translation, and re-renders every tile on each
 * event. The static EffectBitmaps fields carry the scaled photos and masks from onCreateView to
 * the render methods, so they must be filled before any render runs.
 */
package com.ralrodor.crazy.snap.echo.editor.effects2;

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

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Tile N pairs imageViewN, matrixN, the scaled photo EffectBitmaps.effectBitmapN and the mask
 * EffectBitmaps.effectBitmap(18+N); the render and clamp methods are copies that differ only in
 * these fields.
 */
public class EffectThreeFragment extends Fragment {
  private ImageView imageView1;
  private ImageView imageView2;
  private ImageView imageView3;
  private ImageView imageView4;
  private ImageView imageView5;
  /**
   * One matrix per tile, used both by renderMaskN to draw the photo and by the touch listener; all
   * five get the same edits, but each is clamped against its own view's bounds.
   */
  Matrix matrix1 = new Matrix();
  Matrix matrix2 = new Matrix();
  Matrix matrix3 = new Matrix();
  Matrix matrix4 = new Matrix();
  Matrix matrix5 = new Matrix();
  /**
   * Static, so every instance reads the same photo; it is taken from
   * EffectsCreationActivity.croppedBitmap in onCreateView and must already hold a bitmap there for
   * the scaling below.
   */
  public static Bitmap sourceBitmap;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; this view is returned as the fragment's root.
    View layoutView = inflater.inflate(R.layout.effect_3, null);
    // The screen width in pixels sets the side of the root square and, through the mask ratios,
    // every tile size.
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    imageView1 = ((ImageView)layoutView.findViewById(R.id.image3_1));
    imageView2 = ((ImageView)layoutView.findViewById(R.id.image3_2));
    imageView3 = ((ImageView)layoutView.findViewById(R.id.image3_3));
    imageView4 = ((ImageView)layoutView.findViewById(R.id.image3_4));
    imageView5 = ((ImageView)layoutView.findViewById(R.id.image3_5));

    ImageView toucharea = (ImageView)layoutView.findViewById(R.id.for_touch_3);
    
    RelativeLayout root = (RelativeLayout)layoutView.findViewById(R.id.root_relative3);
    
    sourceBitmap = EffectsCreationActivity.croppedBitmap;
    
    RelativeLayout.LayoutParams sq = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
    // The screenWidth square is centred in its parent.
    sq.addRule(RelativeLayout.CENTER_IN_PARENT);
    root.setLayoutParams(sq);
    
    // Resource names and slots differ here: effectBitmap20 comes from eff3_mask3 and
    // effectBitmap21 from eff3_mask2, so tile 2 uses the third mask resource and tile 3 the
    // second.
    EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff3_mask1);
    EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff3_mask3);
    EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff3_mask2);
    EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff3_mask4);
    EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff3_mask5);
    
    // Each tile side is the mask's width over 500, times the screen width. For example, a 250 px
    // mask on a 1080 px screen gives ratio1 = 0.5 and tileSize1 = 540.
    float ratio1 = EffectBitmaps.effectBitmap19.getWidth() / 500.0F;
    float ratio2 = EffectBitmaps.effectBitmap20.getWidth() / 500.0F;
    float ratio3 = EffectBitmaps.effectBitmap21.getWidth() / 500.0F;
    float ratio4 = EffectBitmaps.effectBitmap22.getWidth() / 500.0F;
    float ratio5 = EffectBitmaps.effectBitmap23.getWidth() / 500.0F;
    
    int tileSize1 = (int)(screenWidth * ratio1);
    int tileSize2 = (int)(screenWidth * ratio2);
    int tileSize3 = (int)(screenWidth * ratio3);
    int tileSize4 = (int)(screenWidth * ratio4);
    int tileSize5 = (int)(screenWidth * ratio5);
    
    // The photo is scaled to a tileSize square whatever its aspect ratio, so it matches its mask in
    // size.
    EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, tileSize1, tileSize1, true);
    EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, tileSize2, tileSize2, true);
    EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, tileSize3, tileSize3, true);
    EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, tileSize4, tileSize4, true);
    EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, tileSize5, tileSize5, true);
    
    // Each mask is replaced by a square copy at its tile size; only its width fed the ratio, so a
    // mask that is not square is stretched to fit.
    EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, tileSize1, tileSize1, true);
    EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, tileSize2, tileSize2, true);
    EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, tileSize3, tileSize3, true);
    EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, tileSize4, tileSize4, true);
    EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, tileSize5, tileSize5, true);
    
    // Tiles 1 and 2 get no margins, so both are anchored at the top-left corner of the root
    // square.
    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(tileSize1, tileSize1);
    imageView1.setLayoutParams(lp1);
    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(tileSize2, tileSize2);
    imageView2.setLayoutParams(lp2);
    
    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(tileSize3, tileSize3);
    // Puts imageView3 in the bottom-right corner. For example, screen 1080 and tileSize3 540 give left
    // and top margins of 540. imageView1 and imageView2 stay top-left.
    lp3.setMargins(screenWidth - tileSize3, screenWidth - tileSize3, 0, 0);
    imageView3.setLayoutParams(lp3);
    
    RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(tileSize4, tileSize4);
    // Top-right corner: only the left margin is set. For example, screen 1080 and tileSize4 400
    // give a left margin of 680.
    lp4.setMargins(screenWidth - tileSize4, 0, 0, 0);
    imageView4.setLayoutParams(lp4);
    
    RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(tileSize5, tileSize5);
    // Bottom-left corner: only the top margin is set, with the same difference lp4 uses for its
    // left margin.
    lp5.setMargins(0, screenWidth - tileSize5, 0, 0);
    imageView5.setLayoutParams(lp5);
    
    // Every tile starts with the photo drawn 20% larger than its mask, which leaves room to pan;
    // with no translation the photo's top-left meets the mask's top-left.
    matrix1.setScale(1.2F, 1.2F);
    matrix2.setScale(1.2F, 1.2F);
    matrix3.setScale(1.2F, 1.2F);
    matrix4.setScale(1.2F, 1.2F);
    matrix5.setScale(1.2F, 1.2F);
    
    // A separate view takes the touches, so one gesture moves all five tiles together rather than
    // one tile at a time.
    toucharea.setOnTouchListener(new ImageTouchListener());
    
    // First render, once the EffectBitmaps fields, views and matrices are ready; it also gives
    // each view a drawable, which readBounds needs on every later touch.
    renderMask1();
    renderMask2();
    renderMask3();
    renderMask4();
    renderMask5();
    
    return layoutView;
  }
  
  /**
   * Builds a mask-sized ARGB_8888 bitmap, draws the scaled photo into it through matrix1, then
   * draws the mask with DST_IN so the photo keeps only the alpha the mask has at each pixel; the
   * result is shown in imageView1 and returned. Callers in this class ignore the return value. Any
   * Exception shows a short "Large Image" toast and returns whatever bitmap was made so far, which
   * is null if creation failed.
   */
  public Bitmap renderMask1() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, so setAntiAlias sets the same flag again; filtering
      // smooths the scaled and translated photo.
      Paint mPaint = new Paint(1);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      
      // The photo is drawn first so it is the destination the mask combines with; the matrix
      // applies the pan and zoom, and anything moved outside the mask-sized bitmap is cut off.
      canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, mPaint);
      // DST_IN keeps the destination where the source is opaque and clears it where the source is
      // transparent; in the other drawing order the mask would have nothing under it to cut.
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0F, 0.0F, mPaint);
      mPaint.setXfermode(null);
      
      // Replacing the view's bitmap is what updates the tile on screen after each touch event.
      imageView1.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }
  
  /**
   * Same steps as renderMask1 for tile 2: photo effectBitmap2 through matrix2, mask
   * effectBitmap20, shown in imageView2.
   */
  public Bitmap renderMask2() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      Paint mPaint = new Paint(1);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      
      canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, mPaint);
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0F, 0.0F, mPaint);
      mPaint.setXfermode(null);
      
      imageView2.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }
  
  /**
   * Same steps as renderMask1 for tile 3: photo effectBitmap3 through matrix3, mask
   * effectBitmap21, shown in imageView3.
   */
  public Bitmap renderMask3() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      Paint mPaint = new Paint(1);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      
      canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, mPaint);
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0F, 0.0F, mPaint);
      mPaint.setXfermode(null);
      imageView3.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }
  
  /**
   * Same steps as renderMask1 for tile 4: photo effectBitmap4 through matrix4, mask
   * effectBitmap22, shown in imageView4.
   */
  public Bitmap renderMask4() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      Paint mPaint = new Paint(1);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      
      canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, mPaint);
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0F, 0.0F, mPaint);
      mPaint.setXfermode(null);
      
      imageView4.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }
  
  /**
   * Same steps as renderMask1 for tile 5: photo effectBitmap5 through matrix5, mask
   * effectBitmap23, shown in imageView5.
   */
  public Bitmap renderMask5() {
    Bitmap bitmap = null;
    try {
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      Paint mPaint = new Paint(1);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      
      canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, mPaint);
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0F, 0.0F, mPaint);
      mPaint.setXfermode(null);
      
      imageView5.setImageBitmap(bitmap);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
    }
    return bitmap;
  }
  
  /**
   * Treats the five matrices as one: mode 1 drags by the finger's offset from where it went down,
   * and mode 2 scales about the two fingers' midpoint by the ratio of their current spacing to
   * their starting spacing. Each MOVE starts again from the matrices saved when the gesture began,
   * so offsets and ratios are totals for the gesture, not per-event steps. After every event,
   * whatever its action, each matrix is limited and clamped and pushed to its view, and its tile
   * is re-rendered.
   */
  public class ImageTouchListener implements android.view.View.OnTouchListener {
    /**
     * Snapshots of matrix1 to matrix5, taken on ACTION_DOWN and when a pinch starts on
     * ACTION_POINTER_DOWN.
     */
    public Matrix savedMatrix1 = new Matrix();
    public Matrix savedMatrix2 = new Matrix();
    public Matrix savedMatrix3 = new Matrix();
    public Matrix savedMatrix4 = new Matrix();
    public Matrix savedMatrix5 = new Matrix();
    
    /**
     * 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    
    PointF midPoint = new PointF();
    /**
     * Finger spacing in pixels when the pinch began; it is the divisor of the pinch scale.
     */
    float lastSpacing = 1.0F;
    
    /**
     * Written by readBounds and read by the next clampTranslationN call, so each readBounds must
     * come just before the clamp of the same tile.
     */
    int boundsWidth;
    
    int boundsHeight;
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      

      // Only builds a string; it has no effect on the gesture.
      logEvent(event);
      

      // Raises imageView3 above its siblings on every event, so where tiles overlap the
      // bottom-right tile draws on top.
      imageView3.bringToFront();
      
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
      // A new first finger saves all matrices and the start point, so later MOVE events are
      // measured from here.
      case MotionEvent.ACTION_DOWN: 
        savedMatrix1.set(matrix1);
        savedMatrix2.set(matrix2);
        savedMatrix3.set(matrix3);
        savedMatrix4.set(matrix4);
        savedMatrix5.set(matrix5);
        startPoint.set(event.getX(), event.getY());
        touchMode = 1;
        break;
      
      // On POINTER_DOWN at least two pointers exist for spacing and midPointOf.
      // Mode 2 is only entered here and is left on UP or POINTER_UP, so it also implies two
      // pointers during MOVE.
      case MotionEvent.ACTION_POINTER_DOWN: 
        lastSpacing = spacing(event);
        // Fingers 10 px apart or closer start no pinch and leave the mode as it was; otherwise the
        // current matrices become the pinch's base and the midpoint stays fixed for the whole
        // pinch.
        if (lastSpacing > 10.0F) {
          savedMatrix1.set(matrix1);
          savedMatrix2.set(matrix2);
          savedMatrix3.set(matrix3);
          savedMatrix4.set(matrix4);
          savedMatrix5.set(matrix5);
          
          midPointOf(midPoint, event);
          touchMode = 2;
        }
        break;
      
      // Lifting any finger ends the gesture; after a pinch, the finger still down does not drag
      // until a new ACTION_DOWN.
      case MotionEvent.ACTION_UP: 
      case MotionEvent.ACTION_POINTER_UP: 
        touchMode = 0;
        break;
      
      // Events in mode 0 go on to the clamping and re-rendering below without moving anything.
      case MotionEvent.ACTION_MOVE: 
        if (touchMode == 1)
        {
          // Resetting to the saved matrix before translating makes the move an absolute offset
          // from the start point. For example, a finger down at (100, 100) and now at (130, 90)
          // shifts every matrix by (30, -10) from its saved state, however many MOVE events came
          // between.
          matrix1.set(savedMatrix1);
          matrix2.set(savedMatrix2);
          matrix3.set(savedMatrix3);
          matrix4.set(savedMatrix4);
          matrix5.set(savedMatrix5);
          
          matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          
        }
        else if (touchMode == 2) {
          // A spacing of 10 px or less is ignored for this event, so the matrices stay as the last
          // accepted event set them.
          float spacing = spacing(event);
          if (spacing > 10.0F)
          {
            matrix1.set(savedMatrix1);
            matrix2.set(savedMatrix2);
            matrix3.set(savedMatrix3);
            matrix4.set(savedMatrix4);
            matrix5.set(savedMatrix5);
            
            // For example, a pinch begun 200 px apart and now 300 px apart gives scale 1.5, so a
            // saved scale of 1.2 becomes 1.8 about midPoint; limitScale caps results above 3.
            float scale = spacing / lastSpacing;
            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
            
          }
        }
        break;
      }
      

      // Per tile: limit the scale first, since the translation range depends on it, then read that
      // tile's bounds for the clamp.
      limitScale(matrix1);
      readBounds(imageView1);
      clampTranslation1(matrix1);
      limitScale(matrix2);
      readBounds(imageView2);
      clampTranslation2(matrix2);
      limitScale(matrix3);
      readBounds(imageView3);
      clampTranslation3(matrix3);
      limitScale(matrix4);
      readBounds(imageView4);
      clampTranslation4(matrix4);
      limitScale(matrix5);
      readBounds(imageView5);
      clampTranslation5(matrix5);
      
      // The matrices are set on the views as well as being used when renderMask draws the photo.
      imageView1.setImageMatrix(matrix1);
      imageView2.setImageMatrix(matrix2);
      imageView3.setImageMatrix(matrix3);
      imageView4.setImageMatrix(matrix4);
      imageView5.setImageMatrix(matrix5);
      
      // Allocates five new ARGB_8888 bitmaps on every touch event, including UP.
      renderMask1();
      renderMask2();
      renderMask3();
      renderMask4();
      renderMask5();
      
      return true;
    }
    
    // Builds a textual description of the touch event; the result is not used.
    private void logEvent(MotionEvent event)
    {
      // Indexed by the action code, so only codes 0 to 9 have a label.
      String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
      StringBuilder sb = new StringBuilder();
      int action = event.getAction();
      int actionCode = action & MotionEvent.ACTION_MASK;
      sb.append("event ACTION_").append(actions[actionCode]);
      if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP)) {
        // The bits above the action code hold the pointer index, printed here under the label
        // "pid".
        sb.append("(pid ").append(action >> 8);
        sb.append(")");
      }
      sb.append("[");
      for (int i = 0; i < event.getPointerCount(); i++) {
        sb.append("#").append(i);
        sb.append("(pid ").append(event.getPointerId(i));
        sb.append(")=").append((int)event.getX(i));
        sb.append(",").append((int)event.getY(i));
        if (i + 1 < event.getPointerCount())
          sb.append(";");
      }
      sb.append("]");
    }
    

    /**
     * Euclidean distance between pointers 0 and 1, so the event needs two pointers. For example,
     * (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event)
    {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float)Math.sqrt(x * x + y * y);
    }
    

    /**
     * Average of pointers 0 and 1, written into the given point rather than a new one.
     */
    private void midPointOf(PointF point, MotionEvent event)
    {
      float x = event.getX(0) + event.getX(1);
      float y = event.getY(0) + event.getY(1);
      point.set(x / 2.0F, y / 2.0F);
    }
    

    /**
     * Reads the bounds of the drawable now set on the view; it needs a drawable, which the first
     * renderMask calls in onCreateView provide.
     */
    private void readBounds(ImageView imageView)
    {
      Rect r = imageView.getDrawable().getBounds();
      boundsWidth = (r.right - r.left);
      boundsHeight = (r.bottom - r.top);
    }
    

    /**
     * Clamps the x and y scale entries to [1, 3] separately and writes back only those two
     * entries, so 3.6 becomes 3 and 0.8 becomes 1. Translation is left as it was, so a capped zoom
     * pivots about the origin rather than the pinch midpoint.
     */
    private void limitScale(Matrix matrix)
    {
      float maxScale = 3.0F;
      float minScale = 1.0F;
      float[] values = new float[9];
      matrix.getValues(values);
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      if (scaleX > maxScale) {
        scaleX = maxScale;
      } else if (scaleX < minScale) {
        scaleX = minScale;
      }
      if (scaleY > maxScale) {
        scaleY = maxScale;
      } else if (scaleY < minScale) {
        scaleY = minScale;
      }
      values[Matrix.MSCALE_X] = scaleX;
      values[Matrix.MSCALE_Y] = scaleY;
      matrix.setValues(values);
    }
    

    // Keeps the translation between -(scale - 1) * size and 0 on each axis.
    private void clampTranslation1(Matrix matrix)
    {
      float[] values = new float[9];
      matrix.getValues(values);
      float translateX = values[Matrix.MTRANS_X];
      float translateY = values[Matrix.MTRANS_Y];
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      // For example, bounds 540 wide at scale 1.2 allow translateX from -108 to 0, and a drag to
      // +50 is pulled back to 0. At scale 1 the range is just 0, so no panning is possible.
      float minX = -boundsWidth * (scaleX - 1.0F);
      float minY = -boundsHeight * (scaleY - 1.0F);
      float maxX = minX + boundsWidth * (scaleX - 1.0F);
      float maxY = minY + boundsHeight * (scaleY - 1.0F);
      // On the onTouch path limitScale runs first, so scale is at least 1 and minX is never above
      // maxX; the two checks on each axis cannot conflict.
      if (translateX > maxX) {
        translateX = maxX;
      }
      if (translateX < minX) {
        translateX = minX;
      }
      if (translateY > maxY) {
        translateY = maxY;
      }
      if (translateY < minY) {
        translateY = minY;
      }
      values[Matrix.MTRANS_X] = translateX;
      values[Matrix.MTRANS_Y] = translateY;
      matrix.setValues(values);
    }
    

    /**
     * Same range as clampTranslation1, using the bounds taken from imageView2.
     */
    private void clampTranslation2(Matrix matrix)
    {
      float[] values = new float[9];
      matrix.getValues(values);
      float translateX = values[Matrix.MTRANS_X];
      float translateY = values[Matrix.MTRANS_Y];
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      float minX = -boundsWidth * (scaleX - 1.0F);
      float minY = -boundsHeight * (scaleY - 1.0F);
      float maxX = minX + boundsWidth * (scaleX - 1.0F);
      float maxY = minY + boundsHeight * (scaleY - 1.0F);
      if (translateX > maxX) {
        translateX = maxX;
      }
      if (translateX < minX) {
        translateX = minX;
      }
      if (translateY > maxY) {
        translateY = maxY;
      }
      if (translateY < minY) {
        translateY = minY;
      }
      values[Matrix.MTRANS_X] = translateX;
      values[Matrix.MTRANS_Y] = translateY;
      matrix.setValues(values);
    }
    

    /**
     * Same range as clampTranslation1, using the bounds taken from imageView3.
     */
    private void clampTranslation3(Matrix matrix)
    {
      float[] values = new float[9];
      matrix.getValues(values);
      float translateX = values[Matrix.MTRANS_X];
      float translateY = values[Matrix.MTRANS_Y];
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      float minX = -boundsWidth * (scaleX - 1.0F);
      float minY = -boundsHeight * (scaleY - 1.0F);
      float maxX = minX + boundsWidth * (scaleX - 1.0F);
      float maxY = minY + boundsHeight * (scaleY - 1.0F);
      if (translateX > maxX) {
        translateX = maxX;
      }
      if (translateX < minX) {
        translateX = minX;
      }
      if (translateY > maxY) {
        translateY = maxY;
      }
      if (translateY < minY) {
        translateY = minY;
      }
      values[Matrix.MTRANS_X] = translateX;
      values[Matrix.MTRANS_Y] = translateY;
      matrix.setValues(values);
    }
    

    /**
     * Same range as clampTranslation1, using the bounds taken from imageView4.
     */
    private void clampTranslation4(Matrix matrix)
    {
      float[] values = new float[9];
      matrix.getValues(values);
      float translateX = values[Matrix.MTRANS_X];
      float translateY = values[Matrix.MTRANS_Y];
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      float minX = -boundsWidth * (scaleX - 1.0F);
      float minY = -boundsHeight * (scaleY - 1.0F);
      float maxX = minX + boundsWidth * (scaleX - 1.0F);
      float maxY = minY + boundsHeight * (scaleY - 1.0F);
      if (translateX > maxX) {
        translateX = maxX;
      }
      if (translateX < minX) {
        translateX = minX;
      }
      if (translateY > maxY) {
        translateY = maxY;
      }
      if (translateY < minY) {
        translateY = minY;
      }
      values[Matrix.MTRANS_X] = translateX;
      values[Matrix.MTRANS_Y] = translateY;
      matrix.setValues(values);
    }
    

    /**
     * Same range as clampTranslation1, using the bounds taken from imageView5.
     */
    private void clampTranslation5(Matrix matrix)
    {
      float[] values = new float[9];
      matrix.getValues(values);
      float translateX = values[Matrix.MTRANS_X];
      float translateY = values[Matrix.MTRANS_Y];
      float scaleX = values[Matrix.MSCALE_X];
      float scaleY = values[Matrix.MSCALE_Y];
      float minX = -boundsWidth * (scaleX - 1.0F);
      float minY = -boundsHeight * (scaleY - 1.0F);
      float maxX = minX + boundsWidth * (scaleX - 1.0F);
      float maxY = minY + boundsHeight * (scaleY - 1.0F);
      if (translateX > maxX) {
        translateX = maxX;
      }
      if (translateX < minX) {
        translateX = minX;
      }
      if (translateY > maxY) {
        translateY = maxY;
      }
      if (translateY < minY) {
        translateY = minY;
      }
      values[Matrix.MTRANS_X] = translateX;
      values[Matrix.MTRANS_Y] = translateY;
      matrix.setValues(values);
    }
  }
}
