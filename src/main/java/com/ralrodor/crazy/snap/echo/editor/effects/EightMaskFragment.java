/*
 * Builds a square collage in which seven copies of one source picture are each clipped by their
 * own mask drawable, placed around the centre of a screen-wide square and covered by a frame
 * image. onCreateView decodes the masks, sizes and positions everything, then renders each mask
 * once. Touches on the frame pan or pinch-zoom all seven transform matrices together. After every
 * touch event each matrix is clamped and all seven masks are rendered again. The scaled source
 * copies and the mask bitmaps live in static EffectBitmaps fields, and they must be filled before
 * any renderMask call reads them.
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
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class EightMaskFragment extends Fragment {
	
	/**
	 * Each matrix maps the scaled source copy into its mask's bitmap during rendering; the touch
	 * listener edits these same objects in place, so the views and the renders always see the
	 * current transform.
	 */
	Matrix matrix1 = new Matrix();
	Matrix matrix2 = new Matrix();
	Matrix matrix3 = new Matrix();
	Matrix matrix4 = new Matrix();
	Matrix matrix5 = new Matrix();
	Matrix matrix6 = new Matrix();
	Matrix matrix7 = new Matrix();
	/**
	 * Copied from TwoDimActivity.sourceBitmap in onCreateView, so the activity must have set its
	 * bitmap before this view is created.
	 */
	public static Bitmap sourceBitmap ;
	private RelativeLayout rootLayout;
	private int screenWidth;
	/**
	 * Side length in pixels of each square mask view, scaled from a 500-pixel-wide design to the
	 * screen width.
	 */
	private int maskSize1;
	private int maskSize2;         // masks sizes
	private int maskSize3;
	private int maskSize4;
	private int maskSize5;
	private int maskSize6;
	private int maskSize7;

	private ImageView maskImage1;
	private ImageView maskImage2;
	private ImageView maskImage3;
    private ImageView maskImage4;  // masks
	private ImageView maskImage5;
	private ImageView maskImage6;
	private ImageView maskImage7;
	private ImageView frameImage;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.effect_8m, null);

		screenWidth = this.getResources().getDisplayMetrics().widthPixels;

		maskImage1 = (ImageView) v.findViewById(R.id.image8m_1);
		maskImage2 = (ImageView) v.findViewById(R.id.image8m_2);   // cast images from XML
		maskImage3 = (ImageView) v.findViewById(R.id.image8m_3);
		maskImage4 = (ImageView) v.findViewById(R.id.image8m_4);
		maskImage5 = (ImageView) v.findViewById(R.id.image8m_5);
		maskImage6 = (ImageView) v.findViewById(R.id.image8m_6);
		maskImage7 = (ImageView) v.findViewById(R.id.image8m_7);
		frameImage = (ImageView) v.findViewById(R.id.image8m_frame);
		frameImage.setImageResource(R.drawable.frame_8);
		
		rootLayout = (RelativeLayout) v.findViewById(R.id.root_relative8m);
		sourceBitmap = TwoDimActivity.sourceBitmap;

		// The root becomes a screenWidth-by-screenWidth square centred in its parent, so every
		// margin below uses screenWidth as both the width and the height of the area.
		LayoutParams params = new LayoutParams(screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(params);

		// Masks 19 to 25 pair with sources 1 to 7 and with matrices and views 1 to 7; they must be
		// decoded here before their widths are used for the sizes below.
		EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_1);
		EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_2);
		EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_3);
		EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_4);
		EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_5);
		EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_6);
		EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_8_7);

		// Declaring relatively to screenWidth (parent width)
		maskSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500f * screenWidth);
		maskSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500f * screenWidth);
		maskSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500f * screenWidth);
		maskSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500f * screenWidth);
		maskSize5 = (int) (EffectBitmaps.effectBitmap23.getWidth() / 500f * screenWidth);
		maskSize6 = (int) (EffectBitmaps.effectBitmap24.getWidth() / 500f * screenWidth);
		maskSize7 = (int) (EffectBitmaps.effectBitmap25.getWidth() / 500f * screenWidth);

		// Every source copy has exactly its mask's pixel size, so at identity scale the source and
		// the mask line up pixel for pixel; the source's own aspect ratio is not kept.
		EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
		EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
		EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
		EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
		EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);      // resizing bitmaps
		EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6, true);
		EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, maskSize7, maskSize7, true);

		// Each decoded mask is replaced by a square copy of the same size as its source copy, and
		// the render methods size their output from these replacements.
		EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
		EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
		EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
		EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
		EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
		EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, maskSize6, maskSize6, true);
		EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, maskSize7, maskSize7, true);

		// The first mask is centred: with screenWidth 1080 and size 432 each margin is 540 - 216 =
		// 324, so the view spans 324 to 756 on both axes.
		LayoutParams params1 = new LayoutParams(maskSize1, maskSize1);
		params1.setMargins((screenWidth / 2 - (maskSize1 / 2)),
				(screenWidth / 2 - (maskSize1 / 2)),
				(screenWidth / 2 - (maskSize1 / 2)),
				(screenWidth / 2 - (maskSize1 / 2)));
		maskImage1.setLayoutParams(params1);

		LayoutParams params2 = new LayoutParams(maskSize2, maskSize2);
		// The second mask sits above the centre: its top margin is the centre minus 1.37 sizes, so
		// for size 200 it is 540 - 274 = 266 with a 1080-pixel screen.
		params2.setMargins((screenWidth / 2 - (maskSize2 / 2)),
				(int) (screenWidth / 2 - maskSize2 * 1.37f),
				(screenWidth / 2 - (maskSize2 / 2)),
				(int) (screenWidth / 2 - (maskSize2 * 1.37f)));
		maskImage2.setLayoutParams(params2);

		LayoutParams params3 = new LayoutParams(maskSize3, maskSize3);
		// The third mask is right of the centre, starting size / 3.95 past it, and its top is 0.93
		// sizes above the centre; its right and bottom margins are zero.
		params3.setMargins(
				      (int) (screenWidth / 2 + maskSize3/3.95f),
				      (int) (screenWidth / 2 - (maskSize3 * 0.93f)),
							  0,
							  0);
		maskImage3.setLayoutParams(params3);

		LayoutParams params4 = new LayoutParams(maskSize4, maskSize4);
		// The fourth mask shares the third one's left edge but starts only 0.06 sizes above the
		// centre, which places it lower right.
		params4.setMargins(
				(int) (screenWidth / 2 + maskSize4 / 3.95f),
				(int) (screenWidth / 2 - (maskSize4 * 0.06f)),
				0,
				0);
		maskImage4.setLayoutParams(params4);

		LayoutParams params5 = new LayoutParams(maskSize5, maskSize5);
		// The fifth mask is horizontally centred and starts size / 2.67 below the centre.
		params5.setMargins((screenWidth / 2 - (maskSize5 / 2)),
				(int) (screenWidth / 2 + (maskSize5 / 2.67f)),
				0,
				0);
		maskImage5.setLayoutParams(params5);

		LayoutParams params6 = new LayoutParams(maskSize6, maskSize6);
		// Dividing by 0.8 is 1.25 sizes left of the centre, so the sixth mask's right edge lands
		// 0.25 sizes left of it; its vertical offset matches the fourth mask.
		params6.setMargins((int) (screenWidth / 2 - (maskSize6 / 0.8f)),
				        (int) (screenWidth / 2 - (maskSize6 * 0.06f)),
				        0,
				        0);
		maskImage6.setLayoutParams(params6);

		LayoutParams params7 = new LayoutParams(maskSize7, maskSize7);
		// The seventh mask mirrors the third: it has the sixth mask's left edge and the third
		// mask's top.
		params7.setMargins((int) (screenWidth / 2 - (maskSize7 / 0.8f)),
				        (int) (screenWidth / 2 - (maskSize7 * 0.93f)),
				        0,
				        0);
		maskImage7.setLayoutParams(params7);

		// The starting scale of 1.2 lies inside limitScale's range of 1 to 3, and it enlarges each
		// source copy beyond its mask so that the whole mask is covered before any touch.
		matrix1.setScale(1.2f, 1.2f);
		matrix2.setScale(1.2f, 1.2f);
		matrix3.setScale(1.2f, 1.2f);       // Controls scaling of each mask (original bitmap)
		matrix4.setScale(1.2f, 1.2f);
		matrix5.setScale(1.2f, 1.2f);
		matrix6.setScale(1.2f, 1.2f);
		matrix7.setScale(1.2f, 1.2f);

		// The touch listener is set only on the frame view, so one gesture moves all seven
		// pictures together.
		frameImage.setOnTouchListener(new MaskTouchListener());

		// The first render runs here, so the masks show pictures before any touch arrives.
		renderMask1();
		renderMask2();
		renderMask3();
		renderMask4();
		renderMask5();
		renderMask6();
		renderMask7();

		return v;
	}

	/**
	 * Turns touch gestures into pan or pinch-zoom changes applied equally to all seven matrices,
	 * then clamps each matrix and renders every mask again.
	 */
	public class MaskTouchListener implements OnTouchListener {

		/**
		 * These snapshots are taken when a gesture starts; each move rebuilds a matrix from its
		 * snapshot plus the total movement, so the small changes from each event do not pile up.
		 */
		Matrix savedMatrix1 = new Matrix();
		Matrix savedMatrix2 = new Matrix();
		Matrix savedMatrix3 = new Matrix();
		Matrix savedMatrix4 = new Matrix();
		Matrix savedMatrix5 = new Matrix();
		Matrix savedMatrix6 = new Matrix();
		Matrix savedMatrix7 = new Matrix();

		/**
		 * Zero means ignore moves, 1 means pan and 2 means pinch; mode 2 is entered only from
		 * ACTION_POINTER_DOWN.
		 */
		int touchMode = 0; // None = 0, Pan = 1, Scale = 2;

		PointF startPoint = new PointF();
		PointF midPoint = new PointF();

		/**
		 * The finger distance when the second finger went down; it is the divisor of the pinch
		 * scale ratio.
		 */
		float oldDist = 1;
		/**
		 * These are shared by all masks: setImageSize overwrites them just before each
		 * limitTranslate call, so the bounds always belong to the mask being clamped.
		 */
		int imageWidth;
		int imageHeight;

		@Override
		public boolean onTouch(View mask, MotionEvent event) {

			logEvent(event);

			maskImage3.bringToFront();

			// Masking removes the pointer-index bits, so a second finger's down and up events
			// match the ACTION_POINTER_* cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) { // ACTION_MASK needed for multi-touch

			case MotionEvent.ACTION_DOWN: // Start here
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

			// Lifting any finger stops the gesture; one finger left on screen does not pan again
			// until a fresh ACTION_DOWN.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				// A pan starting at (100, 100) that is now at (130, 90) translates each snapshot
				// by (30, -10).
				if (touchMode == 1) {
					matrix1.set(savedMatrix1);
					matrix2.set(savedMatrix2);
					matrix3.set(savedMatrix3);
					matrix4.set(savedMatrix4);
					matrix5.set(savedMatrix5);
					matrix6.set(savedMatrix6);
					matrix7.set(savedMatrix7);

					matrix1.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix2.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix3.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix4.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix5.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix6.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

					matrix7.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

				} else if (touchMode == 2) {

					// A spacing of 10 pixels or less is ignored to avoid dividing by or jumping on
					// tiny distances; fingers moving from 200 to 300 apart scale by 1.5 around the
					// saved midpoint.
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix1.set(savedMatrix1);
						matrix2.set(savedMatrix2);
						matrix3.set(savedMatrix3);
						matrix4.set(savedMatrix4);
						matrix5.set(savedMatrix5);
						matrix6.set(savedMatrix6);
						matrix7.set(savedMatrix7);


						float scale = (newDist / oldDist);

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

			// If the second finger lands 10 pixels or less away, the mode stays as it was and no
			// snapshot is taken.
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix1.set(matrix1);
					savedMatrix2.set(matrix2);
					savedMatrix3.set(matrix3);
					savedMatrix4.set(matrix4);
					savedMatrix5.set(matrix5);
					savedMatrix6.set(matrix6);
					savedMatrix7.set(matrix7);


					midPoint(midPoint, event);
					touchMode = 2;
				}
				break;
			}

			// Clamping runs after every event, including down and up. Scale is clamped first
			// because the translation bounds depend on it, and the image size must be read just
			// before the translation clamp that uses it.
			limitScale(matrix1);
			setImageSize(maskImage1);
			limitTranslate(matrix1);
			limitScale(matrix2);
			setImageSize(maskImage2);
			limitTranslate(matrix2);
			limitScale(matrix3);
			setImageSize(maskImage3);
			limitTranslate(matrix3);

			limitScale(matrix4);
			setImageSize(maskImage4);
			limitTranslate(matrix4);
			limitScale(matrix5);
			setImageSize(maskImage5);
			limitTranslate(matrix5);
			limitScale(matrix6);
			setImageSize(maskImage6);
			limitTranslate(matrix6);
			limitScale(matrix7);
			setImageSize(maskImage7);
			limitTranslate(matrix7);
			maskImage1.setImageMatrix(matrix1);
			maskImage2.setImageMatrix(matrix2);
			maskImage3.setImageMatrix(matrix3);

			maskImage4.setImageMatrix(matrix4);
			maskImage5.setImageMatrix(matrix5);
			maskImage6.setImageMatrix(matrix6);
			maskImage7.setImageMatrix(matrix7);

			// Rendering each mask
			renderMask1();
			renderMask2();
			renderMask3();

			renderMask4();
			renderMask5();
			renderMask6();
			renderMask7();

			return true;
		}

		/** Sets imageWidth and imageHeight from the given mask's drawable bounds. */
		private void setImageSize(ImageView image) {
			// The bounds come from the drawable the view holds at this moment, which after the
			// first render is the composited bitmap set by renderMask.
			Rect imageBounds = image.getDrawable().getBounds();
			imageWidth = imageBounds.right - imageBounds.left;
			imageHeight = imageBounds.bottom - imageBounds.top;
		}

		/** Builds a description of an event; the result is not used. */
		private void logEvent(MotionEvent event) {

			String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
					"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

			StringBuilder formattedEvent = new StringBuilder();
			// The raw action still holds the pointer-index bits that are shifted out below.
			int actionIndex = event.getAction();
			int action = actionIndex & MotionEvent.ACTION_MASK;

			formattedEvent.append("event ACTION_").append(actionNames[action]);

			if (action == MotionEvent.ACTION_POINTER_DOWN
					|| action == MotionEvent.ACTION_POINTER_UP) {

				formattedEvent.append("(pid ").append(
						actionIndex >> MotionEvent.ACTION_POINTER_ID_SHIFT);

				formattedEvent.append(")");
			}

			formattedEvent.append("[");

			for (int index = 0; index < event.getPointerCount(); index++) {

				formattedEvent.append("#").append(index);

				formattedEvent.append("(pid ").append(event.getPointerId(index));

				formattedEvent.append(")=").append((int) event.getX(index))
						.append(",").append((int) event.getY(index));

				if (index + 1 < event.getPointerCount()) {
					formattedEvent.append(";");
				}

			}

			formattedEvent.append("]");

		}

		/**
		 * Determine the space between the first two fingers
		 */
		private float spacing(MotionEvent event) {
			// Uses pointers 0 and 1, so at least two pointers must be down; callers only use it in
			// pointer-down and pinch moves. Offsets of 30 and 40 give 50.
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		/**
		 * Calculate the mid point of the first two fingers
		 */
		private void midPoint(PointF point, MotionEvent event) {
			// Averages the first two pointers; fingers at (100, 200) and (300, 400) give (200,
			// 300).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * Each axis's scale entry is clamped on its own to the range 1 to 3 by writing the matrix
		 * values directly, so the translation is not adjusted to match and a pinch to 3.6 simply
		 * becomes 3.
		 */
		private void limitScale(Matrix matrix) {

			final float maximumScale = 3; // Maximum scaling factor
			final float minimumScale = 1; // Minimum scaling factor

			float[] values = new float[9];

			matrix.getValues(values);

			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			if (scaleX > maximumScale) {

				scaleX = maximumScale;
			} else if (scaleX < minimumScale) {

				scaleX = minimumScale;
			}

			if (scaleY > maximumScale) {

				scaleY = maximumScale;
			} else if (scaleY < minimumScale) {

				scaleY = minimumScale;
			}

			values[Matrix.MSCALE_X] = scaleX;
			values[Matrix.MSCALE_Y] = scaleY;

			matrix.setValues(values);

		}

		/** Keeps the scaled image covering the mask area. */
		private void limitTranslate(Matrix matrix) {

			// This offset is zero, so it never changes the bounds here.
			int extraOffsetY = 0;

			float[] values = new float[9];

			matrix.getValues(values);

			float translateX = values[Matrix.MTRANS_X];
			float translateY = values[Matrix.MTRANS_Y];

			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			// Because the right bound works out to 0, the translation range is from -w(s - 1) to
			// 0; for w = 400 and s = 1.5 that is -200 to 0, so the 600-pixel image always covers
			// the 400-pixel area. At scale 1 both bounds are 0 and no panning is possible.
			float leftBoundary = (-imageWidth + extraOffsetY) * (scaleX - 1);
			float rightBoundary = leftBoundary + imageWidth * (scaleX - 1);

			float topBoundary = (-imageHeight + extraOffsetY) * (scaleY - 1);
			float bottomBoundary = topBoundary + imageHeight * (scaleY - 1);

			// The order of the two checks only matters if the bounds cross, which with scales of 1
			// or more does not happen.
			if (translateX > rightBoundary) {

				translateX = rightBoundary;

			}

			if (translateX < leftBoundary) {

				translateX = leftBoundary;

			}
			if (translateY > bottomBoundary) {
				translateY = bottomBoundary;

			}

			if (translateY < topBoundary) {

				translateY = topBoundary;

			}

			values[Matrix.MTRANS_X] = translateX;
			values[Matrix.MTRANS_Y] = translateY;

			matrix.setValues(values);

		}
	}


	/**
	 * Draws source copy 1 through matrix1 onto a transparent canvas the size of mask 19, keeps
	 * only the parts the mask covers, then shows the result in the first mask view and returns it.
	 * If an Exception is thrown, a toast appears and the return value is null when the bitmap was
	 * never created.
	 */
	public Bitmap renderMask1 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			// Anti-aliasing and filtering smooth the scaled and translated source when it is drawn
			// through the matrix.
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);


			canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage1.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;
	}

	/**
	 * Same steps as renderMask1, pairing source copy 2, matrix2, mask 20 and the second mask view.
	 */
	public Bitmap renderMask2 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			// Drawn at the origin with no matrix, so the mask stays fixed while only the picture
			// under it moves.
			canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage2.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

	/**
	 * Same steps as renderMask1, pairing source copy 3, matrix3, mask 21 and the third mask view.
	 */
	public Bitmap renderMask3 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage3.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

	/**
	 * Same steps as renderMask1, pairing source copy 4, matrix4, mask 22 and the fourth mask view.
	 */
	public Bitmap renderMask4 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage4.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

	/**
	 * Same steps as renderMask1, pairing source copy 5, matrix5, mask 23 and the fifth mask view.
	 */
	public Bitmap renderMask5 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);


			canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage5.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

	/**
	 * Same steps as renderMask1, pairing source copy 6, matrix6, mask 24 and the sixth mask view.
	 */
	public Bitmap renderMask6 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);


			canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			maskImage6.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

	/**
	 * Same steps as renderMask1, pairing source copy 7, matrix7, mask 25 and the seventh mask
	 * view.
	 */
	public Bitmap renderMask7 () {
		Bitmap returnedBitmap = null;

		try {
			final Canvas canvas = new Canvas();
			returnedBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Config.ARGB_8888);
			canvas.setBitmap(returnedBitmap);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);

			// *****Filer the src image

			paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);

			// Remove the xfer mode for the next time ...
			paint.setXfermode(null);

			// Replacing the view's bitmap also changes the drawable that setImageSize reads on the
			// next touch event.
			maskImage7.setImageBitmap(returnedBitmap);

		} catch (Exception burn) {
			Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return returnedBitmap;

	}

}
