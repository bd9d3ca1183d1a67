/*
 * Builds a four-layer masked photo effect. The source photo is scaled into four square copies,
 * each cut by its own mask image through DST_IN compositing and shown in its own ImageView inside
 * a square root layout as wide as the screen. onCreateView sizes everything from the screen width,
 * stores the bitmaps in static EffectBitmaps fields, and renders each layer once through
 * applyMask1 to applyMask4. Touches on the frame view drive one shared drag or pinch gesture
 * through MatrixTouchListener, which moves the four matrices together, clamps them and re-renders
 * all four layers on every event. The matrices are the state shared by the listener and the mask
 * methods, so they must be set before the first applyMask call.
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
import android.graphics.drawable.Drawable;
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

/**
 * TwoDimActivity.sourceBitmap must hold a bitmap before onCreateView runs, since it is scaled
 * there at once.
 */
public class MaskEffectFragment extends Fragment {

	
	/**
	 * Public and static, so it outlives this fragment instance; onCreateView overwrites it with
	 * TwoDimActivity's bitmap each time the view is built.
	 */
	public static Bitmap sourceBitmap;
	/**
	 * Each scaledSize is the side in pixels of one square layer, derived from its mask's decoded
	 * width against a 500-pixel reference width.
	 */
	private int screenWidth, screenHeight,scaledSize1,scaledSize2,scaledSize3,scaledSize4;
	private ImageView imageView1,imageView2,imageView3,imageView4,frameView;
	private RelativeLayout rootLayout;
	
	/**
	 * Per-layer image matrices, read by the applyMask methods when drawing the scaled photo and
	 * rewritten together by the touch listener; onCreateView starts them at scale 1.2 with no
	 * translation.
	 */
	Matrix matrix1 = new Matrix();
	Matrix matrix2 = new Matrix();
	Matrix matrix3 = new Matrix();
	Matrix matrix4 = new Matrix();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view =inflater.inflate(R.layout.effect2d_4m, null);
		DisplayMetrics metrics=getResources().getDisplayMetrics();
		screenWidth=metrics.widthPixels;
		screenHeight=metrics.heightPixels;
				
		imageView1=(ImageView)view.findViewById(R.id.image2d4_1);
		imageView2=(ImageView)view.findViewById(R.id.image2d4_2);
		imageView3=(ImageView)view.findViewById(R.id.image2d4_3);
		imageView4=(ImageView)view.findViewById(R.id.image2d4_4);
		frameView=(ImageView)view.findViewById(R.id.image2d4_frame);
		rootLayout=(RelativeLayout)view.findViewById(R.id.root_relative2d4m);

		sourceBitmap=TwoDimActivity.sourceBitmap;
		
