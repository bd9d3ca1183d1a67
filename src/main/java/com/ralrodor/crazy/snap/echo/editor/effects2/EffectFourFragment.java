/*
 * Builds a six-layer photo collage. The cropped photo is resized once per mask and each copy is
 * clipped to its mask's shape. The results are shown in stacked image views inside a square area
 * as wide as the screen. One touch overlay drives all six layers at once: one finger pans and two
 * fingers pinch-zoom, and each layer's Matrix is rebuilt from a snapshot taken when the gesture
 * starts. After every touch event each matrix is held to a scale of 1 to 3 and a translation range
 * based on its layer's size, then all six layers are rendered again.
 */
package com.ralrodor.crazy.snap.echo.editor.effects2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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

public class EffectFourFragment extends Fragment
{
	/**
	 * Taken from EffectsCreationActivity.croppedBitmap in onCreateView; every scaled photo copy is
	 * made from it.
	 */
	public static Bitmap sourceBitmap;

	/**
	 * Six stacked layers; view N shows photo copy N clipped by mask N, and each is resized to its
	 * mask's scaled width.
	 */
	private ImageView maskView1;
	private ImageView maskView2;
	private ImageView maskView3;
	private ImageView maskView4;
	private ImageView maskView5;
	private ImageView maskView6;
	
	/**
	 * Matrix N maps photo copy N onto mask N's pixels. The touch listener changes it and
	 * renderMaskN reads it, so both must see the same instance.
	 */
	Matrix matrix1 = new Matrix();
	Matrix matrix2 = new Matrix();
	Matrix matrix3 = new Matrix();
	Matrix matrix4 = new Matrix();
	Matrix matrix5 = new Matrix();
	Matrix matrix6 = new Matrix();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The root view is inflated without a parent, so the size given to root_relative4 below is
		// set in code.
		View view = inflater.inflate(R.layout.effect_4, null);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		maskView1 = (ImageView) view.findViewById(R.id.image4_1);
		maskView2 = (ImageView) view.findViewById(R.id.image4_2);
		maskView3 = (ImageView) view.findViewById(R.id.image4_3);
		maskView4 = (ImageView) view.findViewById(R.id.image4_4);
		maskView5 = (ImageView) view.findViewById(R.id.image4_5);
		maskView6 = (ImageView) view.findViewById(R.id.image4_6);

		ImageView forTouch = (ImageView) view.findViewById(R.id.for_touch_4);

		RelativeLayout mainRL = (RelativeLayout) view.findViewById(R.id.root_relative4);

		// Must be set before the copies below are scaled from it.
		sourceBitmap = EffectsCreationActivity.croppedBitmap;

		// The working area is a square whose side is the screen width, centred in its parent, so
		// mask placement can assume a screenWidth by screenWidth box.
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainRL.setLayoutParams(parms);

