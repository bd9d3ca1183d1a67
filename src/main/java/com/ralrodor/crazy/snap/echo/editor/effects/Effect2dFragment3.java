/*
 * Builds a three-panel photo effect: the source picture is scaled into three square panels, each
 * cut to a mask shape, and dragging or pinching on a frame view pans and zooms all three panels
 * together. onCreateView sizes the panels from the mask widths and screen width, positions them,
 * then calls the three build methods. The touch listener rewrites the three shared Matrix fields,
 * clamps them, and calls the same build methods again. Intermediate bitmaps live in static
 * EffectBitmaps fields (1–3 for scaled sources, 19–21 for masks), so the build methods need
 * onCreateView to have filled them first.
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

public class Effect2dFragment3 extends Fragment {
    private ImageView leftImage;
    private ImageView centerImage;
    private ImageView rightImage;
    private ImageView frameImage;
    private RelativeLayout rootLayout;

    private int screenWidth;
    private int screenHeight;
    /**
     * Side length in pixels of each square panel, derived in onCreateView from its mask's width;
     * the touch listener also uses centerSize and rightSize as pan limits.
     */
    private int leftSize;
    private int centerSize;
    private int rightSize;
    
    /**
     * Source-to-panel transforms shared by the build methods, which draw through them, and the
     * touch listener, which rewrites them; onCreateView starts each at scale 1.2.
     */
    Matrix leftMatrix = new Matrix();
    Matrix centerMatrix = new Matrix();
    Matrix rightMatrix = new Matrix();
    
	/**
	 * Taken from TwoDimActivity.sourceBitmap in onCreateView; all three panels are cut from this
	 * picture.
	 */
	public static Bitmap sourceBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstnceState) {
        View view = inflater.inflate(R.layout.effect2d_3m, null);

    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	screenWidth = metrics.widthPixels;
    	screenHeight = metrics.heightPixels;
    			
        leftImage = (ImageView) view.findViewById(R.id.image2d3_1);
        centerImage = (ImageView) view.findViewById(R.id.image2d3_2);
        rightImage = (ImageView) view.findViewById(R.id.image2d3_3);
        frameImage = (ImageView) view.findViewById(R.id.image2d3_frame);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative2d3m);
        sourceBitmap = TwoDimActivity.sourceBitmap;
        
		// Makes the container a screen-width square centered in its parent, so the panel margins
		// below, computed from screenWidth, fit inside it.
		android.widget.RelativeLayout.LayoutParams imgParams = 
				new android.widget.RelativeLayout.LayoutParams(screenWidth, screenWidth);
		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(imgParams);
		
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_18_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_18_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_18_mask3);

        // Mask widths are measured against a 500-pixel reference width and scaled to the screen: a
        // mask 250 px wide on a 1080 px screen gives a 540 px panel. Each panel is square, using
        // the width for both sides.
        leftSize = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500.0f * screenWidth);
        centerSize = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500.0f * screenWidth);
        rightSize = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500.0f * screenWidth);

        // Source and mask for each panel are scaled to the same square size, so the DST_IN step in
        // the build methods lines them up pixel for pixel at the origin.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, 
        		leftSize, leftSize, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, 
        		centerSize, centerSize, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, 
        		rightSize, rightSize, true);

        // The decoded masks are replaced by their scaled copies; the build methods size their
        // output from these.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(
        		EffectBitmaps.effectBitmap19, leftSize, leftSize, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(
        		EffectBitmaps.effectBitmap20, centerSize, centerSize, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(
        		EffectBitmaps.effectBitmap21, rightSize, rightSize, true);

		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(leftSize, leftSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// A negative left margin of about a fifth of the panel pushes the left panel partly past
		// the container's left edge; the matching right margin keeps its width.
		params.setMargins(-(int)(leftSize/4.7f), 0, (int)(leftSize/4.7f), 0);
		leftImage.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = 
				new RelativeLayout.LayoutParams(centerSize, centerSize);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		// A left margin of half the screen minus half the panel centers this panel horizontally:
		// screen 1080 and panel 540 give 270.
		params1.setMargins((int)(screenWidth/2 - centerSize/2.0f), 0, -(int)(screenWidth/2 - centerSize/2.0f), 0);
		centerImage.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = 
				new RelativeLayout.LayoutParams(rightSize, rightSize);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		// Starts the right panel at about 36% of the screen width, for example 1080 / 2.75 ≈ 392.
		params2.setMargins((int)(screenWidth/2.75f), 0, -(int)(screenWidth/2.75f), 0);
		rightImage.setLayoutParams(params2);
        
        // Starting at 1.2 makes the scaled source 20% larger than its mask, leaving room to pan
        // right away; clampScale never lets it drop below 1.0.
        leftMatrix.setScale(1.2f, 1.2f);
        centerMatrix.setScale(1.2f, 1.2f);
        rightMatrix.setScale(1.2f, 1.2f);
        
		// Touches land on the frame view, but the listener moves all three panels at once.
		frameImage.setOnTouchListener(new MatrixTouchListener());
		
        // Must run after the masks, sources and matrices above are set, since the build methods
        // read them.
        buildLeftMask();
        buildCenterMask();
        buildRightMask();

        return view;
    }
    
    
    /**
     * Draws the left scaled source through leftMatrix onto a transparent mask-sized bitmap, then
     * draws the mask with DST_IN, which keeps source pixels only where the mask has alpha and
     * scales their alpha by it. The result is shown in leftImage and returned; if an exception
     * occurs the user sees a toast and the return is null or a partly drawn bitmap, depending on
     * where it failed.
     */
    public Bitmap buildLeftMask(){
    	Bitmap result=null;
        try {
            Canvas m1 = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            m1.setBitmap(result);
            Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p1.setAntiAlias(true);
            p1.setFilterBitmap(true);
            p1.setDither(true);
            m1.drawBitmap(EffectBitmaps.effectBitmap1, leftMatrix, p1);
            p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            m1.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, p1);
            // Clears the transfer mode so the Paint no longer composites with DST_IN.
            p1.setXfermode(null);

            leftImage.setImageBitmap(result);
        } catch (Exception e){
        	Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
         
        return result;
    }
    
    
    /**
     * Same steps as buildLeftMask, using the center source, the center mask and centerMatrix.
     */
    public Bitmap buildCenterMask(){
    	Bitmap result = null;
        try {
            Canvas m2 = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            m2.setBitmap(result);
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p2.setAntiAlias(true);
            p2.setFilterBitmap(true);
            p2.setDither(true);
            
            m2.drawBitmap(EffectBitmaps.effectBitmap2, centerMatrix, p2);

            p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            m2.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, p2);
            p2.setXfermode(null);

            centerImage.setImageBitmap(result);
        } catch (Exception e){
        	Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return result;
    }
    
    
    /**
     * Same steps as buildLeftMask, using the right source, the right mask and rightMatrix.
     */
    public Bitmap buildRightMask(){
    	Bitmap result = null;
        try {
            Canvas m3 = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            m3.setBitmap(result);
            Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p3.setAntiAlias(true);
            p3.setFilterBitmap(true);
            p3.setDither(true);
            m3.drawBitmap(EffectBitmaps.effectBitmap3, rightMatrix, p3);
            p3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            m3.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, p3);
            p3.setXfermode(null);

            rightImage.setImageBitmap(result);
        } catch (Exception e){
        	Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return result;
    }
	
	
	/**
	 * Turns drags and two-finger pinches into changes to the three panel matrices, clamps them and
	 * rebuilds the panels on every event.
	 */
	public class MatrixTouchListener implements View.OnTouchListener {

	       // These matrices will be used to move and zoom image
		int imageWidth, imageHeight;

	    /**
	     * Snapshot of each matrix at the start of a gesture; moves and zooms are applied to these
	     * snapshots, so each event sets the total change since the gesture began rather than
	     * adding to the last step.
	     */
	    Matrix startLeft = new Matrix();
	    Matrix startCenter = new Matrix();
	    Matrix startRight = new Matrix();
	    
	    int touchMode = 0;  //NONE       
	    /**
	     * Holds the first finger's position from ACTION_DOWN, while midPoint holds the pinch
	     * center from ACTION_POINTER_DOWN.
	     */
	    PointF startPoint = new PointF();
	    PointF midPoint = new PointF();
	    
	    /**
	     * Finger distance when the pinch began; the zoom factor is the current distance divided by
	     * this.
	     */
	    float startSpacing = 1;
	    
		@Override
		public boolean onTouch(View v, MotionEvent event) {

	    	// The left image's drawable size sets leftMatrix's limits; the others use their own sizes.
	    	Rect bounds = leftImage.getDrawable().getBounds();
	    	
	    	imageWidth = bounds.right-bounds.left;
	    	imageHeight = bounds.bottom-bounds.top;
	    	
	        logEvent(event);
	        // Keeps the right panel drawn above its sibling views on every touch.
	        rightImage.bringToFront();
	        
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
				startLeft.set(leftMatrix);
				startCenter.set(centerMatrix);
				startRight.set(rightMatrix);

				startPoint.set(event.getX(), event.getY());
	            touchMode = 1; // 0 = NONE, 1 = MOVE, 2 = ZOOM
	        break;
	                 
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP:
	            touchMode = 0;
	        break;
	           
	        case MotionEvent.ACTION_POINTER_DOWN:
	            startSpacing = spacing(event);
	            // A second finger counts as a pinch only if the fingers are more than 10 px apart,
	            // which also keeps the later division by startSpacing away from tiny values.
	            if (startSpacing > 10f) {
					startLeft.set(leftMatrix);
					startCenter.set(centerMatrix);
					startRight.set(rightMatrix);
					
	                midpoint(midPoint, event);
	                touchMode = 2;
	            }
	        break;
	              
	        case MotionEvent.ACTION_MOVE:
	            if (touchMode == 1) { // Move
	            	leftMatrix.set(startLeft);
	            	centerMatrix.set(startCenter);
	            	rightMatrix.set(startRight);
	          
	            	// Translation is the full offset from the DOWN point: a drag from (100,100) to
	            	// (130,80) shifts each snapshot by (30,-20).
	            	leftMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y); 
					centerMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y); 
					rightMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y); 
	            } else if (touchMode == 2) { // Zoom
	                float endSpacing = spacing(event);
	                if (endSpacing > 10f) {
	                	leftMatrix.set(startLeft);
	                	centerMatrix.set(startCenter);
						rightMatrix.set(startRight);

		                // Fingers 100 px apart at the start and 150 px now give scale 1.5, applied
		                // to each snapshot around the pinch center.
		                float scale = endSpacing / startSpacing;
	                    leftMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		                centerMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		                rightMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
	                }
	            }
	        break;
	        }

	    	// Clamping runs after every event, whatever the action.
	    	clampScale(leftMatrix);
	    	clampTranslate(leftMatrix);
	    	clampScale(centerMatrix);
	    	// clampTranslate reads imageWidth and imageHeight, so they must be set to the panel's
	    	// size before each call; the left panel uses the drawable bounds read at the top of
	    	// onTouch.
	    	imageWidth = imageHeight = centerSize;
	    	clampTranslate(centerMatrix);
	    	clampScale(rightMatrix);
	    	imageWidth = imageHeight = rightSize;
	    	clampTranslate(rightMatrix);
	        
	        leftImage.setImageMatrix(leftMatrix);
	        centerImage.setImageMatrix(centerMatrix);
	        rightImage.setImageMatrix(rightMatrix);
	        
	        // Rebuilds the composited panels so the new matrices show in the masked bitmaps.
	        buildLeftMask();
	        buildCenterMask();
	        buildRightMask();

	        return true; // indicate event was handled
	    }
	
	   


	   /**
	    * Builds a text description of the action and of every pointer's id and position; the
	    * action name comes from indexing names by the masked action code, and for pointer up or
	    * down the pointer id comes from the shifted action bits.
	    */
	   private void logEvent(MotionEvent event) {
	       String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	               "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	       StringBuilder sb = new StringBuilder();
	       int action = event.getAction();
	       int actionCode = action & MotionEvent.ACTION_MASK;
	       sb.append("event ACTION_" ).append(names[actionCode]);
	       if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	               || actionCode == MotionEvent.ACTION_POINTER_UP) {
	           sb.append("(pid " ).append(
	               action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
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
	   

	   // Determine the space between the first two fingers
	   private float spacing(MotionEvent event) {
	       // Needs at least two pointers; onTouch calls it only on POINTER_DOWN and on MOVE in
	       // zoom mode, which POINTER_UP and UP end.
	       float x = event.getX(0) - event.getX(1);
	       float y = event.getY(0) - event.getY(1);
	       return (float)Math.sqrt(x * x + y * y);
	   }

	   // Calculate the mid point of the first two fingers
	   private void midpoint(PointF point, MotionEvent event) {
	       float x = event.getX(0) + event.getX(1);
	       float y = event.getY(0) + event.getY(1);
	       point.set(x / 2, y / 2);
	   }

	   // Limit the scale
	   private void clampScale(Matrix matrix) {
		   // Clamps the x and y scale entries separately to 1.0–3.0 and leaves translation as it
		   // is, so a zoom past a limit can keep a translation computed for the unclamped scale;
		   // clampTranslate runs next to bring it back in range.
		   float[] v = new float[9];
	       matrix.getValues(v);
	       float sx = v[Matrix.MSCALE_X];
	       float sy = v[Matrix.MSCALE_Y];
	       
	       float MIN_ZOOM = 1.0f;
	       float MAX_ZOOM = 3.0f;

	       if(sx>MAX_ZOOM) sx = MAX_ZOOM;
	       else if(sx<MIN_ZOOM) sx = MIN_ZOOM; 
	       
	       if(sy>MAX_ZOOM) sy = MAX_ZOOM;
	       else if(sy<MIN_ZOOM) sy = MIN_ZOOM; 
	       
	       v[Matrix.MSCALE_X] = sx;
	       v[Matrix.MSCALE_Y] =sy;
	       
	       matrix.setValues(v);
	   }

	   // Limit the translation relative to the scaled image size
	   private void clampTranslate(Matrix matrix) {
		   float[] v = new float[9];
	       matrix.getValues(v);
	       float tx = v[Matrix.MTRANS_X];
	       float ty = v[Matrix.MTRANS_Y];
	       float sx = v[Matrix.MSCALE_X];
	       float sy = v[Matrix.MSCALE_Y];

	       float MAX_X = 0;
	       float MAX_Y = 0;

	       float MIN_X = -imageWidth+MAX_X;
	       float MIN_Y = -imageHeight+MAX_Y;

	       // The bounds work out to tx in [-imageWidth*(sx-1), 0]: a 540 px panel at scale 1.2 can
	       // pan from -108 to 0, so the 648 px scaled image always covers the panel. At scale 1.0
	       // both bounds are 0 and panning is locked.
	       MIN_X = (MIN_X)*(sx-1);
	       MIN_Y = (MIN_Y)*(sy-1);

	       MAX_X = MIN_X + imageWidth*(sx-1);
	       MAX_Y = MIN_Y + imageHeight*(sy-1);
	       
	       if(tx>MAX_X) tx = MAX_X;
	       if(tx<MIN_X) tx = MIN_X; 
	       
	       if(ty>MAX_Y) ty = MAX_Y;
	       if(ty<MIN_Y) ty = MIN_Y; 
	       
	       v[Matrix.MTRANS_X] = tx;
	       v[Matrix.MTRANS_Y] = ty;
	       matrix.setValues(v);
	   }
	}
	   
}
