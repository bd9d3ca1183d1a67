/*
 * Builds a seven-layer photo effect in which one source picture is shown through seven mask shapes
 * set in a square frame, and lets the user pan and pinch-zoom the picture inside all shapes at
 * once. onCreateView decodes the masks, scales the source and each mask to a size derived from the
 * screen width, places the seven layer views at fixed fractional margins, sets every layer matrix
 * to a 1.2 zoom and draws each layer once. Touches on the frame view go to MatrixTouchListener,
 * which edits the seven shared matrix fields together, clamps them, and calls all seven
 * composeLayer methods to redraw. The scaled sources and masks live in static EffectBitmaps
 * fields, so the compose methods depend on onCreateView having filled them first.
 */
package com.ralrodor.crazy.snap.echo.editor.effects;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Fragment whose view is a square RelativeLayout holding seven masked image layers and a frame
 * image.
 */
public class Effect3dFragment extends Fragment{

	
	/**
	 * Layer views 1 to 7 each show one composed, masked bitmap; frameView is the only view given a
	 * touch listener.
	 */
	private ImageView layer1View, layer2View, layer3View, layer4View, layer5View, layer6View, layer7View, frameView;
	/**
	 * Side length in pixels of each square layer, mask and scaled source, computed once in
	 * onCreateView and later read by the touch listener as the size for its translation bounds.
	 */
	private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6, maskSize7;
	private int screenWidth;
	
	private RelativeLayout rootLayout;
	
	/**
	 * Static reference to the picture taken from ThreeDimActivity.sharedBitmap; it must be
	 * non-null when the view is created, since every layer source is scaled from it.
	 */
	public static Bitmap sourceBitmap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain the seven layer ids, the frame id and the root id used below, or
		// the casts and calls that follow fail.
		View rootView = inflater.inflate(R.layout.effect_3d_7m, null);
		
		// Screen width in pixels is the single reference size: the root square, every layer size
		// and every margin are fractions of it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		layer1View = (ImageView)rootView.findViewById(R.id.image3d7_1);
		layer2View = (ImageView)rootView.findViewById(R.id.image3d7_2);
		layer3View = (ImageView)rootView.findViewById(R.id.image3d7_3);
		layer4View = (ImageView)rootView.findViewById(R.id.image3d7_4);
		layer5View = (ImageView)rootView.findViewById(R.id.image3d7_5);
		layer6View = (ImageView)rootView.findViewById(R.id.image3d7_6);
		layer7View = (ImageView)rootView.findViewById(R.id.image3d7_7);
		frameView = (ImageView)rootView.findViewById(R.id.image3d7_frame);
		frameView.setImageResource(R.drawable.frame3d2);
		
		rootLayout = (RelativeLayout)rootView.findViewById(R.id.root_relative3d7);
		
		sourceBitmap = ThreeDimActivity.sharedBitmap;
		
		// Forces the root to a screenWidth by screenWidth square centered in its parent, so the
		// width-based margins also hold vertically.
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(rootParams);
		
