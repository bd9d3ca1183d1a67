/*
 * Shows nine mask-shaped windows onto one cropped photo inside a square as wide as the screen,
 * under a frame image, and lets the user pan and pinch the photo in all nine windows at once.
 * onCreateView decodes nine mask drawables and scales each mask, plus a copy of the shared source
 * bitmap, to the same screen-relative square size. It then places the nine views with fixed
 * fractional margins and renders each window once. A touch listener on the frame view changes nine
 * Matrix fields in lockstep, clamps their scale and translation, and calls the nine render methods
 * again, each rebuilding its window from scratch. The source and every scaled bitmap live in
 * static fields of EffectsCreationActivity and EffectBitmaps, so the source must be set before the
 * view is created.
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

public class MaskEditorFragment extends Fragment {

	
	private int	screenWidth;
	/**
	 * Static reference to the cropped image taken from the activity; every window is cut from
	 * scaled copies of it.
	 */
	public static Bitmap sourceBitmap;
	private RelativeLayout rootLayout;
	
	
	/**
	 * One transform per window, applied to that window's scaled source copy when it is drawn; all
	 * nine get the same pan and pinch changes, though each is clamped against its own window size.
	 */
	Matrix			matrix1		=	new Matrix();
	Matrix			matrix2		=	new Matrix();
	Matrix			matrix3		=	new Matrix();
	Matrix			matrix4		=	new Matrix();
	Matrix			matrix5		=	new Matrix();
	Matrix			matrix6		=	new Matrix();
	Matrix			matrix7		=	new Matrix();
	Matrix			matrix8		=	new Matrix();
	Matrix			matrix9		=	new Matrix();
	private ImageView maskView1;
	private ImageView maskView2;
	private ImageView maskView3;
	private ImageView maskView4;
	private ImageView maskView5;
	private ImageView maskView6;
	private ImageView maskView7;
	private ImageView maskView8;
	private ImageView maskView9;
	private ImageView frameView;
	/**
	 * Side length in pixels of each square window, shared by the window's view, its mask bitmap
	 * and its source copy.
	 */
	private int size1;
	private int size2;
	private int size3;
	private int size4;
	private int size5;
	private int size6;
	private int size7;
	private int size8;
	private int size9;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view; the square size of the container is set below in code.
		View v	=	inflater.inflate(R.layout.effect_9m, null);
		
		screenWidth	=	getResources().getDisplayMetrics().widthPixels;
		maskView1	=	(ImageView)v.findViewById(R.id.image7_1);
		maskView2	=	(ImageView)v.findViewById(R.id.image7_2);
		maskView3	=	(ImageView)v.findViewById(R.id.image7_3);
		maskView4	=	(ImageView)v.findViewById(R.id.image7_4);
		maskView5	=	(ImageView)v.findViewById(R.id.image7_5);
		maskView6	=	(ImageView)v.findViewById(R.id.image7_6);
		maskView7	=	(ImageView)v.findViewById(R.id.image7_7);
		maskView8	=	(ImageView)v.findViewById(R.id.image7_8);
		maskView9	=	(ImageView)v.findViewById(R.id.image7_9);
		frameView	=	(ImageView)v.findViewById(R.id.image7_frame);
		frameView.setImageResource(R.drawable.frame_2);
		rootLayout	=	(RelativeLayout)v.findViewById(R.id.root_relative9m);
		// Must be non-null here, because every window's source copy is scaled from it a few lines
		// below.
		sourceBitmap	=	EffectsCreationActivity.croppedBitmap;
		// The container becomes a centred square as wide as the screen, matching the width that
		// every size and margin below is computed from.
		RelativeLayout.LayoutParams params	=	new	RelativeLayout.LayoutParams(screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(params);
		
		// Masks are decoded into shared static slots; the last four go into effectBitmap22 to
		// effectBitmap25, which the sixth to ninth render methods use as their masks.
		EffectBitmaps.stickerBitmap1= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_1);
		EffectBitmaps.stickerBitmap2= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_2);
		EffectBitmaps.stickerBitmap3= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_3);
		EffectBitmaps.stickerBitmap4= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_4);
		EffectBitmaps.stickerBitmap5= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_5);
		EffectBitmaps.effectBitmap22= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_6);
		EffectBitmaps.effectBitmap23= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_7);
		EffectBitmaps.effectBitmap24= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_8);
		EffectBitmaps.effectBitmap25= BitmapFactory.decodeResource(getResources(),R.drawable.mask_2_9);
		
		// Mask sizes are designed for a 500px wide layout and scaled to the screen width
		size1=((int)((EffectBitmaps.stickerBitmap1.getWidth()/(float)500)*screenWidth));
		// Example: a mask decoded 250 pixels wide on a 1080-pixel screen gives 250 / 500 * 1080 =
		// 540, truncated to int. These widths must be read before the masks are replaced by their
		// scaled copies below.
		size2=((int)((EffectBitmaps.stickerBitmap2.getWidth()/(float)500)*screenWidth));
		size3=((int)((EffectBitmaps.stickerBitmap3.getWidth()/(float)500)*screenWidth));
		size4=((int)((EffectBitmaps.stickerBitmap4.getWidth()/(float)500)*screenWidth));
		size5=((int)((EffectBitmaps.stickerBitmap5.getWidth()/(float)500)*screenWidth));
		size6=((int)((EffectBitmaps.effectBitmap22.getWidth()/(float)500)*screenWidth));
		size7=((int)((EffectBitmaps.effectBitmap23.getWidth()/(float)500)*screenWidth));
		size8=((int)((EffectBitmaps.effectBitmap24.getWidth()/(float)500)*screenWidth));
		size9=((int)((EffectBitmaps.effectBitmap25.getWidth()/(float)500)*screenWidth));
		
		
		// Each window gets its own square copy of the source at its size, so a non-square crop is
		// stretched to a square; at identity it lines up pixel for pixel with the mask drawn at
		// 0,0.
		EffectBitmaps.effectBitmap1	=	Bitmap.createScaledBitmap(sourceBitmap, size1, size1, true);
		EffectBitmaps.effectBitmap2	=	Bitmap.createScaledBitmap(sourceBitmap, size2, size2, true);
		EffectBitmaps.effectBitmap3	=	Bitmap.createScaledBitmap(sourceBitmap, size3, size3, true);
		EffectBitmaps.effectBitmap4	=	Bitmap.createScaledBitmap(sourceBitmap, size4, size4, true);
		EffectBitmaps.effectBitmap5	=	Bitmap.createScaledBitmap(sourceBitmap, size5, size5, true);
		EffectBitmaps.effectBitmap6	=	Bitmap.createScaledBitmap(sourceBitmap, size6, size6, true);
		EffectBitmaps.effectBitmap7	=	Bitmap.createScaledBitmap(sourceBitmap, size7, size7, true);
		EffectBitmaps.effectBitmap8	=	Bitmap.createScaledBitmap(sourceBitmap, size8, size8, true);
		EffectBitmaps.effectBitmap9	=	Bitmap.createScaledBitmap(sourceBitmap, size9, size9, true);
		
		
		// The decoded masks are replaced by size-by-size copies, so mask and source copy share
		// dimensions; the render methods size their output bitmaps from these.
		EffectBitmaps.stickerBitmap1= Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, size1, size1, true);
		EffectBitmaps.stickerBitmap2= Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2, size2, size2, true);
		EffectBitmaps.stickerBitmap3= Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3, size3, size3, true);
		EffectBitmaps.stickerBitmap4= Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap4, size4, size4, true);
		EffectBitmaps.stickerBitmap5= Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap5, size5, size5, true);
		EffectBitmaps.effectBitmap22= Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, size6, size6, true);
		EffectBitmaps.effectBitmap23= Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, size7, size7, true);
		EffectBitmaps.effectBitmap24= Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, size8, size8, true);
		EffectBitmaps.effectBitmap25= Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, size9, size9, true);
		
		
		// Placement offsets, all fractions of the screen width; on a 1000-pixel screen these are
		// 72, 184 and 434 pixels, and 156 for egsh1.
		float egsL	=	screenWidth*(0.072f);
		float egsR	=	screenWidth*(0.184f);
		float egsRR	=	screenWidth*(0.434f);
		
		int egsh1	=	(int) (screenWidth*(0.156f));
		
		
		// More margin fractions: on a 1000-pixel screen they come to 12, 200, 270, 170 and 20
		// pixels.
		int egsh2	=	(int) (screenWidth*(0.012f));
		int egsh3	=	(int) (screenWidth*(0.2f));
		int egsh4	=	(int) (screenWidth*(0.27f));
		int egsw5	=	screenWidth;
		int egsh6	=	(int) (screenWidth*(0.17f));
		int egsh7	=	(int) (screenWidth*(0.02f));

		
		
	    // Window 1 hangs from the bottom, its left edge at half the screen minus size1 / 1.8, a
	    // little left of centre; width 1080 and size1 540 give 540 - 300 = 240. The negative
	    // bottom margin pushes it partly below the container's bottom edge.
	    android.widget.RelativeLayout.LayoutParams step1paramsLogo1  = new android.widget.RelativeLayout.LayoutParams(size1, size1);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins((int) (screenWidth/2 - ((float)size1 / 1.8f)), 0, 0, -egsh1);
	    maskView1.setLayoutParams(step1paramsLogo1);
	    // Windows 2 to 4 also align to the bottom; negative left margins push them past the left
	    // edge, and bottom margins of a tenth or an eighth of their size lift windows 3 and 4.
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size2, size2);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins(-egsh2, 0, 0, 0);
	    maskView2.setLayoutParams(step1paramsLogo1);
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size3, size3);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins(-egsh3, 0, 0, size3/10);
	    maskView3.setLayoutParams(step1paramsLogo1);
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size4, size4);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins(-egsh4, 0, 0, size4/8);
	    maskView4.setLayoutParams(step1paramsLogo1);
	    // Windows 5 to 7 have no alignment rules, so they start at the top-left corner, moved only
	    // by their margins; windows 6 and 7 use equal and opposite left and right margins.
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size5, size5);
	    step1paramsLogo1.setMargins(-(int) egsL, 0, 0, 0);
	    maskView5.setLayoutParams(step1paramsLogo1);
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size6, size6);
	    step1paramsLogo1.setMargins((int) egsR, 0, -(int) egsR, 0);
	    maskView6.setLayoutParams(step1paramsLogo1);
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size7, size7);
	    step1paramsLogo1.setMargins((int) egsRR, 0, -(int) egsRR, 0);
	    maskView7.setLayoutParams(step1paramsLogo1);
	    // Windows 8 and 9 are pinned to the bottom-right corner, with negative margins letting
	    // them spill past the right or bottom edge.
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size8, size8);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins(0, 0, -egsh6, size8/10);
	    maskView8.setLayoutParams(step1paramsLogo1);
	    step1paramsLogo1 = new android.widget.RelativeLayout.LayoutParams(size9, size9);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    step1paramsLogo1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    step1paramsLogo1.setMargins(0, 0, 0, -egsh7);
	    maskView9.setLayoutParams(step1paramsLogo1);
		// A starting scale of 1.2 makes each source copy larger than its window, leaving room to
		// pan; it lies inside the 1.0 to 3.0 range of limitScale, and with zero translation it
		// passes limitTranslation.
		matrix1.setScale(1.2f, 1.2f);
		matrix2.setScale(1.2f, 1.2f);
		matrix3.setScale(1.2f, 1.2f);
		matrix4.setScale(1.2f, 1.2f);
		matrix5.setScale(1.2f, 1.2f);
		matrix6.setScale(1.2f, 1.2f);
		matrix7.setScale(1.2f, 1.2f);
		matrix8.setScale(1.2f, 1.2f);
		matrix9.setScale(1.2f, 1.2f);
		// Only the frame view listens for touches, and one gesture there drives all nine windows.
		frameView.setOnTouchListener(new TouchMatrixListener());
		// First render of every window with the starting matrices; this also gives each view the
		// drawable whose bounds the touch listener reads.
		renderMask1();
		renderMask2();
		renderMask3();
		renderMask4();
		renderMask5();
		renderMask6();
		renderMask7();
		renderMask8();
		renderMask9();
		return v;
	}

	/**
	 * Turns one-finger drags into a shared pan and two-finger pinches into a shared zoom for all
	 * nine matrices. Each move restores the matrices from snapshots taken when the gesture began
	 * and applies the whole change since then, so small steps do not pile up across move events.
	 */
	public class TouchMatrixListener	implements	View.OnTouchListener{
		
		
		/**
		 * Snapshots of the nine matrices taken at the start of a drag or pinch.
		 */
		public Matrix	startMatrix1	=new Matrix();
		public Matrix	startMatrix2	=new Matrix();
		public Matrix	startMatrix3	=new Matrix();
		public Matrix	startMatrix4	=new Matrix();
		public Matrix	startMatrix5	=new Matrix();
		public Matrix	startMatrix6	=new Matrix();
		public Matrix	startMatrix7	=new Matrix();
		public Matrix	startMatrix8	=new Matrix();
		public Matrix	startMatrix9	=new Matrix();
		
		
		
		/**
		 * 0 means idle, 1 dragging, 2 pinching; set by down events and cleared by any up event.
		 */
		int 		touchMode		=	0;
		PointF		startPoint		=	new PointF();
		PointF		midPoint		=	new PointF();
		/**
		 * Finger distance when the pinch started, used as the divisor for the zoom factor.
		 */
		float		oldDist			=	1f;
		
		int	width1,height1;
		int	width2,height2;
		int	width3,height3;
		int	width4,height4;
		int	width5,height5;
		int	width6,height6;
		int	width7,height7;
		int	width8,height8;
		int	width9,height9;
		
		
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The bounds are read on every event. Each mask's width and height feed limitTranslation.
			// Each view must already hold a drawable.
			Rect r1		=	maskView1.getDrawable().getBounds();
			Rect r2		=	maskView2.getDrawable().getBounds();
			Rect r3		=	maskView3.getDrawable().getBounds();
			Rect r4		=	maskView4.getDrawable().getBounds();
			Rect r5		=	maskView5.getDrawable().getBounds();
			Rect r6		=	maskView6.getDrawable().getBounds();
			Rect r7		=	maskView7.getDrawable().getBounds();
			Rect r8		=	maskView8.getDrawable().getBounds();
			Rect r9		=	maskView9.getDrawable().getBounds();
			
			
			// For a rendered window the drawable bounds equal the mask's size, so these are the
			// sizes from onCreateView.
			width1		=	r1.right-r1.left;
			height1		=	r1.bottom-r1.top;
			
			width2		=	r2.right-r2.left;
			height2		=	r2.bottom-r2.top;

			width3		=	r3.right-r3.left;
			height3		=	r3.bottom-r3.top;

			width4		=	r4.right-r4.left;
			height4		=	r4.bottom-r4.top;

			width5		=	r5.right-r5.left;
			height5		=	r5.bottom-r5.top;

			width6		=	r6.right-r6.left;
			height6		=	r6.bottom-r6.top;

			width7		=	r7.right-r7.left;
			height7		=	r7.bottom-r7.top;

			width8		=	r8.right-r8.left;
			height8		=	r8.bottom-r8.top;

			width9		=	r9.right-r9.left;
			height9		=	r9.bottom-r9.top;

			
			logEvent(event);
			// Moves window 3 to the top of its parent's drawing order on every event.
			maskView3.bringToFront();
			// ACTION_MASK strips the pointer index bits, so pointer down and up events from any
			// finger reach the matching cases.
			switch(event.getAction()&MotionEvent.ACTION_MASK){
			
			case MotionEvent.ACTION_DOWN:
				// A drag begins: the matrices and the finger position are saved so each move
				// applies the full offset from here.
				startMatrix1.set(matrix1);
				startMatrix2.set(matrix2);
				startMatrix3.set(matrix3);
				startMatrix4.set(matrix4);
				startMatrix5.set(matrix5);
				startMatrix6.set(matrix6);
				startMatrix7.set(matrix7);
				startMatrix8.set(matrix8);
				startMatrix9.set(matrix9);
				startPoint.set(event.getX(), event.getY());
				touchMode	=	1;
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only if the two fingers are more than 10 pixels apart, which
				// keeps the later division by oldDist away from tiny values; otherwise the mode
				// stays as it was.
				oldDist	=	spacing(event);
				if(oldDist	>	10f){
					startMatrix1.set(matrix1);
					startMatrix2.set(matrix2);
					startMatrix3.set(matrix3);
					startMatrix4.set(matrix4);
					startMatrix5.set(matrix5);
					startMatrix6.set(matrix6);
					startMatrix7.set(matrix7);
					startMatrix8.set(matrix8);
					startMatrix9.set(matrix9);
					
					midPoint(midPoint, event);
					touchMode	=	2;
				}
				break;
				
			// Lifting any finger ends the gesture; a finger still down does not pan again until a
			// new down event.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode	=	0;
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move starts from the snapshot and adds the total displacement; down at
				// (100,200) and now at (130,180) moves every matrix by (30,-20).
				if(touchMode	==	1){
					matrix1.set(startMatrix1);
					matrix2.set(startMatrix2);
					matrix3.set(startMatrix3);
					matrix4.set(startMatrix4);
					matrix5.set(startMatrix5);
					matrix6.set(startMatrix6);
					matrix7.set(startMatrix7);
					matrix8.set(startMatrix8);
					matrix9.set(startMatrix9);
					
					
					
					matrix1.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix2.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix3.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix4.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix5.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix6.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix7.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix8.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
					matrix9.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);
				}else if (touchMode ==2){
					// The zoom factor is the current distance over the starting distance, applied
					// around the midpoint fixed when the pinch began; fingers going from 100 to
					// 150 pixels apart give 1.5. Moves with the fingers 10 pixels apart or less
					// leave the matrices unchanged.
					float newDist =	spacing(event);
					if(newDist	>	10f){
						matrix1.set(startMatrix1);
						matrix2.set(startMatrix2);
						matrix3.set(startMatrix3);
						matrix4.set(startMatrix4);
						matrix5.set(startMatrix5);
						matrix6.set(startMatrix6);
						matrix7.set(startMatrix7);
						matrix8.set(startMatrix8);
						matrix9.set(startMatrix9);
						float	scale	=	newDist	/ oldDist;
						
						matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix7.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix8.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix9.postScale(scale, scale, midPoint.x, midPoint.y);
						
						
					}
				}
				break;
			
			}
			
			// Clamping runs after every event, down and up included, with scale first so the
			// translation bounds use the clamped scale.
			limitScale(matrix1);
			limitTranslation(matrix1, width1, height1);
			
			limitScale(matrix2);
			limitTranslation(matrix2, width2, height2);
			
			limitScale(matrix3);
			limitTranslation(matrix3, width3, height3);
			
			limitScale(matrix4);
			limitTranslation(matrix4, width4, height4);
			
			limitScale(matrix5);
			limitTranslation(matrix5, width5, height5);
			
			limitScale(matrix6);
			limitTranslation(matrix6, width6, height6);
			
			limitScale(matrix7);
			limitTranslation(matrix7, width7, height7);
			
			limitScale(matrix8);
			limitTranslation(matrix8, width8, height8);
			
			limitScale(matrix9);
			limitTranslation(matrix9, width9, height9);
			
			
			maskView1.setImageMatrix(matrix1);
			maskView2.setImageMatrix(matrix2);
			maskView3.setImageMatrix(matrix3);
			maskView4.setImageMatrix(matrix4);
			maskView5.setImageMatrix(matrix5);
			maskView6.setImageMatrix(matrix6);
			maskView7.setImageMatrix(matrix7);
			maskView8.setImageMatrix(matrix8);
			maskView9.setImageMatrix(matrix9);
			
			// Every window is rebuilt into a new bitmap on each touch event, moves included.
			renderMask1();
			renderMask2();
			renderMask3();
			renderMask4();
			renderMask5();
			renderMask6();
			renderMask7();
			renderMask8();
			renderMask9();
			
			
			return true;
		}
	
		/**
		 * Midpoint of the first two pointers, written into the given point.
		 */
		private void midPoint(PointF		point,	MotionEvent	event) {
			float		x	=	event.getX(0)	+	event.getX(1);
			float		y	=	event.getY(0)	+	event.getY(1);
			point.set(x/2, y/2);
			
		}

		/**
		 * Straight-line distance between the first two pointers; offsets of 30 and 40 pixels on
		 * the two axes give 50.
		 */
		private float spacing(MotionEvent	event) {
			float x=	event.getX(0) - event.getX(1);
			float y	=	event.getY(0) - event.getY(1);
			
			return	(float)Math.sqrt((x * x	+ y * y));
		}

		/**
		 * Builds a text description of the action and of each pointer's id and position; the
		 * action code indexes the names array, and for pointer down and up events the action
		 * shifted by ACTION_POINTER_ID_SHIFT is added.
		 */
		private void logEvent(MotionEvent	event) {
			String[]	names	=	new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?","9?"};
			StringBuilder	sb	=	new StringBuilder();
			int	action	=	event.getAction();
			int	actionCode	=	action	&	MotionEvent.ACTION_MASK;
			
			sb.append("event ACTION_").append(names[actionCode]);
			if(actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode ==MotionEvent.ACTION_POINTER_UP){
				sb.append("(pid ").append(action >>  MotionEvent.ACTION_POINTER_ID_SHIFT);
				sb.append(")");
			}
			sb.append("[");
			for(int i = 0; i < event.getPointerCount(); i++){
				sb.append("#").append(i);
				sb.append("(pid ").append(event.getPointerId(i));
				sb.append(")=").append((int) event.getX(i));
				sb.append(",").append((int) event.getY(i));
				if(i + 1 < event.getPointerCount())
					sb.append(";");
			}
			sb.append("]");
			
			
		}

		/**
		 * Clamps the x and y scale entries on their own to 1.0 to 3.0 and writes them back,
		 * leaving translation untouched; a pinch reaching 4.0 is stored as 3.0, one shrinking to
		 * 0.8 as 1.0.
		 */
		private void limitScale(Matrix	matirx) {
			final	float	MAX_SCALE	=	3.0f;
			final	float	MIN_SCALE	=	1.0f;
			float[]	values	=	new float[9];
			matirx.getValues(values);
			float	scaleX	=	values[Matrix.MSCALE_X];
			float	scaleY	=	values[Matrix.MSCALE_Y];
			if(scaleX	>	MAX_SCALE)
				scaleX	=	MAX_SCALE;
			else if	(scaleX	<	MIN_SCALE)
				scaleX	=	MIN_SCALE;
			
			if(scaleY	>	MAX_SCALE)
				scaleY	=	MAX_SCALE;
			else if	(scaleY	<	MIN_SCALE)
				scaleY	=	MIN_SCALE;
			
			values[Matrix.MSCALE_X]	=	scaleX;
			values[Matrix.MSCALE_Y]	=	scaleY;
			matirx.setValues(values);
		}

		// Keeps the translation within the area uncovered by the extra scale, measured on the matrix's own mask
		private void limitTranslation(Matrix	matrix, int	w, int	h) {
			float[]	values	=	new float[9];
			matrix.getValues(values);
			float	x			=	values[Matrix.MTRANS_X];
			float	y			=	values[Matrix.MTRANS_Y];
			float	scaleX		=	values[Matrix.MSCALE_X];
			float	scaleY		=	values[Matrix.MSCALE_Y];
			
			// The range comes to minX = -w * (scale - 1) up to maxX = 0; w = 540 at scale 1.2
			// allows x from -108 to 0, so the enlarged image's left edge stays at or left of the
			// window's left edge and its right edge at or past the right edge. At scale 1.0 both
			// limits are 0 and panning is locked.
			float	minX		=	0-(w	*	(scaleX	- 1.0f) * (1-0));
			float	minY		=	0-(h	*	(scaleY	- 1.0f) * (1-0));
			float	maxX		=	minX	+	w	*	(scaleX	- 1.0f);
			float	maxY		=	minY	+	h	*	(scaleY	- 1.0f);
			
			if(x	>	maxX)
				x	=	maxX;
			if(x	<	minX)
				x	=	minX;
			if(y	>	maxY)
				y	=	maxY;
			if(y	<	minY)
				y	=	minY;
			
			values[Matrix.MTRANS_X]	=	x;
			values[Matrix.MTRANS_Y]	=	y;
			matrix.setValues(values);
		}

		
	}

	/**
	 * Builds window 1: a transparent bitmap the size of the mask, the source copy drawn on it
	 * through matrix1, then the mask drawn with DST_IN, which keeps the photo only where the mask
	 * is opaque, weighted by the mask's alpha. The result becomes the view's image and is
	 * returned; if anything throws, a short toast is shown and the method returns whatever b
	 * holds, null if allocation itself failed.
	 */
	public Bitmap renderMask1(){
		Bitmap b= null;
		try{
		
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
		// The photo must already be on the canvas as the destination for DST_IN to cut it;
		// swapping the two draws would cut the mask by the photo instead.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint);
		paint.setXfermode(null);
		maskView1.setImageBitmap(b);
		} catch (Exception e) {
			// Shown on the fragment's activity; when the failure comes before setImageBitmap, the
			// view keeps its previous image.
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps as renderMask1 for window 2, using matrix2, effectBitmap2 and stickerBitmap2.
	 */
	public Bitmap renderMask2(){
		Bitmap b= null;
		try{				
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.stickerBitmap2, 0, 0, paint);
		paint.setXfermode(null);
		maskView2.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 3, using matrix3, effectBitmap3 and stickerBitmap3.
	 */
	public Bitmap renderMask3(){
		Bitmap b= null;
		try{	
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.stickerBitmap3, 0, 0, paint);
		paint.setXfermode(null);
		maskView3.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 4, using matrix4, effectBitmap4 and stickerBitmap4.
	 */
	public Bitmap renderMask4(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.stickerBitmap4.getWidth(), EffectBitmaps.stickerBitmap4.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.stickerBitmap4, 0, 0, paint);
		paint.setXfermode(null);
		maskView4.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 5, using matrix5, effectBitmap5 and stickerBitmap5.
	 */
	public Bitmap renderMask5(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.stickerBitmap5.getWidth(), EffectBitmaps.stickerBitmap5.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.stickerBitmap5, 0, 0, paint);
		paint.setXfermode(null);
		maskView5.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 6; its mask is effectBitmap22, decoded from the sixth mask drawable,
	 * and its photo copy is effectBitmap6.
	 */
	public Bitmap renderMask6(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
		paint.setXfermode(null);
		maskView6.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 7, masking effectBitmap7 with effectBitmap23.
	 */
	public Bitmap renderMask7(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
		paint.setXfermode(null);
		maskView7.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 8, masking effectBitmap8 with effectBitmap24.
	 */
	public Bitmap renderMask8(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
		paint.setXfermode(null);
		maskView8.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	/**
	 * Same steps for window 9, masking effectBitmap9 with effectBitmap25.
	 */
	public Bitmap renderMask9(){
		Bitmap b= null;
		try{
		final	Canvas	c		=	new	Canvas();
		b	=	Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
		c.setBitmap(b);
		final Paint paint =	new	Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		c.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
		paint.setXfermode(null);
		maskView9.setImageBitmap(b);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return	b;
		
		
		
	}
	
	
}
