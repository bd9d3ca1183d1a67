/*
 * Builds a five-layer stacked photo effect inside a square area as wide as the screen. It scales a
 * shared source bitmap and five mask drawables to per-layer square sizes derived from the screen
 * width, and places five ImageViews at fixed fractions of that width. Each layer is composited by
 * drawing the scaled source through its own matrix, then keeping only the pixels where the mask is
 * opaque. A touch listener on the frame view drags or pinch-zooms all five matrices together from
 * a snapshot taken at gesture start, clamps them, and recomposites every layer on each event.
 * State lives in static EffectBitmaps fields and the activity's shared bitmap, so onCreateView
 * must run before any makeLayer call or touch.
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

public class ThreeDimFragment5 extends Fragment
		 {

	/**
	 * Each layer view shows one composited bitmap; frameView is drawn with the frame drawable and
	 * receives all touches.
	 */
	private ImageView layer1, layer2, layer3, layer4, layer5;
	private ImageView frameView;
	/**
	 * Set from ThreeDimActivity.sharedBitmap in onCreateView; every layer bitmap is a scaled copy
	 * of it.
	 */
	public static Bitmap sourceBitmap;
	/**
	 * Each matrix places the scaled source inside its layer's canvas; all five start at scale 1.2
	 * and the touch listener changes them in step.
	 */
	Matrix layerMatrix1 = new Matrix();
	Matrix layerMatrix2 = new Matrix();
	Matrix layerMatrix3 = new Matrix();
	Matrix layerMatrix4 = new Matrix();
	Matrix layerMatrix5 = new Matrix();

	private RelativeLayout rootLayout;
	private int screenWidth;
	/**
	 * Side length in pixels of each square layer view, equal to the mask's width rescaled from a
	 * 500px design to screenWidth.
	 */
	private int layerSize1, layerSize2, layerSize3, layerSize4, layerSize5;

	/**
	 * Requires ThreeDimActivity.sharedBitmap to hold a bitmap before the view is created.
	 * The shared EffectBitmaps mask and layer fields are overwritten on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				com.ralrodor.crazy.snap.echo.editor.R.layout.effect_5m, null);
		// Every size and margin below is a multiple of this width, so the whole effect scales with
		// the device.
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		layer1 = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_1);
		layer2 = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_2);
		layer3 = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_3);
		layer4 = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_4);
		layer5 = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_5);
		frameView = (ImageView) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.image8_frame);
		frameView.setImageResource(com.ralrodor.crazy.snap.echo.editor.R.drawable.frame3d19);

		rootLayout = (RelativeLayout) view.findViewById(com.ralrodor.crazy.snap.echo.editor.R.id.root_relative5m);
		sourceBitmap = ThreeDimActivity.sharedBitmap;
		// The root is forced to a screenWidth square and centered, which matches the square layers
		// placed inside it.
		RelativeLayout.LayoutParams rootparam = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		rootparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(rootparam);

		// Masks are decoded at resource size first because their widths decide the layer sizes
		// before they are rescaled.
		EffectBitmaps.maskBitmap1 = BitmapFactory
				.decodeResource(getResources(), com.ralrodor.crazy.snap.echo.editor.R.drawable.mask_3d19_1);
		EffectBitmaps.maskBitmap2 = BitmapFactory
				.decodeResource(getResources(), com.ralrodor.crazy.snap.echo.editor.R.drawable.mask_3d19_2);
		EffectBitmaps.maskBitmap3 = BitmapFactory
				.decodeResource(getResources(), com.ralrodor.crazy.snap.echo.editor.R.drawable.mask_3d19_3);
		EffectBitmaps.maskBitmap4 = BitmapFactory
				.decodeResource(getResources(), com.ralrodor.crazy.snap.echo.editor.R.drawable.mask_3d19_4);
		EffectBitmaps.maskBitmap5 = BitmapFactory
				.decodeResource(getResources(), com.ralrodor.crazy.snap.echo.editor.R.drawable.mask_3d19_5);

		// Mask sizes are designed for a 500px wide frame
		layerSize1 = (int) (EffectBitmaps.maskBitmap1.getWidth() / 500f * screenWidth);
		layerSize2 = (int) (EffectBitmaps.maskBitmap2.getWidth() / 500f * screenWidth);
		layerSize3 = (int) (EffectBitmaps.maskBitmap3.getWidth() / 500f * screenWidth);
		layerSize4 = (int) (EffectBitmaps.maskBitmap4.getWidth() / 500f * screenWidth);
		layerSize5 = (int) (EffectBitmaps.maskBitmap5.getWidth() / 500f * screenWidth);

		// With a 250px mask on a 1080px screen, layerSize = 250 / 500 * 1080 = 540, so the source
		// becomes 540x540 whatever its aspect ratio, stretching non-square photos.
		EffectBitmaps.layerBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, layerSize1,
				layerSize1, true);
		EffectBitmaps.layerBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, layerSize2,
				layerSize2, true);
		EffectBitmaps.layerBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, layerSize3,
				layerSize3, true);
		EffectBitmaps.layerBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, layerSize4,
				layerSize4, true);
		EffectBitmaps.layerBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, layerSize5,
				layerSize5, true);

		// Each mask is replaced by a copy of the same square size as its layer bitmap, so the
		// composite canvas (sized from the mask) matches the view and the mask covers it exactly.
		EffectBitmaps.maskBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap1, layerSize1,
				layerSize1, true);
		EffectBitmaps.maskBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap2, layerSize2,
				layerSize2, true);
		EffectBitmaps.maskBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap3, layerSize3,
				layerSize3, true);
		EffectBitmaps.maskBitmap4 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap4, layerSize4,
				layerSize4, true);
		EffectBitmaps.maskBitmap5 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap5, layerSize5,
				layerSize5, true);

		// Margins are truncated to whole pixels before use, e.g. 1080 * 0.06 = 64.8 becomes 64;
		// each later layer sits further right and higher, giving a staggered stack.
		float layer1MarginLeft = (int) (screenWidth * (0.06f));
		float layer1MarginTop = (int) (screenWidth * (0.234f));

		float layer2MarginLeft = (int) (screenWidth * (0.128f));
		float layer2MarginTop = (int) (screenWidth * (0.19f));

		float layer3MarginLeft = (int) (screenWidth * (0.196f));
		float layer3MarginTop = (int) (screenWidth * (0.148f));

		float layer4MarginLeft = (int) (screenWidth * (0.262f));
		float layer4MarginTop = (int) (screenWidth * (0.1f));

		float layer5MarginLeft = (int) (screenWidth * (0.334f));
		float layer5MarginTop = (int) (screenWidth * (0.058f));

		RelativeLayout.LayoutParams layerparams = new RelativeLayout.LayoutParams(
				layerSize1, layerSize1);
		layerparams.setMargins((int) layer1MarginLeft, (int) layer1MarginTop, 0,
				0);
		layer1.setLayoutParams(layerparams);

		layerparams = new RelativeLayout.LayoutParams(layerSize2, layerSize2);
		// Unlike layers 1, 3 and 4, layers 2 and 5 also get negative right and bottom margins
		// equal to their left and top margins.
		layerparams.setMargins((int) layer2MarginLeft, (int) layer2MarginTop,
				(int) -layer2MarginLeft, (int) -layer2MarginTop);
		layer2.setLayoutParams(layerparams);

		layerparams = new RelativeLayout.LayoutParams(layerSize3, layerSize3);
		layerparams.setMargins((int) layer3MarginLeft, (int) layer3MarginTop, 0,
				0);
		layer3.setLayoutParams(layerparams);

		layerparams = new RelativeLayout.LayoutParams(layerSize4, layerSize4);
		layerparams.setMargins((int) layer4MarginLeft, (int) layer4MarginTop, 0,
				0);
		layer4.setLayoutParams(layerparams);

		layerparams = new RelativeLayout.LayoutParams(layerSize5, layerSize5);
		layerparams.setMargins((int) layer5MarginLeft, (int) layer5MarginTop,
				(int) -layer5MarginLeft, (int) -layer5MarginTop);
		layer5.setLayoutParams(layerparams);

		// A starting scale of 1.2 lies inside the clamp range of 1 to 3 and leaves room to pan:
		// for a 540px layer, translation can range from -108 to 0.
		layerMatrix1.setScale(1.2f, 1.2f);
		layerMatrix2.setScale(1.2f, 1.2f);
		layerMatrix3.setScale(1.2f, 1.2f);
		layerMatrix4.setScale(1.2f, 1.2f);
		layerMatrix5.setScale(1.2f, 1.2f);

		// Touches land on the frame view, so one gesture anywhere on the effect moves the content
		// of all five layers together.
		frameView.setOnTouchListener(new TouchMatrixListener());

		// Composing once here gives every layer content and gives layer1 a drawable, whose bounds
		// onTouch reads on every event.
		makeLayer1();
		makeLayer2();
		makeLayer3();
		makeLayer4();
		makeLayer5();
		return view;
	}

	/**
	 * Creates an ARGB_8888 canvas of the mask's size, draws the source through layerMatrix1, then
	 * draws the mask with DST_IN so the result keeps the photo only where the mask has alpha. The
	 * bitmap is also set on layer1; if anything throws an Exception, a short toast appears and
	 * null is returned, leaving the previous image shown.
	 */
	public Bitmap makeLayer1() {
		Bitmap result = null;
		try {
			Canvas c = new Canvas();
			result = Bitmap.createBitmap(EffectBitmaps.maskBitmap1.getWidth(),
					EffectBitmaps.maskBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);

			// The photo must be drawn before the mask: DST_IN scales the existing destination by
			// the mask's alpha, so drawing in the other order would leave no photo to cut.
			c.drawBitmap(EffectBitmaps.layerBitmap1, layerMatrix1, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(EffectBitmaps.maskBitmap1, 0, 0, p);

			p.setXfermode(null);
			layer1.setImageBitmap(result);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Same composite as makeLayer1, using mask 2, layerBitmap2 and layerMatrix2, and shown in
	 * layer2.
	 */
	public Bitmap makeLayer2() {
		Bitmap result = null;
		try {
			Canvas c = new Canvas();
			result = Bitmap.createBitmap(EffectBitmaps.maskBitmap2.getWidth(),
					EffectBitmaps.maskBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);

			c.drawBitmap(EffectBitmaps.layerBitmap2, layerMatrix2, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(EffectBitmaps.maskBitmap2, 0, 0, p);
			p.setXfermode(null);
			layer2.setImageBitmap(result);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	/**
	 * Same composite as makeLayer1, using the third mask, bitmap and matrix, and shown in layer3.
	 */
	public Bitmap makeLayer3() {
		Bitmap result = null;
		try {
			Canvas c = new Canvas();
			result = Bitmap.createBitmap(EffectBitmaps.maskBitmap3.getWidth(),
					EffectBitmaps.maskBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);

			c.drawBitmap(EffectBitmaps.layerBitmap3, layerMatrix3, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(EffectBitmaps.maskBitmap3, 0, 0, p);
			p.setXfermode(null);
			layer3.setImageBitmap(result);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	/**
	 * Same composite as makeLayer1, using the fourth mask, bitmap and matrix, and shown in layer4.
	 */
	public Bitmap makeLayer4() {
		Bitmap result = null;
		try {
			Canvas c = new Canvas();
			result = Bitmap.createBitmap(EffectBitmaps.maskBitmap4.getWidth(),
					EffectBitmaps.maskBitmap4.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);

			c.drawBitmap(EffectBitmaps.layerBitmap4, layerMatrix4, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(EffectBitmaps.maskBitmap4, 0, 0, p);
			p.setXfermode(null);
			layer4.setImageBitmap(result);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Same composite as makeLayer1, using the fifth mask, bitmap and matrix, and shown in layer5.
	 */
	public Bitmap makeLayer5() {
		Bitmap result = null;
		try {
			Canvas c = new Canvas();
			result = Bitmap.createBitmap(EffectBitmaps.maskBitmap5.getWidth(),
					EffectBitmaps.maskBitmap5.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);

			c.drawBitmap(EffectBitmaps.layerBitmap5, layerMatrix5, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(EffectBitmaps.maskBitmap5, 0, 0, p);
			p.setXfermode(null);
			layer5.setImageBitmap(result);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Runs a small gesture state machine in touchMode: 0 idle, 1 one-finger drag, 2 two-finger
	 * zoom. The saved matrices hold each layer's matrix at gesture start, so every move rebuilds
	 * it from that snapshot plus the total change instead of adding up small deltas.
	 */
	public class TouchMatrixListener implements View.OnTouchListener {
		/**
		 * Bounds used by clampTranslate; onTouch fills them from layer1's drawable, then
		 * overwrites them with each other layer's size before clamping that layer.
		 */
		int imageWidth, imageHeight;
		Matrix savedMatrix1 = new Matrix();
		Matrix savedMatrix2 = new Matrix();
		Matrix savedMatrix3 = new Matrix();
		Matrix savedMatrix4 = new Matrix();
		Matrix savedMatrix5 = new Matrix();

		int touchMode = 0;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		/**
		 * Finger distance when the second pointer went down; it is the divisor of the zoom ratio,
		 * kept above 10 by the checks below.
		 */
		float oldSpacing = 1f;

		/**
		 * Assumes layer1 already shows a drawable, which makeLayer1 sets during onCreateView. Its
		 * bounds match mask 1's size and limit layer 1's panning; other layers use their own size.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			Rect bitmapRect = layer1.getDrawable().getBounds();
			imageWidth = bitmapRect.right - bitmapRect.left;
			imageHeight = bitmapRect.bottom - bitmapRect.top;

			logEvent(ev);
			layer1.bringToFront();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			// The snapshot and start point fix the origin of the drag that follows.
			case MotionEvent.ACTION_DOWN:
				savedMatrix1.set(layerMatrix1);
				savedMatrix2.set(layerMatrix2);
				savedMatrix3.set(layerMatrix3);
				savedMatrix4.set(layerMatrix4);
				savedMatrix5.set(layerMatrix5);
				startPoint.set(ev.getX(), ev.getY());
				touchMode = 1;
				break;

			// Zoom mode starts only if the fingers are more than 10px apart, which keeps the later
			// ratio from dividing by a near-zero distance.
			case MotionEvent.ACTION_POINTER_DOWN:
				oldSpacing = spacing(ev);
				if (oldSpacing > 10f) {
					savedMatrix1.set(layerMatrix1);
					savedMatrix2.set(layerMatrix2);
					savedMatrix3.set(layerMatrix3);
					savedMatrix4.set(layerMatrix4);
					savedMatrix5.set(layerMatrix5);
					midPoint(midPoint, ev);
					touchMode = 2;
				}
				break;
			// Restoring the snapshot, then translating by the total offset: starting at (100,200)
			// and now at (130,180), each matrix gets postTranslate(30,-20).
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					layerMatrix1.set(savedMatrix1);
					layerMatrix2.set(savedMatrix2);
					layerMatrix3.set(savedMatrix3);
					layerMatrix4.set(savedMatrix4);
					layerMatrix5.set(savedMatrix5);
					layerMatrix1.postTranslate(ev.getX() - startPoint.x,
							ev.getY() - startPoint.y);
					layerMatrix2.postTranslate(ev.getX() - startPoint.x,
							ev.getY() - startPoint.y);
					layerMatrix3.postTranslate(ev.getX() - startPoint.x,
							ev.getY() - startPoint.y);
					layerMatrix4.postTranslate(ev.getX() - startPoint.x,
							ev.getY() - startPoint.y);
					layerMatrix5.postTranslate(ev.getX() - startPoint.x,
							ev.getY() - startPoint.y);
				} else if (touchMode == 2) {
					float newDist = spacing(ev);
					if (newDist > 10f) {
						layerMatrix1.set(savedMatrix1);
						layerMatrix2.set(savedMatrix2);
						layerMatrix3.set(savedMatrix3);
						layerMatrix4.set(savedMatrix4);
						layerMatrix5.set(savedMatrix5);
						// For spacing 200 at pointer down and 300 now, scale is 1.5, applied about
						// the finger midpoint from the gesture-start snapshot.
						float scale = newDist / oldSpacing;
						layerMatrix1.postScale(scale, scale, midPoint.x,
								midPoint.y);
						layerMatrix2.postScale(scale, scale, midPoint.x,
								midPoint.y);
						layerMatrix3.postScale(scale, scale, midPoint.x,
								midPoint.y);
						layerMatrix4.postScale(scale, scale, midPoint.x,
								midPoint.y);
						layerMatrix5.postScale(scale, scale, midPoint.x,
								midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so moving the remaining finger does nothing
			// until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;
			}
			// Clamping runs after every event type. Layer1 is clamped with the drawable bounds
			// read at the top of onTouch, so it must come before imageWidth and imageHeight are
			// reassigned for the other layers.
			clampScale(layerMatrix1);
			clampTranslate(layerMatrix1);
			clampScale(layerMatrix2);
			imageWidth = imageHeight = layerSize2;
			clampTranslate(layerMatrix2);
			clampScale(layerMatrix3);
			imageWidth = imageHeight = layerSize3;
			clampTranslate(layerMatrix3);
			clampScale(layerMatrix4);
			imageWidth = imageHeight = layerSize4;
			clampTranslate(layerMatrix4);
			clampScale(layerMatrix5);
			imageWidth = imageHeight = layerSize5;
			clampTranslate(layerMatrix5);

			layer1.setImageMatrix(layerMatrix1);
			layer2.setImageMatrix(layerMatrix2);
			layer3.setImageMatrix(layerMatrix3);
			layer4.setImageMatrix(layerMatrix4);
			layer5.setImageMatrix(layerMatrix5);

			// All five layers are recomposited from their new matrices, which allocates five
			// bitmaps on every touch event.
			makeLayer1();
			makeLayer2();
			makeLayer3();
			makeLayer4();
			makeLayer5();
			return true; // indicate event was handled
		}

		/**
		 * Bounds for clampScale; each scale factor is limited to the range 1 to 3.
		 */
		private static final int MAX_ZOOM = 3;

		private static final int MIN_ZOOM = 1;

		private void logEvent(MotionEvent ev) {
			String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
					"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
			StringBuilder sb = new StringBuilder();
			int action = ev.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			sb.append("event ACTION_").append(names[actionCode]);
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN
					|| actionCode == MotionEvent.ACTION_POINTER_UP) {
				sb.append("(pid ").append(
						action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				sb.append(")");
			}
			sb.append("[");
			for (int i = 0; i < ev.getPointerCount(); i++) {
				sb.append("#").append(i);
				sb.append("(pid ").append(ev.getPointerId(i));
				sb.append(")=").append((int) ev.getX(i));
				sb.append(",").append((int) ev.getY(i));
				if (i + 1 < ev.getPointerCount())
					sb.append(";");
			}
			sb.append("]");
		}

		/**
		 * Euclidean distance between pointers 0 and 1; it is only called on POINTER_DOWN or in
		 * zoom mode, when two pointers are down.
		 */
		private float spacing(MotionEvent ev) {
			float x = ev.getX(0) - ev.getX(1);
			float y = ev.getY(0) - ev.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Averages the first two pointers and writes the result into the given point, so the
		 * shared midPoint field is reused.
		 */
		private void midPoint(PointF point, MotionEvent ev) {
			float x = ev.getX(0) + ev.getX(1);
			float y = ev.getY(0) + ev.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * Clamps the x and y scale entries independently, e.g. 3.6 becomes 3 and 0.8 becomes 1,
		 * leaving the translation untouched. clampTranslate runs after this, so it sees the
		 * clamped scale.
		 */
		private void clampScale(Matrix m) {
			float[] values = new float[9];
			m.getValues(values);
			float currentScaleX = values[Matrix.MSCALE_X];
			float currentScaleY = values[Matrix.MSCALE_Y];
			float scaleX = currentScaleX, scaleY = currentScaleY;
			if (currentScaleX > MAX_ZOOM) {
				scaleX = MAX_ZOOM;
			} else if (currentScaleX < MIN_ZOOM) {
				scaleX = MIN_ZOOM;
			}
			if (currentScaleY > MAX_ZOOM) {
				scaleY = MAX_ZOOM;
			} else if (currentScaleY < MIN_ZOOM) {
				scaleY = MIN_ZOOM;
			}
			values[Matrix.MSCALE_X] = scaleX;
			values[Matrix.MSCALE_Y] = scaleY;
			m.setValues(values);
		}

		/**
		 * Keeps the scaled image covering its view along both axes. With size 540 and scale 1.2,
		 * minX is -108 and maxX is 0, so a translation of -150 becomes -108 and +20 becomes 0. At
		 * scale 1 both bounds are 0, which pins the image in place.
		 */
		private void clampTranslate(Matrix m) {
			float[] values = new float[9];
			m.getValues(values);
			float currentTransX = values[Matrix.MTRANS_X];
			float currentTransY = values[Matrix.MTRANS_Y];
			float transX = currentTransX, transY = currentTransY;
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];
			float extraScaleX = scaleX - 1;
			float extraScaleY = scaleY - 1;
			// Keep the scaled image covering the view: translation stays between -size * (scale - 1) and 0
			float minX = -imageWidth * extraScaleX;
			float minY = -imageHeight * extraScaleY;
			float maxX = minX + imageWidth * extraScaleX;
			float maxY = minY + imageHeight * extraScaleY;
			if (currentTransX > maxX) {
				transX = maxX;
			}
			if (transX < minX) {
				transX = minX;
			}
			if (currentTransY > maxY) {
				transY = maxY;
			}
			if (transY < minY) {
				transY = minY;
			}
			values[Matrix.MTRANS_X] = transX;
			values[Matrix.MTRANS_Y] = transY;
			m.setValues(values);
		}

	}

}