		// Mask sizes are given relative to a 500px wide reference
		EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask1);
		EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask2);
		EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask3);
		EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask4);
		EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask5);
		EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(),
				R.drawable.eff10_mask6);
		// Each layer's side is its mask's pixel width rescaled from the 500px reference to the
		// screen. For example, a 250px wide mask on a 1080px screen gives 250 / 500 * 1080 = 540.
		// Only the mask width is used, so every layer is square.
		int wt1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500f * screenWidth);
		int wt2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500f * screenWidth);
		int wt3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500f * screenWidth);
		int wt4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500f * screenWidth);
		int wt5 = (int) (EffectBitmaps.effectBitmap23.getWidth() / 500f * screenWidth);
		int wt6 = (int) (EffectBitmaps.effectBitmap24.getWidth() / 500f * screenWidth);

		// Each photo copy is resized to exactly wt by wt, so a non-square crop is stretched to fit
		// the square.
		EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(
				sourceBitmap, wt1, wt1, true);
		EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(
				sourceBitmap, wt2, wt2, true);
		EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(
				sourceBitmap, wt3, wt3, true);
		EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(
				sourceBitmap, wt4, wt4, true);
		EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(
				sourceBitmap, wt5, wt5, true);
		EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(
				sourceBitmap, wt6, wt6, true);

		// Masks are resized to the same square as their photo copy. renderMaskN sizes its output
		// from the mask, so both must match.
		EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap19, wt1, wt1, true);
		EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap20, wt2, wt2, true);
		EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap21, wt3, wt3, true);
		EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap22, wt4, wt4, true);
		EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap23, wt5, wt5, true);
		EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(
				EffectBitmaps.effectBitmap24, wt6, wt6, true);

		// Layer 1 gets no margins and so sits at the top-left of the square area.
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
				wt1, wt1);
		maskView1.setLayoutParams(rl1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
				wt2, wt2);
		// Centres the layer in the square. With a 1080px screen and wt2 = 540, both margins are
		// (1080 - 540) / 2 = 270.
		rl2.setMargins((screenWidth - wt2) / 2, (screenWidth - wt2) / 2, 0, 0);
		maskView2.setLayoutParams(rl2);

		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
				wt3, wt3);
		rl3.setMargins((screenWidth - wt3) / 2, (screenWidth - wt3) / 2, 0, 0);
		maskView3.setLayoutParams(rl3);

		RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(
				wt4, wt4);
		rl4.setMargins((screenWidth - wt4) / 2, (screenWidth - wt4) / 2, 0, 0);
		maskView4.setLayoutParams(rl4);

		RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(
				wt5, wt5);
		rl5.setMargins((screenWidth - wt5) / 2, (screenWidth - wt5) / 2, 0, 0);
		maskView5.setLayoutParams(rl5);

		RelativeLayout.LayoutParams rl6 = new RelativeLayout.LayoutParams(
				wt6, wt6);
		rl6.setMargins((screenWidth - wt6) / 2, (screenWidth - wt6) / 2, 0, 0);
		maskView6.setLayoutParams(rl6);

		
		// start slightly zoomed in
		matrix1.setScale(1.2f, 1.2f);
		// All six matrices start equal and every gesture changes them in the same way, so the
		// layers keep moving together.
		matrix2.setScale(1.2f, 1.2f);
		matrix3.setScale(1.2f, 1.2f);
		matrix4.setScale(1.2f, 1.2f);
		matrix5.setScale(1.2f, 1.2f);
		matrix6.setScale(1.2f, 1.2f);
		
		// Only the forTouch view receives touches; the listener changes all six matrices,
		// whichever layer lies under the finger.
		forTouch.setOnTouchListener(new MaskTouchListener());
		
		// The first render also installs each layer's drawable, which readBounds in the touch
		// listener needs later.
		renderMask1();
		renderMask2();
		renderMask3();
		renderMask4();
		renderMask5();
		renderMask6();

		return view;
	}

	/**
	 * A gesture state machine. ACTION_DOWN or a second finger saves the matrices; each move
	 * restores that snapshot and applies the total offset or scale since the snapshot, so changes
	 * never build up over successive move events.
	 */
	public class MaskTouchListener implements View.OnTouchListener
	{
		// We can be in one of these 3 states
		static final int NONE = 0;
		/**
		 * TRANSLATE is entered on the first finger down and SCALING on a second finger that lands
		 * more than 10px from the first.
		 */
		static final int TRANSLATE = 1;
		static final int SCALING = 2;

		/**
		 * Snapshots of the fragment's matrices, taken when a gesture starts.
		 */
		public Matrix savedMatrix1 = new Matrix();
		public Matrix savedMatrix2 = new Matrix();
		public Matrix savedMatrix3 = new Matrix();
		public Matrix savedMatrix4 = new Matrix();
		public Matrix savedMatrix5 = new Matrix();
		public Matrix savedMatrix6 = new Matrix();
		
		/**
		 * After any finger lifts this becomes NONE, and moves are ignored until a new ACTION_DOWN.
		 */
		int touchMode = NONE;

		// Remember some things for translating and zooming
		PointF startPoint = new PointF();
		/**
		 * midPoint is the pinch centre and oldDistance the finger spacing, both captured on
		 * ACTION_POINTER_DOWN.
		 */
		PointF midPoint = new PointF();
		float oldDistance = 1f;

		/**
		 * Written by readBounds and read by clampTranslate, so the two must be called in pairs for
		 * the same layer.
		 */
		int imageWidth;
		int imageHeight;

		@Override
		public boolean onTouch(View maskView, MotionEvent motionEvent)
		{
			logEvent(motionEvent);
			// Puts layer 3 on top of its siblings on every touch event.
			maskView3.bringToFront();
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
			{
			// Saves every matrix and the touch point; later moves measure their offset from this
			// point.
			case MotionEvent.ACTION_DOWN:
				savedMatrix1.set(matrix1);
				savedMatrix2.set(matrix2);
				savedMatrix3.set(matrix3);
				savedMatrix4.set(matrix4);
				savedMatrix5.set(matrix5);
				savedMatrix6.set(matrix6);
				
				startPoint.set(motionEvent.getX(), motionEvent.getY());
				touchMode = TRANSLATE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = pointerDistance(motionEvent);
				// Fingers 10px apart or closer are ignored, which keeps a tiny spacing from
				// becoming the divisor of the scale ratio.
				if (oldDistance > 10f)
				{
					savedMatrix1.set(matrix1);
					savedMatrix2.set(matrix2);
					savedMatrix3.set(matrix3);
					savedMatrix4.set(matrix4);
					savedMatrix5.set(matrix5);
					savedMatrix6.set(matrix6);
					
					calculateMidPoint(midPoint, motionEvent);
					touchMode = SCALING;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == TRANSLATE)
				{
					// Restoring the snapshot first makes the offset absolute. A finger 30px right
					// of startPoint always gives a total shift of 30px, however many move events
					// came before.
					matrix1.set(savedMatrix1);
					matrix2.set(savedMatrix2);
					matrix3.set(savedMatrix3);
					matrix4.set(savedMatrix4);
					matrix5.set(savedMatrix5);
					matrix6.set(savedMatrix6);
					// Apply the saved matrix first (contains prior transforms)
					// Add the incremental translation that the motion event has
					// provided.
					matrix1.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);

					matrix2.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);
					
					matrix3.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);

					matrix4.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);

					matrix5.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);

					matrix6.postTranslate(motionEvent.getX() - startPoint.x,
							motionEvent.getY() - startPoint.y);
				} else if (touchMode == SCALING)
				{
					// The same 10px threshold guards this ratio against a spacing near zero.
					float newDistance = pointerDistance(motionEvent);
					if (newDistance > 10f)
					{
						matrix1.set(savedMatrix1);
						matrix2.set(savedMatrix2);
						matrix3.set(savedMatrix3);
						matrix4.set(savedMatrix4);
						matrix5.set(savedMatrix5);
						matrix6.set(savedMatrix6);

						// The ratio of current to starting spacing, for example 300 / 200 = 1.5,
						// is applied around the pinch centre on top of the saved matrix.
						float newScaleFactor = newDistance / oldDistance;
						matrix1.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);
						 
						matrix2.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);

						matrix3.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);
						
						matrix4.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);
						
						matrix5.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);
						
						matrix6.postScale(newScaleFactor, newScaleFactor,
								midPoint.x, midPoint.y);
						
					}
					
				}
				break;
			// Lifting any finger ends the gesture. If one finger remains, its moves are ignored
			// until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = NONE;
				break;

			}
			
			// Clamp and apply the transformation
			clampScale(matrix1);
			// Runs after every event, whatever its action. Scale is clamped before translation
			// because the translation limits depend on the clamped scale.
			readBounds(maskView1);
			clampTranslate(matrix1);
			clampScale(matrix2);
			readBounds(maskView2);
			clampTranslate(matrix2);
			clampScale(matrix3);
			readBounds(maskView3);
			clampTranslate(matrix3);
			clampScale(matrix4);
			readBounds(maskView4);
			clampTranslate(matrix4);
			clampScale(matrix5);
			readBounds(maskView5);
			clampTranslate(matrix5);
			clampScale(matrix6);
			readBounds(maskView6);
			clampTranslate(matrix6);
			
			// Setting the image matrix here is followed at once by renderMaskN, which replaces
			// each view's bitmap with one already drawn through the same matrix.
			maskView1.setImageMatrix(matrix1);
			maskView2.setImageMatrix(matrix2);
			maskView3.setImageMatrix(matrix3);
			maskView4.setImageMatrix(matrix4);
			maskView5.setImageMatrix(matrix5);
			maskView6.setImageMatrix(matrix6);
			
			// Each layer is rebuilt from its photo copy and mask on every event, including
			// ACTION_UP.
			renderMask1();
			renderMask2();
			renderMask3();
			renderMask4();
			renderMask5();
			renderMask6();

			return true; // indicate event was handled
		}

		// Builds a debug description of the event; the result is not used
		private void logEvent(MotionEvent motionEvent)
		{
			String names[] =
			{
					"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN",
					"POINTER_UP", "7?", "8?", "9?"
			};
			StringBuilder sb = new StringBuilder();
			int action = motionEvent.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			sb.append("event ACTION_").append(names[actionCode]);
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN
					|| actionCode == MotionEvent.ACTION_POINTER_UP)
			{
				// For pointer events, the bits above ACTION_POINTER_ID_SHIFT hold the index of the
				// pointer that went down or up.
				sb.append("(pid ").append(
						action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				sb.append(")");
			}
			sb.append("[");
			for (int i = 0; i < motionEvent.getPointerCount(); i++)
			{
				sb.append("#").append(i);
				sb.append("(pid ").append(motionEvent.getPointerId(i));
				sb.append(")=").append((int) motionEvent.getX(i));
				sb.append(",").append((int) motionEvent.getY(i));
				if (i + 1 < motionEvent.getPointerCount())
					sb.append(";");
			}
			sb.append("]");		}

		/**
		 * Takes the size from the view's current drawable bounds, so it depends on the drawable
		 * set by the matching renderMaskN.
		 */
		private void readBounds(ImageView view)
		{
			Rect bounds = view.getDrawable().getBounds();
			imageWidth = bounds.right - bounds.left;
			imageHeight = bounds.bottom - bounds.top;
		}

		/**
		 * Straight-line distance between pointers 0 and 1, for example offsets of 3 and 4 give 5.
		 * It needs at least two pointers, which holds on POINTER_DOWN and while in SCALING.
		 */
		private float pointerDistance(MotionEvent motionEvent)
		{
			float x = motionEvent.getX(0) - motionEvent.getX(1);
			float y = motionEvent.getY(0) - motionEvent.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Writes the average of the first two pointers into the given point instead of allocating
		 * a new one.
		 */
		private void calculateMidPoint(PointF midPoint, MotionEvent motionEvent)
		{
			midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2,
					(motionEvent.getY(0) + motionEvent.getY(1)) / 2);

		}

		/**
		 * Only the two diagonal scale entries are changed. The translation that a postScale around
		 * the pinch centre produced is kept as it is.
		 */
		private void clampScale(Matrix matrix)
		{
			float[] values = new float[9];
			// The array uses the 3x3 row-major layout indexed by the Matrix.M* constants.
			matrix.getValues(values);
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			// Clamp scale to between 1 and 3 inclusive
			float MAX_SCALE = 3;
			float MIN_SCALE = 1;
			if (scaleX > MAX_SCALE)
			{
				scaleX = MAX_SCALE;
			} else if (scaleX < MIN_SCALE)
			{
				scaleX = MIN_SCALE;
			}
			if (scaleY > MAX_SCALE)
			{
				scaleY = MAX_SCALE;
			} else if (scaleY < MIN_SCALE)
			{
				scaleY = MIN_SCALE;
			}

			// Clamping the axes separately keeps the scale uniform only because every gesture
			// scales both axes by the same factor.
			values[Matrix.MSCALE_X] = scaleX;
			values[Matrix.MSCALE_Y] = scaleY;
			matrix.setValues(values);
		}

		/**
		 * Limits the offset so the scaled image, anchored at its top-left, can slide only by the
		 * amount it overhangs the layer.
		 */
		private void clampTranslate(Matrix matrix)
		{
			// Obtain the current translation
			float[] values = new float[9];
			matrix.getValues(values);
			float translateX = values[Matrix.MTRANS_X];
			float translateY = values[Matrix.MTRANS_Y];

			// Limits follow from how far the scaled image overhangs the view
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];
			// Example: width 540 at scale 1.2 gives a lower limit of -540 * 0.2 = -108. At scale 1
			// the range shrinks to the single value 0.
			float minXTranslate = -imageWidth * (scaleX - 1);
			float minYTranslate = -imageHeight * (scaleY - 1);
			// This adds back the same overhang, so the upper limit always works out to 0.
			float maxXTranslate = minXTranslate + imageWidth * (scaleX - 1);
			float maxYTranslate = minYTranslate + imageHeight * (scaleY - 1);

			// Clamp the translation to between the lower limit and 0
			if (translateX > maxXTranslate)
			{
				translateX = maxXTranslate;
			}
			if (translateX < minXTranslate)
			{
				translateX = minXTranslate;
			}
			if (translateY > maxYTranslate)
			{
				translateY = maxYTranslate;
			}
			if (translateY < minYTranslate)
			{
				translateY = minYTranslate;
			}
			values[Matrix.MTRANS_X] = translateX;
			values[Matrix.MTRANS_Y] = translateY;
			matrix.setValues(values);
		}
	}

	/**
	 * Draws photo copy 1 through matrix1, then draws mask 1 over it with DST_IN. That keeps the
	 * photo only where the mask is opaque, with its alpha multiplied by the mask's alpha. The
	 * result is shown in layer 1 and returned.
	 */
	public Bitmap renderMask1()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
					EffectBitmaps.effectBitmap19.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			// The output is the mask's size, so any part of the transformed photo outside the mask
			// square is cut off.
			canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
			// The mode is set only after the photo is drawn; the photo itself must land on the
			// empty bitmap in normal mode.
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
			paint.setXfermode(null);
			maskView1.setImageBitmap(resultant);
		} catch (Exception e)
		{
			// Any exception during rendering shows a short message; the bitmap returned is then
			// null if creation failed, or whatever was drawn up to that point.
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}

	/**
	 * Same steps as renderMask1 for photo copy 2, matrix2, mask 2 and layer 2.
	 */
	public Bitmap renderMask2()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
					EffectBitmaps.effectBitmap20.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
			paint.setXfermode(null);
			maskView2.setImageBitmap(resultant);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}

	/**
	 * Same steps as renderMask1 for photo copy 3, matrix3, mask 3 and layer 3.
	 */
	public Bitmap renderMask3()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
					EffectBitmaps.effectBitmap21.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
			paint.setXfermode(null);
			maskView3.setImageBitmap(resultant);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}

	/**
	 * Same steps as renderMask1 for photo copy 4, matrix4, mask 4 and layer 4.
	 */
	public Bitmap renderMask4()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(),
					EffectBitmaps.effectBitmap22.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
			paint.setXfermode(null);
			maskView4.setImageBitmap(resultant);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}

	/**
	 * Same steps as renderMask1 for photo copy 5, matrix5, mask 5 and layer 5.
	 */
	public Bitmap renderMask5()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(),
					EffectBitmaps.effectBitmap23.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
			paint.setXfermode(null);
			maskView5.setImageBitmap(resultant);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}

	/**
	 * Same steps as renderMask1 for photo copy 6, matrix6, mask 6 and layer 6.
	 */
	public Bitmap renderMask6()
	{
		Bitmap resultant = null;
		try
		{
			Canvas canvas = new Canvas();
			resultant = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(),
					EffectBitmaps.effectBitmap24.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultant);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
			paint.setXfermode(null);
			maskView6.setImageBitmap(resultant);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}
		return resultant;
	}
}
