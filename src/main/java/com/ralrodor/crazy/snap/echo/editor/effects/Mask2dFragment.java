/*
 * Builds a four-mask photo effect: the shared source picture is scaled into four squares, each
 * clipped by the alpha of its own mask drawable and shown in an ImageView stacked inside a
 * centered square layout. onCreateView sizes and positions the four views, seeds four transform
 * matrices at 1.2x and renders once. TouchHandler then applies the same drag or pinch to all four
 * matrices, clamps them and renders every mask again. The matrices, mask sizes and views are
 * fields read by both the renderers and the touch handler, and the bitmaps travel through static
 * fields of EffectBitmaps, so onCreateView must run before any render or touch.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class Mask2dFragment extends android.support.v4.app.Fragment {
	
	private ImageView frameView, maskView1, maskView2, maskView3, maskView4;
	private RelativeLayout rootLayout;
	
	/**
	 * Read from the display metrics; only the width drives sizes, because the root layout is a
	 * square with screenWidth on each side.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Edge length in pixels of each mask and of its copy of the source, set in onCreateView; the
	 * touch handler also uses sizes 2 to 4 as clamp extents.
	 */
	private int maskSize1;
	private int maskSize2;
	private int maskSize3;
	private int maskSize4;
	
	/**
	 * Per-mask transforms from the scaled source into the mask canvas; all four take the same
	 * gestures, start at a uniform 1.2 scale and are clamped by TouchHandler.
	 */
	Matrix matrix1 = new Matrix();
	Matrix matrix2 = new Matrix();
	Matrix matrix3 = new Matrix();
	Matrix matrix4 = new Matrix();
	/**
	 * Shared static reference taken from TwoDimActivity.sourceBitmap in each onCreateView; it must
	 * be non-null then, since the scaling calls that use it sit outside any try block.
	 */
	public static Bitmap sourceBitmap;
	
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.effect2d_4m, null);
                
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                screenWidth = displaymetrics.widthPixels;
        		screenHeight = displaymetrics.heightPixels;
        		
        		maskView1 = (ImageView) v.findViewById(R.id.image2d4_1);
        		maskView2 = (ImageView) v.findViewById(R.id.image2d4_2);
        		maskView3 = (ImageView) v.findViewById(R.id.image2d4_3);
        		maskView4 = (ImageView) v.findViewById(R.id.image2d4_4);
        		frameView = (ImageView) v.findViewById(R.id.image2d4_frame);
        		rootLayout = (RelativeLayout) v.findViewById(R.id.root_relative2d4m);
                sourceBitmap = TwoDimActivity.sourceBitmap;
        		
        		
        		// A screenWidth by screenWidth square centered in its parent, so every mask margin
        		// below is measured within one square whose side equals the screen width.
        		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        		rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        		
        		rootLayout.setLayoutParams(rootLayoutParams);
        		
        		EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_9_mask1);
        		EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_9_mask2);
        		EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_9_mask3);
        		EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_9_mask4);
        		
        		// The mask width is read against a 500-pixel reference square and scaled to the
        		// screen width, e.g. a 250-pixel mask on a 1080-pixel screen gives (250 / 500) *
        		// 1080 = 540. Only the width is used, so each mask becomes square.
        		maskSize1 = (int)((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenWidth);
        		maskSize2 = (int)((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenWidth);
        		maskSize3 = (int)((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenWidth);
        		maskSize4 = (int)((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * screenWidth);

        		
        		// The source is resized to each mask's square so source and mask share one pixel
        		// grid before DST_IN compositing; a non-square source is stretched, not cropped.
        		EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        		EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        		EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        		EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
        		
        		
        		// The masks are resized to the same squares, replacing the decoded originals in
        		// the static fields; each render takes its output size from these.
        		EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        		EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        		EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        		EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
        		
        		
        		int width1 = screenWidth;
        		int width2 = screenWidth;
        		int width3 = screenWidth;
        		int width4 = screenWidth;
        		int frameWidth = screenWidth;
        		
        		
        		//Mask 1
        		RelativeLayout.LayoutParams maskLayoutParams1 = new RelativeLayout.LayoutParams(maskSize1, maskSize1);
        		// Pinned to the top-left corner so the margins alone set the position.
        		maskLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		maskLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		
        		// Centers the view in the square: horizontally by half its size, vertically by
        		// size / 1.97, which lifts it slightly. For screenWidth 1080 and size 540: left
        		// 540 - 270 = 270, top (int)(540 - 274.11) = 265.
        		maskLayoutParams1.setMargins((screenWidth/2) - (maskSize1/2), (int)((screenWidth/2) - (maskSize1/1.97f)), 0, 0);
        		maskView1.setLayoutParams(maskLayoutParams1);
        		
        		
        		//Mask 2
        		RelativeLayout.LayoutParams maskLayoutParams2 = new RelativeLayout.LayoutParams(maskSize2, maskSize2);
        		maskLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		maskLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		
        		// Same centering as the first mask, using this mask's size.
        		maskLayoutParams2.setMargins((screenWidth/2) - (maskSize2/2), (int)((screenWidth/2) - (maskSize2/1.97f)), 0, 0);
        		maskView2.setLayoutParams(maskLayoutParams2);
        		
        		
        		//Mask 3
        		RelativeLayout.LayoutParams maskLayoutParams3 = new RelativeLayout.LayoutParams(maskSize3, maskSize3);
        		maskLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		maskLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		
        		maskLayoutParams3.setMargins((screenWidth/2) - (maskSize3/2), (int)((screenWidth/2) - (maskSize3/1.97f)), 0, 0);
        		maskView3.setLayoutParams(maskLayoutParams3);
        		
        		
        		//Mask 4
        		RelativeLayout.LayoutParams maskLayoutParams4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
        		maskLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		maskLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		
        		maskLayoutParams4.setMargins((screenWidth/2) - (maskSize4/2), (int)((screenWidth/2) - (maskSize4/1.97f)), 0, 0);
        		maskView4.setLayoutParams(maskLayoutParams4);
        		
        		
        		// Starting slightly zoomed lets clampTranslate allow some panning at once: at
        		// scale 1.2 and size 540 each offset may range over [-108, 0], while at scale 1
        		// that range would be [0, 0].
        		float maxZoom = 1.2f;
        		matrix1.setScale(maxZoom, maxZoom);
        		matrix2.setScale(maxZoom, maxZoom);
        		matrix3.setScale(maxZoom, maxZoom);
        		matrix4.setScale(maxZoom, maxZoom);
        		
        		
        		//Pan and zoom image
        		frameView.setOnTouchListener(new TouchHandler());
        		
        		
        		//Render the masks
        		renderMask1();
        		// Each render draws through its current matrix, so the starting 1.2 zoom shows
        		// before any touch.
        		renderMask2();
        		renderMask3();
        		renderMask4();
        	
                return v;
        }
        
        /**
         * Draws effectBitmap1 through matrix1 onto a fresh transparent canvas of the mask's size,
         * then draws the mask with DST_IN, which keeps drawn pixels only where the mask is opaque
         * and scales their alpha by the mask's alpha. The result is set on maskView1 and returned.
         * On an Exception a short toast is shown, and the return is null if bitmap creation failed
         * or the partly drawn bitmap if a later step failed.
         */
        public Bitmap renderMask1() {
        	Bitmap returnBitmap = null;
			try {
				Canvas canvas = new Canvas();
				// ARGB_8888 keeps an alpha channel, which the areas cleared by the mask need in
				// order to stay transparent.
				returnBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
	    		canvas.setBitmap(returnBitmap);
	    		
	    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    		paint.setAntiAlias(true);
	    		
	    		paint.setFilterBitmap(true);
	    		paint.setDither(true);
	    		
    			// The picture goes first: DST_IN keeps the destination, so it must already be on
    			// the canvas when the mask is drawn.
    			canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
    			
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    			// Drawn at the origin with no matrix, so the mask stays fixed while only the
    			// picture under it moves.
    			canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
    			paint.setXfermode(null);
    			
    			maskView1.setImageBitmap(returnBitmap);	      		
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
			}
        	return returnBitmap;
		}
        
        
        /**
         * Same compositing as renderMask1, using effectBitmap2, matrix2, the second mask and
         * maskView2.
         */
        public Bitmap renderMask2() {
        	Bitmap returnBitmap = null;
			try {
				Canvas canvas = new Canvas();
				returnBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
	    		canvas.setBitmap(returnBitmap);
	    		
	    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    		paint.setAntiAlias(true);
	    		
	    		paint.setFilterBitmap(true);
	    		paint.setDither(true);
	    		
    			canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
    			
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    			canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
    			paint.setXfermode(null);
    			
    			maskView2.setImageBitmap(returnBitmap);	      		
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
			}
        	return returnBitmap;
		}
        
        
        /**
         * Same compositing as renderMask1, using effectBitmap3, matrix3, the third mask and
         * maskView3.
         */
        public Bitmap renderMask3() {
        	Bitmap returnBitmap = null;
			try {
				Canvas canvas = new Canvas();
				returnBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
	    		canvas.setBitmap(returnBitmap);
	    		
	    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    		paint.setAntiAlias(true);
	    		
	    		paint.setFilterBitmap(true);
	    		paint.setDither(true);
	    		
    			canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
    			
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    			canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
    			paint.setXfermode(null);
    			
    			maskView3.setImageBitmap(returnBitmap);	      		
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
			}
        	return returnBitmap;
		}
        
        
        /**
         * Same compositing as renderMask1, using effectBitmap4, matrix4, the fourth mask and
         * maskView4.
         */
        public Bitmap renderMask4() {
        	Bitmap returnBitmap = null;
			try {
				Canvas canvas = new Canvas();
				returnBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
	    		canvas.setBitmap(returnBitmap);
	    		
	    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    		paint.setAntiAlias(true);
	    		
	    		paint.setFilterBitmap(true);
	    		paint.setDither(true);
	    		
    			canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
    			
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    			canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
    			paint.setXfermode(null);
    			
    			maskView4.setImageBitmap(returnBitmap);	      		
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
			}
        	return returnBitmap;
		}
        
        
        /**
         * Turns gestures on the frame view into one shared transform applied to all four matrices.
         * Each gesture snapshots the matrices when it begins, and every move rebuilds them from
         * that snapshot plus the total offset or scale since then, so per-event rounding does not
         * pile up. After each event the matrices are clamped, set on the views and rendered again.
         */
        public class TouchHandler implements View.OnTouchListener {

	      	/**
	      	 * Copies taken at ACTION_DOWN or at a valid second-finger down; every move starts over
	      	 * from these.
	      	 */
	      	Matrix savedMatrix1 = new Matrix();
			Matrix savedMatrix2 = new Matrix();
			Matrix savedMatrix3 = new Matrix();
			Matrix savedMatrix4 = new Matrix();

			/**
			 * NONE ignores moves, PAN follows one finger, PINCH_ZOOM scales by the change in
			 * finger spacing.
			 */
			static final int NONE = 0;
			static final int PAN = 1;
			static final int PINCH_ZOOM = 2;
	      	private int touchMode = NONE;
	      	
	      	/**
	      	 * startPoint is the first finger's position at ACTION_DOWN; maskMidPoint is the pivot
	      	 * between the first two fingers when a pinch begins.
	      	 */
	      	PointF startPoint = new PointF();
	      	PointF maskMidPoint = new PointF();

	      	/**
	      	 * Finger spacing when the pinch began; pinch mode is entered only when this exceeds 10
	      	 * pixels, so it is never zero as a divisor.
	      	 */
	      	float startDistance = 1f;
	      	
	      	/**
	      	 * Clamp extents for clampTranslate, assigned per matrix in onTouch before each call.
	      	 */
	      	int drawableHeight;
	      	int drawableWidth;

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		      	// The bounds of maskView1's drawable are the clamp size for matrix1; the other
		      	// matrices use their own mask sizes. They are reread on each event because
		      	// rendering replaces that drawable.
		      	Rect bounds = maskView1.getDrawable().getBounds();
		      	drawableWidth = bounds.right - bounds.left;
		      	drawableHeight = bounds.bottom - bounds.top;
		      	
		      	logEvent(event);
		      	
		      	maskView3.bringToFront();
		      	
		      	// Masking off the pointer index bits makes second-finger events compare equal to
		      	// POINTER_DOWN and POINTER_UP.
		      	switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_DOWN:
			        	savedMatrix1.set(matrix1);
			        	savedMatrix2.set(matrix2);
			        	savedMatrix3.set(matrix3);
			        	savedMatrix4.set(matrix4);
			          	
			          	// Moves are measured against this point, in the frame view's coordinates.
			          	startPoint.set(event.getX(), event.getY());
			          	
			          	touchMode = PAN;
			          	
			          	break;
			        case MotionEvent.ACTION_POINTER_DOWN:
			          	
			          	startDistance = spacing(event);
			          	// A second finger within 10 pixels of the first leaves the mode unchanged,
			          	// so a single-finger pan carries on.
			          	if (startDistance > 10f) { 
			          		savedMatrix1.set(matrix1);
			            	savedMatrix2.set(matrix2);
			            	savedMatrix3.set(matrix3);
			            	savedMatrix4.set(matrix4);
			            	midPoint(maskMidPoint, event); 
			            	touchMode = PINCH_ZOOM;
			          	}
			          	break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_POINTER_UP:
			          	// Lifting any finger ends the gesture; after a pinch the remaining finger
			          	// does not pan until a new ACTION_DOWN.
			          	touchMode = NONE;
			          	break;
			        case MotionEvent.ACTION_MOVE:
			          	// Resetting to the snapshot and adding the total drag since touch-down
			          	// means a 30-pixel drag moves every picture 30 pixels, however many move
			          	// events arrive.
			          	if (touchMode == PAN) {
			          		matrix1.set(savedMatrix1);
			            	matrix2.set(savedMatrix2);
			            	matrix3.set(savedMatrix3);
			            	matrix4.set(savedMatrix4);
			            	
			            	matrix1.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
			            	matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			            	matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			            	matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			            	
			          	} 
			          	else if (touchMode == PINCH_ZOOM) {
			          		float endDistance = spacing(event);
			          		if (endDistance > 10f) {
			          			matrix1.set(savedMatrix1);
			        			matrix2.set(savedMatrix2);
			        			matrix3.set(savedMatrix3);
			        			matrix4.set(savedMatrix4);
			          			
			            		// Ratio of current to starting spacing, applied around the pinch
			            		// midpoint: fingers going from 200 to 300 pixels apart give 1.5,
			            		// so a saved scale of 1.2 becomes 1.8 before clamping.
			            		float scale = endDistance / startDistance;
			            		matrix1.postScale(scale, scale, maskMidPoint.x, maskMidPoint.y);
			            		matrix2.postScale(scale, scale, maskMidPoint.x, maskMidPoint.y);
			            		matrix3.postScale(scale, scale, maskMidPoint.x, maskMidPoint.y);
			            		matrix4.postScale(scale, scale, maskMidPoint.x, maskMidPoint.y);
			            	}
			          	}
			          	
			          	break;
		          }
		      	
		      	// Clamping runs on every event, not only moves, and scale is clamped before
		      	// translation because the translation bounds depend on the scale.
		      	clampScale(matrix1);
		      	clampTranslate(matrix1);
		      	
		      	clampScale(matrix2);
		      	// drawableWidth and drawableHeight are shared fields, so each mask's size must be
		      	// assigned right before its own clampTranslate call.
		      	drawableWidth = drawableHeight = maskSize2;
		      	clampTranslate(matrix2);
		      	
		      	clampScale(matrix3);
		      	drawableWidth = drawableHeight = maskSize3;
		      	clampTranslate(matrix3);
		      	
		      	clampScale(matrix4);
		      	drawableWidth = drawableHeight = maskSize4;
		      	clampTranslate(matrix4);
		      	
		      	maskView1.setImageMatrix(matrix1);
		      	maskView2.setImageMatrix(matrix2);
		      	maskView3.setImageMatrix(matrix3);
		      	maskView4.setImageMatrix(matrix4);

		      	// Every event renders all four masks again from their scaled sources, so each move
		      	// redraws four bitmaps.
		      	renderMask1();
		      	renderMask2();
		      	renderMask3();
		      	renderMask4();
		      	
		      	// Returning true keeps the frame view receiving the rest of the gesture's events
		      	// after ACTION_DOWN.
		      	return true; // indicate event was handled
		    }

			/**
			 * Builds a text form of the event such as event ACTION_POINTER_DOWN(pid 1)[#0(pid
			 * 0)=120,340;#1(pid 1)=400,500], naming the action by its masked code as an index into
			 * names.
			 */
			private void logEvent(MotionEvent event) {
		      	String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , 
		          		"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		      	StringBuilder sb = new StringBuilder();
		      	int action = event.getAction();
		      	int actionCode = action & MotionEvent.ACTION_MASK;
		      	sb.append("event ACTION_" ).append(names[actionCode]);
		      	if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
		          	// Shifting right by ACTION_POINTER_ID_SHIFT extracts the index bits of the
		          	// pointer that went down or up.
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

			/** Determine the space between the first two fingers */
		    private float spacing(MotionEvent event) {
		      	// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the
		      	// event must hold at least two pointers.
		      	float x = event.getX(0) - event.getX(1);
		      	float y = event.getY(0) - event.getY(1);
		      	return (float) Math.sqrt(x * x + y * y);
		    }
			    
		    /** Calculate the midpoint between the first two fingers */
		    private void midPoint(PointF point, MotionEvent event) {
		      	// Averages the first two pointers, e.g. (100,200) and (300,400) give (200,300),
		      	// and writes the result into the given point.
		      	float x = event.getX(0) + event.getX(1);
		      	float y = event.getY(0) + event.getY(1);
		      	point.set(x / 2, y / 2);
		    }
		    
		    
		    /**
		     * Forces the x and y scale entries into [1, 3] by overwriting them in place: a pinch
		     * that would give 0.6 becomes 1 and one that would give 4 becomes 3. Translation is
		     * left as is for clampTranslate to fix afterwards.
		     */
		    private void clampScale(Matrix matrix) {
		    	float minScale = 1;
		    	float maxScale = 3;
		    	
		    	float[] values = new float[9];
		    	matrix.getValues(values);
		    	
		    	float scaleX = values[Matrix.MSCALE_X];
		    	float scaleY = values[Matrix.MSCALE_Y];
		    	
		    	if (scaleX < minScale) scaleX = minScale;
		    	if (scaleX > maxScale) scaleX = maxScale;
		    	if (scaleY < minScale) scaleY = minScale;
		    	if (scaleY > maxScale) scaleY = maxScale;
		    	
		    	values[Matrix.MSCALE_X] = scaleX;
		    	values[Matrix.MSCALE_Y] = scaleY;
		    	
		    	matrix.setValues(values);
		    }
		      
		      
		    /**
		     * Limits the offset so the scaled picture still covers a drawableWidth by
		     * drawableHeight area from the origin. With thisWidth and thisHeight at 0, minX is
		     * -drawableWidth * (scale - 1) and maxX is 0; for size 540 and scale 1.5 the x offset
		     * must lie in [-270, 0], so the left edge never passes right of 0 and the right edge,
		     * at 540 * 1.5 - 270 = 540, never passes left of the area's edge.
		     */
		    private void clampTranslate(Matrix matrix) {
		    	int thisWidth = 0;
		    	int thisHeight = 0;
		    	
		    	float minX;
		    	float minY;
		    	float maxX;
		    	float maxY;

		    	float[] values = new float[9];
		    	matrix.getValues(values);
		    	
		    	float currentX = values[Matrix.MTRANS_X];
		    	float currentY = values[Matrix.MTRANS_Y];
		    	
		    	float currentXSpan = drawableWidth * (values[Matrix.MSCALE_X] - 1);
		    	float currentYSpan = drawableHeight * (values[Matrix.MSCALE_Y] - 1);
		    	
		    	minX = (thisWidth-drawableWidth) * (values[Matrix.MSCALE_X] - 1);
		    	minY = (thisHeight-drawableHeight) * (values[Matrix.MSCALE_Y] - 1);
		    	
		    	maxX = currentXSpan + minX;
		    	maxY = currentYSpan + minY;
		    	
		    	// The upper bound is applied before the lower; since clampScale keeps scale at
		    	// least 1, minX never exceeds maxX and the order does not change the result.
		    	if (currentX > maxX) currentX = maxX;
		    	if (currentX < minX) currentX = minX;
		    	if (currentY > maxY) currentY = maxY;
		    	if (currentY < minY) currentY = minY;
		    	
		    	
		    	values[Matrix.MTRANS_X] = currentX;
		    	values[Matrix.MTRANS_Y] = currentY;
		    	
		    	matrix.setValues(values);
		    }
        }
}