		// The root layout becomes a square as wide as the screen, so the layer margins below are
		// measured from its center at screenWidth/2 on both axes.
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(params);
		// Masks are decoded first because their original widths set the layer sizes; further down
		// these fields are replaced with scaled copies.
		EffectBitmaps.effectBitmap19=BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_10_mask1);
		EffectBitmaps.effectBitmap20=BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_10_mask2);
		EffectBitmaps.effectBitmap21=BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_10_mask3);
		EffectBitmaps.effectBitmap22=BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_10_mask4);
		
		// Example: a mask 250 pixels wide on a 1080-pixel screen gives 250/500*1080 = 540; the
		// float division keeps the fraction until the int cast truncates.
		scaledSize1=(int)(EffectBitmaps.effectBitmap19.getWidth()/500f *screenWidth);  //mask
		scaledSize2=(int)(EffectBitmaps.effectBitmap20.getWidth()/500f *screenWidth);
		scaledSize3=(int)(EffectBitmaps.effectBitmap21.getWidth()/500f *screenWidth);
		scaledSize4=(int)(EffectBitmaps.effectBitmap22.getWidth()/500f *screenWidth);
		
		// Each layer gets its own square copy of the source at its mask's size, so photo and mask
		// line up pixel for pixel at scale 1; the source's aspect ratio is not kept.
		EffectBitmaps.effectBitmap1=Bitmap.createScaledBitmap(sourceBitmap, scaledSize1, scaledSize1, true);  //main
		EffectBitmaps.effectBitmap2=Bitmap.createScaledBitmap(sourceBitmap, scaledSize2, scaledSize2, true);
		EffectBitmaps.effectBitmap3=Bitmap.createScaledBitmap(sourceBitmap, scaledSize3, scaledSize3, true);
		EffectBitmaps.effectBitmap4=Bitmap.createScaledBitmap(sourceBitmap, scaledSize4, scaledSize4, true);
		
		// Masks are forced into the same square, which also stretches any mask whose height
		// differs from its width.
		EffectBitmaps.effectBitmap19=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, scaledSize1, scaledSize1, true);
		EffectBitmaps.effectBitmap20=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, scaledSize2, scaledSize2, true);
		EffectBitmaps.effectBitmap21=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, scaledSize3, scaledSize3, true);
		EffectBitmaps.effectBitmap22=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, scaledSize4, scaledSize4, true);
		
		RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(scaledSize1, scaledSize1);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The left margin centers the layer; dividing the top by 1.97 instead of 2 lifts it
		// slightly. Example: screenWidth 1080, size 540 gives left 540-270 = 270 and top
		// (int)(540-274.1) = 265.
		params1.setMargins(screenWidth/2-scaledSize1/2, (int)(screenWidth/2-(scaledSize1)/1.97f), 0, 0);
		imageView1.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(scaledSize2, scaledSize2);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Dividing by 2.02 nudges this layer right of center: with size 540 the left margin is
		// (int)(540-267.3) = 272.
		params2.setMargins((int)(screenWidth/2-(scaledSize2/2.02f)), (int)(screenWidth/2-(scaledSize2)/1.97f), 0, 0);
		imageView2.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(scaledSize3, scaledSize3);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params3.setMargins(screenWidth/2-(scaledSize3/2), (int)(screenWidth/2-(scaledSize3)/1.97f), 0, 0);
		imageView3.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4= new RelativeLayout.LayoutParams(scaledSize4, scaledSize4);
		params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params4.setMargins(screenWidth/2-(scaledSize4/2), (int)(screenWidth/2-(scaledSize4)/1.97f), 0, 0);
		imageView4.setLayoutParams(params4);
		
		// Starting above 1 leaves room to pan, because limitTranslation allows a shift of up to
		// size*(scale-1), which is 0 at scale 1.
		matrix1.setScale(1.2f, 1.2f);
		matrix2.setScale(1.2f, 1.2f);
		matrix3.setScale(1.2f, 1.2f);
		matrix4.setScale(1.2f, 1.2f);
		
		// Gestures are read from frameView rather than the layers, and the listener moves all four
		// matrices at once.
		frameView.setOnTouchListener(new MatrixTouchListener());
		// Each applyMask reads the matrices and bitmaps prepared above, so the first render has to
		// come after them.
		applyMask1();
		applyMask2();
		applyMask3();
		applyMask4();
		return view;
	}
	
/**
 * Composites layer 1 into a new bitmap the size of its mask: the photo copy is drawn through
 * matrix1, then the mask is drawn with DST_IN, which keeps the photo only where the mask is opaque
 * and scales its alpha by the mask's alpha. Any Exception shows a toast, and the method returns
 * whatever bitmap was created so far, null if creation itself failed.
 */