		// Each decode overwrites the static mask fields, replacing any masks left from an earlier
		// view.
		EffectBitmaps.mask1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_1);
		EffectBitmaps.mask2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_2);
		EffectBitmaps.mask3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_3);
		EffectBitmaps.mask4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_4);
		EffectBitmaps.mask5 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_5);
		EffectBitmaps.mask6 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_6);
		EffectBitmaps.mask7 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d2_7);
		
		// Mask widths are read against a 500-unit design width and stretched to the screen; for
		// example a 200-px mask on a 1080-px screen gives (200/500)*1080 = 432. Only the width is
		// used, so every layer is a square of that side.
		maskSize1 = (int) (((float)EffectBitmaps.mask1.getWidth()/500)*screenWidth);
		maskSize2 = (int) (((float)EffectBitmaps.mask2.getWidth()/500)*screenWidth);
		maskSize3 = (int) (((float)EffectBitmaps.mask3.getWidth()/500)*screenWidth);
		maskSize4 = (int) (((float)EffectBitmaps.mask4.getWidth()/500)*screenWidth);
		maskSize5 = (int) (((float)EffectBitmaps.mask5.getWidth()/500)*screenWidth);
		maskSize6 = (int) (((float)EffectBitmaps.mask6.getWidth()/500)*screenWidth);
		maskSize7 = (int) (((float)EffectBitmaps.mask7.getWidth()/500)*screenWidth);
		
		// Each source copy matches its mask's side so the two line up pixel for pixel in the
		// compose methods; a non-square source is stretched to a square.
		EffectBitmaps.source1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
		EffectBitmaps.source2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
		EffectBitmaps.source3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
		EffectBitmaps.source4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
		EffectBitmaps.source5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);
		EffectBitmaps.source6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6, true);
		EffectBitmaps.source7 = Bitmap.createScaledBitmap(sourceBitmap, maskSize7, maskSize7, true);
		
		// Masks are replaced by square copies of side maskSizeN, which also fixes the size of the
		// canvas each composeLayer method draws on.
		EffectBitmaps.mask1 = Bitmap.createScaledBitmap(EffectBitmaps.mask1, maskSize1, maskSize1, true);
		EffectBitmaps.mask2 = Bitmap.createScaledBitmap(EffectBitmaps.mask2, maskSize2, maskSize2, true);
		EffectBitmaps.mask3 = Bitmap.createScaledBitmap(EffectBitmaps.mask3, maskSize3, maskSize3, true);
		EffectBitmaps.mask4 = Bitmap.createScaledBitmap(EffectBitmaps.mask4, maskSize4, maskSize4, true);
		EffectBitmaps.mask5 = Bitmap.createScaledBitmap(EffectBitmaps.mask5, maskSize5, maskSize5, true);
		EffectBitmaps.mask6 = Bitmap.createScaledBitmap(EffectBitmaps.mask6, maskSize6, maskSize6, true);
		EffectBitmaps.mask7 = Bitmap.createScaledBitmap(EffectBitmaps.mask7, maskSize7, maskSize7, true);
		
		
		// Offsets of each layer's top-left corner inside the root square, as fractions of screen
		// width; the int cast truncates, so on a 1080-px screen 0.034 gives 36.72 and then 36.
		float margin1 = (int) (((float)screenWidth)*0.034f);
		float topMargin1 = (int) (((float)screenWidth)*0.520f);
		float margin2 = (int) (((float)screenWidth)*0.060f);
		float topMargin2 = (int) (((float)screenWidth)*0.296f);
		float margin3 = (int) (((float)screenWidth)*0.204f);
		float topMargin3 = (int) (((float)screenWidth)*0.206f);
		float margin4 = (int) (((float)screenWidth)*0.410f);
		float topMargin4 = (int) (((float)screenWidth)*0.192f);
		float margin5 = (int) (((float)screenWidth)*0.578f);
		float topMargin5 = (int) (((float)screenWidth)*0.208f);
		float margin6 = (int) (((float)screenWidth)*0.688f);
		float topMargin6 = (int) (((float)screenWidth)*0.298f);
		
		float margin7 = (int) (((float)screenWidth)*0.724f);
		float topMargin7 = (int) (((float)screenWidth)*0.520f);
		
		
		// Each layer gets a fixed box of its mask size, placed by left and top margins inside the
		// root square.
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(maskSize1, maskSize1);
		param1.setMargins((int)margin1, (int)topMargin1, 0, 0);
		layer1View.setLayoutParams(param1);
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(maskSize2, maskSize2);
		param2.setMargins((int)margin2, (int)topMargin2, (int)-margin2, (int)-topMargin2);
		layer2View.setLayoutParams(param2);
		
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(maskSize3, maskSize3);
		param3.setMargins((int)margin3, (int)topMargin3, 0, 0);
		layer3View.setLayoutParams(param3);
		
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
		param4.setMargins((int)margin4, (int)topMargin4, 0, 0);
		layer4View.setLayoutParams(param4);
		
		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(maskSize5, maskSize5);
		param5.setMargins((int)margin5, (int)topMargin5, 0, 0);
		layer5View.setLayoutParams(param5);
		
		RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
		param6.setMargins((int)margin6, (int)topMargin6, 0, 0);
		layer6View.setLayoutParams(param6);
		
		RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(maskSize7, maskSize7);
		param7.setMargins((int)margin7, (int)topMargin7, 0, 0);
		layer7View.setLayoutParams(param7);
		
		
		// Every layer starts zoomed to 1.2, which gives limitTranslate a range of size*0.2 to pan
		// in; at scale 1 the image could not move.
		matrix1.setScale(1.2f, 1.2f);
		matrix2.setScale(1.2f, 1.2f);
		matrix3.setScale(1.2f, 1.2f);
		matrix4.setScale(1.2f, 1.2f);
		matrix5.setScale(1.2f, 1.2f);
		matrix6.setScale(1.2f, 1.2f);
		matrix7.setScale(1.2f, 1.2f);
		
		
		
		// Only the frame view listens for touches, and its handler moves all seven layers
		// together.
		frameView.setOnTouchListener(new MatrixTouchListener());		
		
		// Draws every layer once with the initial matrices so the effect is visible before any
		// touch.
		composeLayer1();
		composeLayer2();
		composeLayer3();
		composeLayer4();
		composeLayer5();
		composeLayer6();
		composeLayer7();
		
		return rootView;
	}
	
	/**
	 * Handles a one-finger drag and a two-finger pinch by applying the same change to matrix1 to
	 * matrix7, relative to copies taken when the gesture began.
	 */
	public class MatrixTouchListener implements OnTouchListener{
		
		/**
		 * Snapshots of matrix1 to matrix7 at the start of a drag or pinch; each move rebuilds the
		 * live matrices from these, so changes do not pile up per event.
		 */
		Matrix savedMatrix1 = new Matrix();
		Matrix savedMatrix2 = new Matrix();
		Matrix savedMatrix3 = new Matrix();
		Matrix savedMatrix4 = new Matrix();
		Matrix savedMatrix5 = new Matrix();
		Matrix savedMatrix6 = new Matrix();
		Matrix savedMatrix7 = new Matrix();
		
		int touchMode = 0;  // 0: nonTouch, 1: Touch, 2: Zoom
		
		/**
		 * Position of the first finger at ACTION_DOWN; every drag offset is measured from it.
		 */
		PointF startPoint = new PointF();
		PointF startMidPoint = new PointF();
		/**
		 * Finger distance captured at pointer-down; it only becomes the zoom divisor once it
		 * exceeds 10, so the ratio never divides by a tiny value.
		 */
		float startDistance = 1f;
		
		/**
		 * Side length of the layer currently being clamped, set just before each limitTranslate
		 * call because that method reads these fields rather than parameters.
		 */
		int viewWidth, viewHeight;
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			layer1View.getDrawable().getBounds();
			layer3View.getDrawable().getBounds();
			layer4View.getDrawable().getBounds();
			layer5View.getDrawable().getBounds();
			layer6View.getDrawable().getBounds();
			layer7View.getDrawable().getBounds();
			
			
			logEvent(event);
			
			// Moves layer 3 to the top of its parent's child order on every touch event.
			layer3View.bringToFront();

			// Masking strips the pointer index bits, so a second finger going down or up is seen
			// as ACTION_POINTER_DOWN or ACTION_POINTER_UP whatever its index.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// First finger down starts a drag: the current matrices and the touch point become the
			// reference for later moves.
			case MotionEvent.ACTION_DOWN:
				savedMatrix1.set(matrix1);
				savedMatrix2.set(matrix2);
				savedMatrix3.set(matrix3);
				savedMatrix4.set(matrix4);
				savedMatrix5.set(matrix5);
				savedMatrix6.set(matrix6);
				savedMatrix7.set(matrix7);
				
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				
				break;
				
			// A second finger starts a pinch only when the fingers are more than 10 px apart;
			// closer than that, touchMode keeps its previous value.
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = spacing(event);
				if (startDistance > 10f) {
					savedMatrix1.set(matrix1);
					savedMatrix2.set(matrix2);
					savedMatrix3.set(matrix3);
					savedMatrix4.set(matrix4);
					savedMatrix5.set(matrix5);
					savedMatrix6.set(matrix6);
					savedMatrix7.set(matrix7);
					
					midPoint(startMidPoint, event);
					touchMode = 2;
				}
				break;
				
			// In drag mode the offset is always measured from the start point, not from the
			// previous event; for example down at (100,100) and a move to (130,90) apply a
			// translation of (30,-10) to the saved matrices.
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {	// Move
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
				} else if (touchMode == 2) {	// Zoom
					
					// Moves where the fingers come within 10 px are ignored, leaving the matrices
					// from the previous event.
					float newDistance = spacing(event);
					
					if (newDistance > 10f) {
						matrix1.set(savedMatrix1);
						matrix2.set(savedMatrix2);
						matrix3.set(savedMatrix3);
						matrix4.set(savedMatrix4);
						matrix5.set(savedMatrix5);
						matrix6.set(savedMatrix6);
						matrix7.set(savedMatrix7);
						
						// Scale is relative to the gesture start and applied about the starting
						// midpoint; fingers going from 100 px to 150 px apart give 1.5, so a saved
						// scale of 1.2 becomes 1.8 before limitScale.
						float scale = (newDistance / startDistance);	// 거리 비율 로 확대/축소 배율 산출
						matrix1.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix2.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix3.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix4.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix5.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix6.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						matrix7.postScale(scale, scale, startMidPoint.x, startMidPoint.y);
						
					}
				}
				break;
				
			// Lifting any finger ends the gesture; later moves change nothing until a new
			// ACTION_DOWN or a qualifying ACTION_POINTER_DOWN.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;
			}
			
			// Runs after every event type. Scale is clamped first because limitTranslate's bounds
			// depend on the clamped scale, and each pair uses its own layer size.
			limitScale(matrix1);
			viewWidth = viewHeight = maskSize1;
			limitTranslate(matrix1);
			limitScale(matrix2);
			viewWidth = viewHeight = maskSize2;
			limitTranslate(matrix2);
			limitScale(matrix3);
			viewWidth = viewHeight = maskSize3;
			limitTranslate(matrix3);
			limitScale(matrix4);
			viewWidth = viewHeight = maskSize4;
			limitTranslate(matrix4);
			limitScale(matrix5);
			viewWidth = viewHeight = maskSize5;
			limitTranslate(matrix5);
			limitScale(matrix6);
			viewWidth = viewHeight = maskSize6;
			limitTranslate(matrix6);
			limitScale(matrix7);
			viewWidth = viewHeight = maskSize7;
			limitTranslate(matrix7);
			// Hands each clamped matrix to its view as the image matrix; the compose calls below
			// draw with the same matrices.
			layer1View.setImageMatrix(matrix1);
			layer2View.setImageMatrix(matrix2);
			layer3View.setImageMatrix(matrix3);
			layer4View.setImageMatrix(matrix4);
			layer5View.setImageMatrix(matrix5);
			layer6View.setImageMatrix(matrix6);
			layer7View.setImageMatrix(matrix7);
			
			// Each event rebuilds all seven bitmaps from the sources so the masked layers show the
			// new pan and zoom; returning true keeps this view receiving the rest of the gesture.
			composeLayer1();
			composeLayer2();
			composeLayer3();
			composeLayer4();
			composeLayer5();
			composeLayer6();
			composeLayer7();
			
			return true;

		}
		
		/**
		 * Builds a text summary of the event, such as "event ACTION_MOVE[#0(pid 0)=120,45;#1(pid
		 * 1)=300,80]", listing each pointer's index, id and truncated coordinates.
		 */
		private void logEvent(MotionEvent event) {
			// names is indexed by the masked action code; codes 7 to 9 have placeholder labels.
			String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
					"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
			StringBuilder sb = new StringBuilder();
			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			sb.append("event ACTION_" ).append(names[actionCode]);
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN
					|| actionCode == MotionEvent.ACTION_POINTER_UP) {
				// For pointer down and up, shifting the raw action by ACTION_POINTER_ID_SHIFT
				// leaves the index of the pointer that changed.
				sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				sb.append(")" );
			}
			sb.append("[" );
			for (int i = 0; i < event.getPointerCount(); i++) {
				sb.append("#" ).append(i);
				sb.append("(pid " ).append(event.getPointerId(i));
				sb.append(")=" ).append((int) event.getX(i));
				sb.append("," ).append((int) event.getY(i));
				if (i + 1 < event.getPointerCount())
					sb.append(";" );
			}
			sb.append("]" );
		}
		
		// 두 손가락 사이의 거리 구함
		private float spacing(MotionEvent event) {
			// Uses pointer indexes 0 and 1, so it needs at least two pointers; it is only called
			// on a pointer-down or while touchMode is 2, and any pointer-up resets touchMode to 0.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		
		// 두 손가락 사이의 중간점 좌표 구함
		private void midPoint(PointF point, MotionEvent event) {
			// Averages the first two pointers' coordinates into the given point rather than
			// returning a new one; (100,200) and (300,400) give (200,300).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
		// 확대/축소(scale) 범위 제한
		private void limitScale(Matrix currentMatrix) {
			// Clamps only the scale entries, to the range 1 to 3 on each axis; the translation is
			// left to limitTranslate.
			float[] values = new float[9];
			currentMatrix.getValues(values);

			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			// For example a pinch that yields 3.6 is written back as 3, and one that yields 0.8 as
			// 1.
			if (scaleX > 3f) {
				scaleX = 3f;
			} else if (scaleX < 1f) {
				scaleX = 1f;
			}
			
			if (scaleY > 3f) {
				scaleY = 3f;
			} else if (scaleY < 1f) {
				scaleY = 1f;
			}

			values[Matrix.MSCALE_X] = scaleX;
			values[Matrix.MSCALE_Y] = scaleY;
			currentMatrix.setValues(values);

		}
		
		// Keeps the translation within [-size * (scale - 1), 0] on each axis
		private void limitTranslate(Matrix currentMatrix) {
			float[] values = new float[9];
			currentMatrix.getValues(values);

			float translateX = values[Matrix.MTRANS_X];
			float translateY = values[Matrix.MTRANS_Y];
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			// Both bounds use the size of the layer being clamped, and the upper bound always
			// works out to 0. With a 400-px-wide drawable at scale 1.2, the allowed X range is -80
			// to 0. At scale 1 the range collapses to 0, which pins the image in place.
			float minTransX = 0 - viewWidth * (scaleX - 1);
			float maxTransX = minTransX + viewWidth * (scaleX - 1);

			float minTransY = 0 - viewHeight * (scaleY - 1);
			float maxTransY = minTransY + viewHeight * (scaleY - 1);

			// A positive translation, which would leave a gap at the left or top edge, is pulled
			// back to 0; a pan past the far edge is pulled back to the minimum, since each source
			// is exactly the layer's size.
			if (translateX > maxTransX) {
				translateX = maxTransX;
			}
			if (translateX < minTransX) {
				translateX = minTransX;
			}

			if (translateY > maxTransY) {
				translateY = maxTransY;
			}
			if (translateY < minTransY) {
				translateY = minTransY;
			}

			// Writes back only the clamped translation; the scale entries stay as limitScale left
			// them.
			values[Matrix.MTRANS_X] = translateX;
			values[Matrix.MTRANS_Y] = translateY;
			currentMatrix.setValues(values);
		}
	}
	
	/**
	 * Live transforms for the seven layers, shared by the touch listener, which edits them, and
	 * the compose methods, which draw with them; they exist before onCreateView sets their scale.
	 */
	Matrix matrix1 = new Matrix();
	Matrix matrix2 = new Matrix();
	Matrix matrix3 = new Matrix();
	Matrix matrix4 = new Matrix();
	Matrix matrix5 = new Matrix();
	Matrix matrix6 = new Matrix();
	Matrix matrix7 = new Matrix();
	
	/**
	 * Draws source1 through matrix1 onto a transparent canvas the size of mask1, then keeps only
	 * the pixels where mask1 is opaque, shows the result in layer1View and returns it.
	 */
	public Bitmap composeLayer1(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			// ARGB_8888 keeps an alpha channel, which the DST_IN step needs to cut the shape out.
			bitmap = Bitmap.createBitmap(EffectBitmaps.mask1.getWidth(), EffectBitmaps.mask1.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			// Any part of the transformed source outside the canvas is dropped, and areas it does
			// not cover stay transparent.
			canvas.drawBitmap(EffectBitmaps.source1, matrix1, paint);
			// DST_IN keeps the picture already drawn, scaled by the mask's alpha, so it survives
			// only where the mask is opaque and the mask's own colors are discarded.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask1, 0, 0, paint);

			paint.setXfermode(null);	
			
			// A new bitmap is made on every call, including on each touch event, and replaces the
			// view's previous one.
			layer1View.setImageBitmap(bitmap);
	
		}catch(Exception e){
			// On any exception a short "Large Image" toast is shown; the return value is null if
			// creating the bitmap failed, or the partly drawn bitmap if a later step failed.
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source2, matrix2 and mask2, shown in layer2View.
	 */
	public Bitmap composeLayer2(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask2.getWidth(), EffectBitmaps.mask2.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source2, matrix2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask2, 0, 0, paint);

			paint.setXfermode(null);	
			layer2View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source3, matrix3 and mask3, shown in layer3View.
	 */
	public Bitmap composeLayer3(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask3.getWidth(), EffectBitmaps.mask3.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source3, matrix3, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask3, 0, 0, paint);

			paint.setXfermode(null);	
			layer3View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source4, matrix4 and mask4, shown in layer4View.
	 */
	public Bitmap composeLayer4(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask4.getWidth(), EffectBitmaps.mask4.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source4, matrix4, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask4, 0, 0, paint);

			paint.setXfermode(null);	
			layer4View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source5, matrix5 and mask5, shown in layer5View.
	 */
	public Bitmap composeLayer5(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask5.getWidth(), EffectBitmaps.mask5.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source5, matrix5, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask5, 0, 0, paint);

			paint.setXfermode(null);	
			layer5View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source6, matrix6 and mask6, shown in layer6View.
	 */
	public Bitmap composeLayer6(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask6.getWidth(), EffectBitmaps.mask6.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source6, matrix6, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask6, 0, 0, paint);

			paint.setXfermode(null);	
			layer6View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	
	/**
	 * Same steps as composeLayer1 with source7, matrix7 and mask7, shown in layer7View.
	 */
	public Bitmap composeLayer7(){
		Bitmap bitmap = null;
		try{
			Canvas canvas = new Canvas();

			bitmap = Bitmap.createBitmap(EffectBitmaps.mask7.getWidth(), EffectBitmaps.mask7.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		
			canvas.drawBitmap(EffectBitmaps.source7, matrix7, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.mask7, 0, 0, paint);

			paint.setXfermode(null);	
			layer7View.setImageBitmap(bitmap);
		}catch(Exception e){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
}