public Bitmap applyMask1() {
		
		Bitmap bitmap = null;
		Canvas canvas = null;
		try {
			canvas = new Canvas();
			// ARGB_8888 keeps an alpha channel, which DST_IN needs to store the mask's
			// transparency.
			bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			//main
			canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
			
			//mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, paint);
			paint.setXfermode(null);
			
			
			// A fresh bitmap is built on every call, and the touch listener calls this on every
			// event.
			imageView1.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bitmap;
	}

 /**
  * Same steps as applyMask1 for layer 2: photo copy effectBitmap2 through matrix2, cut by mask
  * effectBitmap20, shown in imageView2.
  */
 public Bitmap applyMask2() {
		
		Bitmap bitmap = null;
		Canvas canvas = null;
		try {
			canvas = new Canvas();
			bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			//main
			canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
			
			//mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, paint);
			paint.setXfermode(null);
			
			
			imageView2.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bitmap;
	}
 
 /**
  * Same steps as applyMask1 for layer 3, using effectBitmap3, matrix3, mask effectBitmap21 and
  * imageView3.
  */
 public Bitmap applyMask3() {
		
		Bitmap bitmap = null;
		Canvas canvas = null;
		try {
			canvas = new Canvas();
			bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			//main
			canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
			
			//mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, paint);
			paint.setXfermode(null);
			
			
			imageView3.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bitmap;
	}

 
 /**
  * Same steps as applyMask1 for layer 4, using effectBitmap4, matrix4, mask effectBitmap22 and
  * imageView4.
  */
 public Bitmap applyMask4() {
		
		Bitmap bitmap = null;
		Canvas canvas = null;
		try {
			canvas = new Canvas();
			bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			//main
			canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
			
			//mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, paint);
			paint.setXfermode(null);
			
			
			imageView4.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bitmap;
	}

/**
 * Runs one gesture for all four layers: ACTION_DOWN starts a drag, a second finger more than 10
 * pixels away starts a pinch, and any lifted finger ends it. Each move is applied to the matrices
 * saved when the current state began, not added to the previous move.
 */
public class MatrixTouchListener implements View.OnTouchListener {		
	        // matrices saved at the start of a gesture
	        
	        Matrix savedMatrix1 = new Matrix();
	        Matrix savedMatrix2 = new Matrix();    
	        Matrix savedMatrix3 = new Matrix();
	        Matrix savedMatrix4 = new Matrix();
	 
	 
	        /**
	         * Layer size read by limitTranslation; onTouch reassigns it before clamping each
	         * layer.
	         */
	        int imageWidth, imageHeight;
	 
	    // we can be in one of these 3 states
	        static final int NONE = 0;
	        static final int DRAG = 1;
	        static final int ZOOM = 2;
	        /**
	         * Starts at NONE, so moves before an ACTION_DOWN change nothing but still get clamped
	         * and redrawn.
	         */
	        int mode = NONE;
	 
	    // remember some things for dragging and zooming
	        PointF startPoint = new PointF();
	        
	        /**
	         * Pinch pivot, fixed when the second finger goes down.
	         */
	        PointF midPoint = new PointF();
	        /**
	         * ZOOM is entered only after this holds a spacing above 10, so the scale ratio never
	         * divides by less than 10.
	         */
	        float oldDistance = 1f;
	 
	    @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // handle touch events here
	    
	        // Get the dimensions of the drawable
	           Drawable bg = imageView1.getDrawable();
	       // The drawable bounds of imageView1 set imageWidth and imageHeight for matrix1; the
	       // other slots use their own sizes before their translation is clamped.
	       Rect bounds = bg.getBounds();
	       imageWidth = bounds.right - bounds.left;
	       imageHeight = bounds.bottom - bounds.top;
	    
	       // describe the touch event (the text is not used)
	           logEvent(event);
	           // Called on every event, so layer 3 is kept above its siblings in the root layout.
	           imageView3.bringToFront();  
	           
	    
	       switch (event.getAction() & MotionEvent.ACTION_MASK) {
	       case MotionEvent.ACTION_DOWN:
	           // Saving all four keeps the layers in step, since every move restores from these
	           // copies before applying its offset.
	           savedMatrix1.set(matrix1);
	           savedMatrix2.set(matrix2);
	           savedMatrix3.set(matrix3);
	           savedMatrix4.set(matrix4);
	        
	        startPoint.set(event.getX(), event.getY());
	        mode = DRAG;
	        break;
	        
	       case MotionEvent.ACTION_POINTER_DOWN:
	        // A spacing of 10 pixels or less leaves mode unchanged, so a drag started by the first
	        // finger goes on.
	        oldDistance = spacing(event);
	        
	        
	        if (oldDistance > 10f) {
	        	 
	            savedMatrix1.set(matrix1);
	            savedMatrix2.set(matrix2);
	            savedMatrix3.set(matrix3);
	            savedMatrix4.set(matrix4);
	        // Saving again here makes the pinch start from the result of any drag so far.
	        midPoint(midPoint, event);
	        mode = ZOOM;
	        }
	        break;
	        
	       case MotionEvent.ACTION_POINTER_UP:
	       case MotionEvent.ACTION_UP:
	           // Any lifted finger ends the gesture and the remaining finger does not drag until a
	           // new ACTION_DOWN, so ZOOM only runs while at least two pointers are down.
	           mode = NONE;
	           break;
	       case MotionEvent.ACTION_MOVE:
	        if (mode == DRAG) {
	        	matrix1.set(savedMatrix1);
	        	matrix2.set(savedMatrix2);
	        	matrix3.set(savedMatrix3);
	        	matrix4.set(savedMatrix4);
	        	
	        	// The offset is the total movement since ACTION_DOWN, applied after the saved
	        	// matrix; start (100,100) and now (130,90) give a shift of (30,-10).
	        	matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	        }
	        else if (mode == ZOOM) {
	        	 
	        	float newDistance = spacing(event);
                if (newDistance > 10f) {
                    matrix1.set(savedMatrix1);
                    matrix2.set(savedMatrix2);
                    matrix3.set(savedMatrix3);
                    matrix4.set(savedMatrix4);
                    // Ratio of current to starting spacing: 100 to 150 pixels gives 1.5, taking a
                    // saved scale of 1.2 to 1.8 around the midpoint.
                    float scaleSize = newDistance / oldDistance;
                    matrix1.postScale(scaleSize, scaleSize, midPoint.x, midPoint.y);
                    matrix2.postScale(scaleSize, scaleSize, midPoint.x, midPoint.y);
                    matrix3.postScale(scaleSize, scaleSize, midPoint.x, midPoint.y);
                    matrix4.postScale(scaleSize, scaleSize, midPoint.x, midPoint.y);
                    
                }
	        }
	        break;
	    
	       }
	    
	   // Scale is clamped before translation because the allowed translation range depends on the
	   // clamped scale.
	   limitScale(matrix1);
	   limitTranslation(matrix1);
	   
	   limitScale(matrix2);
	   // Order matters: matrix1 was clamped with the size read from its drawable, and this shared
	   // field must be reset before each later layer is clamped.
	   imageWidth = imageHeight = scaledSize2;
	   limitTranslation(matrix2);
	   
	   limitScale(matrix3);
	   imageWidth = imageHeight = scaledSize3;
	   limitTranslation(matrix3);
	   
	   limitScale(matrix4);
	   imageWidth = imageHeight = scaledSize4;
	   limitTranslation(matrix4);
	   
	   // The matrices shown here are the same clamped ones that the applyMask calls below draw
	   // through.
	   imageView1.setImageMatrix(matrix1);
	   imageView2.setImageMatrix(matrix2);
	   imageView3.setImageMatrix(matrix3);
	   imageView4.setImageMatrix(matrix4);
	          
	   applyMask1();
	   applyMask2();
	   applyMask3();
	   applyMask4();
	   
	   // Returning true on ACTION_DOWN keeps the rest of the gesture's events coming to this
	   // listener.
	   return true; // indicate event was handled
	   
	}
	
	/**
	 * Builds text such as "event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid 1)=300,400]";
	 * the action code indexes names directly, so codes 0 to 9 each have a label.
	 */
	private void logEvent(MotionEvent event) {
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE", "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if ((actionCode == MotionEvent.ACTION_POINTER_DOWN)
	        || (actionCode == MotionEvent.ACTION_POINTER_UP)) {
	    // The bits above ACTION_MASK, shifted down, give the number printed after pid for pointer
	    // events.
	    sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	    sb.append(")" );
	}
	    sb.append("[" );
	    for ( int i = 0 ; i < event.getPointerCount() ; i++) {
	    sb.append("#" ).append(i);
	    sb.append("(pid " ).append(event.getPointerId(i));
	    sb.append(")=" ).append((int) event.getX(i));
	    sb.append("," ).append((int) event.getY(i));
	        // The separator goes only between entries, never after the last.
	        if (i + 1 < event.getPointerCount()) sb.append(";" );
	}
	sb.append("]");
}
	
	/** Determine the space between the first two fingers */
private float spacing(MotionEvent event) {
	// Euclidean distance between pointer indexes 0 and 1: fingers at (0,0) and (60,80) give 100.
	// Callers reach it only on ACTION_POINTER_DOWN or in ZOOM mode, when a second pointer is down.
	float x = event.getX(0) - event.getX(1);
	float y = event.getY(0) - event.getY(1);
	return (float) Math.sqrt(x * x + y * y);
}

/** Calculate the mid point of the first two fingers */
private void midPoint(PointF point, MotionEvent event) {
	// Writes into the given PointF rather than returning a new one; fingers at (100,200) and
	// (300,400) give (200,300).
	float x = event.getX(0) + event.getX(1);
	float y = event.getY(0) + event.getY(1);
	point.set(x / 2, y / 2);
}

 
 /** Clamp the scale to between 1 and 3 in each direction */
private void limitScale(Matrix matrix) {
// extract the scale components
	float[] values = new float[9];
// Only the two scale entries are replaced, so translation stays as the gesture set it. Example: a
// pinch to 1.2*0.5 = 0.6 is raised to 1.0, and 1.2*3 = 3.6 drops to 3.0.
matrix.getValues(values);
float scaleX = values[Matrix.MSCALE_X];
float scaleY = values[Matrix.MSCALE_Y];
// clamp the change
if (scaleX > 3.0f) {
scaleX = 3.0f;
} else if (scaleX < 1.0f) {
scaleX = 1.0f;
}
if (scaleY > 3.0f) {
scaleY = 3.0f;
} else if (scaleY < 1.0f) {
scaleY = 1.0f;
}
values[Matrix.MSCALE_X] = scaleX;
values[Matrix.MSCALE_Y] = scaleY;
matrix.setValues(values);
}

 
 /** Clamp the translation so the scaled image keeps covering the view */
private void limitTranslation(Matrix matrix) {
// maxXoffset and maxYoffset start at 0 only to seed the minimums; after the next lines the allowed
// range on each axis runs from -size*(scale-1) to 0.
float maxXoffset = 0;
float maxYoffset = 0;
float[] values = new float[9];
matrix.getValues(values);
float transX = values[Matrix.MTRANS_X];
float transY = values[Matrix.MTRANS_Y];
float maxX = values[Matrix.MSCALE_X];
float maxY = values[Matrix.MSCALE_Y];
float scaleAdjX = maxX - 1.0f;
float scaleAdjY = maxY - 1.0f;
// Example: imageWidth 540 at scale 1.2 gives min -540*0.2 = -108 and max -108+108 = 0, so transX
// 30 becomes 0 and -200 becomes -108. At scale 1 both bounds are 0 and the layer cannot move.
float minXoffset = (maxXoffset -imageWidth )*scaleAdjX;
float minYoffset = (maxYoffset - imageHeight)*scaleAdjY;
maxXoffset = minXoffset + imageWidth *scaleAdjX;
maxYoffset = minYoffset + imageHeight*scaleAdjY;
if (transX > maxXoffset) transX = maxXoffset;
if (transX < minXoffset) transX = minXoffset;
if (transY > maxYoffset) transY = maxYoffset;
if (transY < minYoffset) transY = minYoffset;
// The scale entries are left as read, so limitScale has to run first for these bounds to match the
// final scale.
values[Matrix.MTRANS_X] = transX;
values[Matrix.MTRANS_Y] = transY;
matrix.setValues(values);
}
}

}
