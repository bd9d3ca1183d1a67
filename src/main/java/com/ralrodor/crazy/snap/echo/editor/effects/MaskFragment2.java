/*
 * Builds a square collage the width of the screen in which thirteen pieces each show the shared
 * source photo cut to a mask shape, and lets one gesture on the frame pan or pinch all pieces at
 * once. onCreateView sizes each mask against the screen, scales both the source and each mask to
 * that size, places the thirteen image views by margins, and renders each piece once. Each
 * renderMask method draws the scaled source through that piece's matrix and keeps only the pixels
 * under its mask. MaskTouchListener changes all thirteen matrices from the same touch, clamps each
 * one to its piece's size, and calls every renderMask method again. Touch handling therefore needs
 * onCreateView to have filled the shared EffectBitmaps fields first.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Fragment whose state is split between its own fields (views, sizes, matrices) and static
 * EffectBitmaps fields that onCreateView fills on every call.
 */
public class MaskFragment2 extends Fragment{

	/**
	 * Square container for the pieces and the frame; onCreateView resizes it to screenWidth on
	 * each side and centers it.
	 */
	private RelativeLayout rootLayout;

	/**
	 * Static reference to TwoDimActivity.sourceBitmap, taken in onCreateView. Every piece is cut
	 * from a scaled copy of this one bitmap, so the activity must set it before this view is
	 * created.
	 */
	public static Bitmap sourceBitmap;
	
	private ImageView imageView5, imageView6, imageView10;

	private ImageView imageView1, imageView2, imageView3, imageView4, imageView7, imageView8, imageView9, imageView11, imageView12, imageView13;

	/**
	 * Top view showing the frame drawable; it is the only view given a touch listener, so it takes
	 * the gestures for all the pieces beneath it.
	 */
	private ImageView frameView;

	/**
	 * Display width in pixels. It is both the side of the square canvas and the base that every
	 * mask size is scaled from.
	 */
	private int screenWidth;
	/**
	 * Side in pixels of each piece's square, computed once in onCreateView. The touch listener
	 * reuses these as translation bounds, so a piece's view, its scaled source, its mask and its
	 * clamp all share one size.
	 */
	private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6, maskSize7, maskSize8, maskSize9, maskSize10, maskSize11, maskSize12, maskSize13;

	/**
	 * Per-piece transforms applied when the scaled source is drawn into each piece. renderMaskN
	 * reads matrixN, and MaskTouchListener rewrites all of them on every touch event.
	 */
	Matrix matrix1 = new Matrix();	Matrix matrix2 = new Matrix();	Matrix matrix3 = new Matrix();	Matrix matrix4 = new Matrix();	Matrix matrix5 = new Matrix();	Matrix matrix6 = new Matrix();	Matrix matrix7 = new Matrix();	Matrix matrix8 = new Matrix();	Matrix matrix9 = new Matrix();	Matrix matrix10 = new Matrix();	Matrix matrix11 = new Matrix();	Matrix matrix12 = new Matrix();	Matrix matrix13 = new Matrix();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with no parent, so the layout's root layout attributes are not resolved against
		// a container; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.effect_14m, null);
		
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		imageView1 = (ImageView) view.findViewById(R.id.image6_1);
		imageView2 = (ImageView) view.findViewById(R.id.image6_2);
		imageView3 = (ImageView) view.findViewById(R.id.image6_3);
		imageView4 = (ImageView) view.findViewById(R.id.image6_4);
		imageView5 = (ImageView) view.findViewById(R.id.image6_5);
		imageView6 = (ImageView) view.findViewById(R.id.image6_6);
		imageView7 = (ImageView) view.findViewById(R.id.image6_7);
		imageView8 = (ImageView) view.findViewById(R.id.image6_8);
		imageView9 = (ImageView) view.findViewById(R.id.image6_9);
		imageView10 = (ImageView) view.findViewById(R.id.image6_10);
		imageView11 = (ImageView) view.findViewById(R.id.image6_11);
		imageView12 = (ImageView) view.findViewById(R.id.image6_12);
		imageView13 = (ImageView) view.findViewById(R.id.image6_13);
		rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative);
		
		// Must be read before the scaling steps below, all of which use this field.
		sourceBitmap = TwoDimActivity.sourceBitmap;
		
		// Makes the canvas a square as wide as the screen, so the margin arithmetic below can use
		// screenWidth for both axes.
		RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		maskParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.setLayoutParams(maskParams);
		
		frameView = (ImageView) view.findViewById(R.id.image6_frame);
		frameView.setImageResource(R.drawable.frame_6);
		
		// Each mask is decoded into a shared EffectBitmaps field and is later replaced by a
		// resized copy. effectBitmap19 to 26 serve pieces 1 to 8, and stickerBitmap1 to 5 serve
		// pieces 9 to 13.
		EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_1);
		EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_2);
		EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_3);
		EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_4);
		EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_5);
		EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_6);
		EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_7);
		EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_8);
		EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_9);
		EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_10);
		EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_11);
		EffectBitmaps.stickerBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_12);
		EffectBitmaps.stickerBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6_13);
		

		// Piece size is the decoded mask width divided by 500, times screenWidth, truncated to
		// int. With a mask width of 250 and a 1080 pixel screen, 250 / 500 = 0.5, and 0.5 times
		// 1080 gives 540. Only the width is read, so the piece is square whatever the mask's
		// height.
		maskSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / (float) 500) * (float) screenWidth);
		maskSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / (float) 500) * (float) screenWidth);
		maskSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / (float) 500) * (float) screenWidth);
		maskSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / (float) 500) * (float) screenWidth);
		maskSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / (float) 500) * (float) screenWidth);
		maskSize6 = (int) (((float) EffectBitmaps.effectBitmap24.getWidth() / (float) 500) * (float) screenWidth);
		maskSize7 = (int) (((float) EffectBitmaps.effectBitmap25.getWidth() / (float) 500) * (float) screenWidth);
		maskSize8 = (int) (((float) EffectBitmaps.effectBitmap26.getWidth() / (float) 500)* (float) screenWidth);
		maskSize9 = (int) (((float) EffectBitmaps.stickerBitmap1.getWidth() / (float) 500)* (float) screenWidth);
		maskSize10 = (int) (((float) EffectBitmaps.stickerBitmap2.getWidth() / (float) 500)* (float) screenWidth);
		maskSize11 = (int) (((float) EffectBitmaps.stickerBitmap3.getWidth() / (float) 500)* (float) screenWidth);
		maskSize12 = (int) (((float) EffectBitmaps.stickerBitmap4.getWidth() / (float) 500)* (float) screenWidth);
		maskSize13 = (int) (((float) EffectBitmaps.stickerBitmap5.getWidth() / (float) 500)* (float) screenWidth);
		
		
		// Each piece gets its own copy of the source scaled to its square, so the source and its
		// mask line up pixel for pixel when composited. A source that is not square is stretched
		// to fit.
		EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1 , true);
		EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2 , true);
		EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3 , true);
		EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4 , true);
		EffectBitmaps.effectBitmap5= Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5 , true);
		EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6 , true);
		EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, maskSize7, maskSize7 , true);
		EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, maskSize8, maskSize8 , true);
		EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, maskSize9, maskSize9, true);
		EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap, maskSize10, maskSize10 , true);
		EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap, maskSize11, maskSize11 , true);
		EffectBitmaps.effectBitmap12 = Bitmap.createScaledBitmap(sourceBitmap, maskSize12, maskSize12 , true);
		EffectBitmaps.effectBitmap13 = Bitmap.createScaledBitmap(sourceBitmap, maskSize13, maskSize13 , true);

		
		// Masks are resized to the same square as the matching source copy. The render methods
		// size their output from these resized masks.
		EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19 , maskSize1, maskSize1 , true);
		EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20 , maskSize2, maskSize2 , true);
		EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21 , maskSize3, maskSize3 , true);
		EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22 , maskSize4, maskSize4 , true);
		EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23 , maskSize5, maskSize5 , true);
		EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24 , maskSize6, maskSize6 , true);
		EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25 , maskSize7, maskSize7 , true);
		EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26 , maskSize8, maskSize8 , true);
		EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1 , maskSize9, maskSize9 , true);
		EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2 , maskSize10, maskSize10 , true);
		EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3 , maskSize11, maskSize11 , true);
		EffectBitmaps.stickerBitmap4 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap4 , maskSize12, maskSize12 , true);
		EffectBitmaps.stickerBitmap5 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap5 , maskSize13, maskSize13 , true);

		// Piece 1 is centered. With screenWidth 1080 and maskSize1 540, both margins are 540 - 270
		// = 270.
		FrameLayout.LayoutParams marginParam1 = new FrameLayout.LayoutParams(maskSize1, maskSize1);
		marginParam1.setMargins((screenWidth/2) - (maskSize1/2), (screenWidth/2) - (maskSize1/2), 0, 0);
		imageView1.setLayoutParams(marginParam1);
		
		FrameLayout.LayoutParams marginParam2 = new FrameLayout.LayoutParams(maskSize2, maskSize2);
		// The left inset is a seventh of the piece, and the top margin puts the piece's bottom
		// edge on the canvas's horizontal midline. With maskSize2 300 on a 1080 screen, left is 42
		// and top is 540 - 300 = 240.
		marginParam2.setMargins((int)((float)maskSize2/7f), (screenWidth/2) - (maskSize2), 0, 0);
		imageView2.setLayoutParams(marginParam2);
		
		FrameLayout.LayoutParams marginParam3 = new FrameLayout.LayoutParams(maskSize3, maskSize3);
		// Both margins are the piece size divided by 9.5 and truncated; a size of 300 gives 31.
		marginParam3.setMargins((int)((float)maskSize3/9.5f), (int)((float)maskSize3/9.5f), 0, 0);
		imageView3.setLayoutParams(marginParam3);
		
		
		RelativeLayout.LayoutParams marginParam4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
		// The left margin puts the piece's right edge on the vertical midline, and the top inset
		// is a seventh of the piece.
		marginParam4.setMargins((screenWidth/2)-(maskSize4), (int)((float)maskSize4/7f), 0, 0);
		imageView4.setLayoutParams(marginParam4);
		
		
		RelativeLayout.LayoutParams marginParam5 = new RelativeLayout.LayoutParams(maskSize5, maskSize5);
		// Dividing by 2.005 starts the piece just left of the midline: 1080 / 2.005 is 538.65,
		// truncated to 538.
		marginParam5.setMargins((int) (screenWidth / 2.005f) , (int) (((float)maskSize5/6.5f)), 0, 0);
		imageView5.setLayoutParams(marginParam5);
		
		RelativeLayout.LayoutParams marginParam6 = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
		// Because of ALIGN_PARENT_RIGHT, the right margin rather than the left sets the horizontal
		// inset for pieces 6 to 9.
		marginParam6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		marginParam6.setMargins(0, (int)((float)maskSize6/9.5f), (int)((float)maskSize6/9.3f), 0);
		imageView6.setLayoutParams(marginParam6);
		
		RelativeLayout.LayoutParams marginParam7 = new RelativeLayout.LayoutParams(maskSize7, maskSize7);
		marginParam7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The top margin puts the bottom edge on the horizontal midline, mirroring piece 2 on the
		// right side.
		marginParam7.setMargins(0, (screenWidth/2)-(maskSize7), (int)((float)maskSize7/6.3f), 0);
		imageView7.setLayoutParams(marginParam7);
		
		RelativeLayout.LayoutParams marginParam8 = new RelativeLayout.LayoutParams(maskSize8, maskSize8);
		marginParam8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The top edge starts just above the midline, using the same 2.005 divisor as piece 5's
		// left margin.
		marginParam8.setMargins(0, (int) (screenWidth / 2.005f), (int)((float)maskSize8/6.3f), 0);
		imageView8.setLayoutParams(marginParam8);
		
		RelativeLayout.LayoutParams marginParam9 = new RelativeLayout.LayoutParams(maskSize9, maskSize9);
		// Bottom and right alignment put piece 9 in the lower right corner, inset by the two
		// margins.
		marginParam9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		marginParam9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		marginParam9.setMargins(0, 0, (int)((float)maskSize9/9.3f), (int)((float)maskSize9/9.3f));
		imageView9.setLayoutParams(marginParam9);
		
		RelativeLayout.LayoutParams marginParam10 = new RelativeLayout.LayoutParams(maskSize10, maskSize10);
		marginParam10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Aligned to the bottom and starting just left of the vertical midline: 1080 / 2.02
		// truncates to 534.
		marginParam10.setMargins((int) (screenWidth / 2.02f), 0, 0, (int)((float)maskSize10/6.4f));
		imageView10.setLayoutParams(marginParam10);
		
		
		RelativeLayout.LayoutParams marginParam11 = new RelativeLayout.LayoutParams(maskSize11, maskSize11);
		marginParam11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The left margin puts the right edge on the vertical midline, with the piece aligned to
		// the bottom.
		marginParam11.setMargins((int) (screenWidth / 2f) - (maskSize11), 0, 0, (int)((float)maskSize11/6.4f));
		imageView11.setLayoutParams(marginParam11);
		
		
		RelativeLayout.LayoutParams marginParam12 = new RelativeLayout.LayoutParams(maskSize12, maskSize12);
		marginParam12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lower left piece, inset from the left by the piece size over 9.5 and from the bottom by
		// the size over 6.4.
		marginParam12.setMargins((int)((float)maskSize12/9.5f), 0, 0, (int)((float)maskSize12/6.4f));
		imageView12.setLayoutParams(marginParam12);
		
		
		RelativeLayout.LayoutParams marginParam13 = new RelativeLayout.LayoutParams(maskSize13, maskSize13);
		// The top margin starts the piece exactly at the horizontal midline, on the left side.
		marginParam13.setMargins((int)((float)maskSize13/9.3f), screenWidth / 2, 0, 0);
		imageView13.setLayoutParams(marginParam13);

		// Every piece starts zoomed in by 1.2, which lies inside the 1 to 3 range that limitScale
		// allows. This leaves room to pan: with a mask size of 540, translation can later move
		// between -108 and 0 on each axis.
		matrix1.setScale(1.2f, 1.2f);	matrix2.setScale(1.2f, 1.2f);	matrix3.setScale(1.2f, 1.2f);	matrix4.setScale(1.2f, 1.2f);	matrix5.setScale(1.2f, 1.2f);matrix6.setScale(1.2f, 1.2f);	matrix7.setScale(1.2f, 1.2f);	matrix8.setScale(1.2f, 1.2f);	matrix9.setScale(1.2f, 1.2f);	matrix10.setScale(1.2f, 1.2f);matrix11.setScale(1.2f, 1.2f);	matrix12.setScale(1.2f, 1.2f);	matrix13.setScale(1.2f, 1.2f);
		
		
		// One listener on the frame moves all the pieces together, because the frame sits above
		// them and receives the touches.
		frameView.setOnTouchListener(new MaskTouchListener());
		
		// The first render must come after the matrices are scaled and all the EffectBitmaps
		// fields are filled, because each render reads both.
		renderMask1();
		renderMask2();
		renderMask3();
		renderMask4();
		renderMask5();
		renderMask6();
		renderMask7();
		renderMask8();
		renderMask9();
		renderMask10();
		renderMask11();
		renderMask12();
		renderMask13();
		
		
		return view;
	}


	/**
	 * Builds piece 1's image and shows it in imageView1. It returns the new bitmap, or null if
	 * creating it fails. Neither onCreateView nor the touch listener uses the returned value.
	 */
	public Bitmap renderMask1(){
		Bitmap bm = null;
		
		try{
			Canvas comicCanvas = new Canvas();
			// The output is a fully transparent ARGB_8888 bitmap the size of the resized mask, so
			// pixels outside the mask stay see-through in the view. A new bitmap is created on
			// every call.
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			// The first pass draws the scaled source through matrix1, so the current pan and zoom
			// decide which part of the photo lands in the square.
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
			// DST_IN keeps the photo already drawn only where the mask is opaque, multiplying its
			// alpha by the mask's alpha; transparent mask pixels erase the photo.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap19 , 0, 0 , paint);
			paint.setXfermode(null);

			imageView1.setImageBitmap(bm);
		
		}catch(Exception ex){
			// Any exception while creating or drawing shows a short notice. If createBitmap
			// succeeded before the failure, the partly drawn bitmap is still returned and shown or
			// not, depending on where drawing stopped.
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	/**
	 * Same two-pass composite as renderMask1, for piece 2: effectBitmap2 is drawn through matrix2
	 * and kept under mask effectBitmap20.
	 */
	public Bitmap renderMask2(){
		Bitmap bm = null;
		
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap20 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView2.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 3: effectBitmap3 is drawn through matrix3 and cut by effectBitmap21.
	 */
	public Bitmap renderMask3(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap21 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView3.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 4: effectBitmap4 is drawn through matrix4 and cut by effectBitmap22.
	 */
	public Bitmap renderMask4(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap22 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView4.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 5: effectBitmap5 is drawn through matrix5 and cut by effectBitmap23.
	 */
	public Bitmap renderMask5(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap23 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView5.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 6: effectBitmap6 is drawn through matrix6 and cut by effectBitmap24.
	 */
	public Bitmap renderMask6(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap24 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView6.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	/**
	 * Piece 7: effectBitmap7 is drawn through matrix7 and cut by effectBitmap25.
	 */
	public Bitmap renderMask7(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap25 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView7.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	/**
	 * Piece 8: effectBitmap8 is drawn through matrix8 and cut by effectBitmap26.
	 */
	public Bitmap renderMask8(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap26 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView8.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	
	/**
	 * Pieces 9 to 13 take their masks from stickerBitmap1 to 5 instead of the effectBitmap range,
	 * but composite the same way. Here effectBitmap9 is drawn through matrix9.
	 */
	public Bitmap renderMask9(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.stickerBitmap1 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView9.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	/**
	 * Piece 10: effectBitmap10 is drawn through matrix10 and cut by stickerBitmap2.
	 */
	public Bitmap renderMask10(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap10, matrix10, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.stickerBitmap2 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView10.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 11: effectBitmap11 is drawn through matrix11 and cut by stickerBitmap3.
	 */
	public Bitmap renderMask11(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap11, matrix11, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.stickerBitmap3 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView11.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		
		return bm;
	}
	
	/**
	 * Piece 12: effectBitmap12 is drawn through matrix12 and cut by stickerBitmap4.
	 */
	public Bitmap renderMask12(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.stickerBitmap4.getWidth(), EffectBitmaps.stickerBitmap4.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap12, matrix12, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.stickerBitmap4 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView12.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	
	/**
	 * Piece 13: effectBitmap13 is drawn through matrix13 and cut by stickerBitmap5.
	 */
	public Bitmap renderMask13(){
		Bitmap bm = null;
		try{
			Canvas comicCanvas = new Canvas();
			bm = Bitmap.createBitmap(EffectBitmaps.stickerBitmap5.getWidth(), EffectBitmaps.stickerBitmap5.getHeight(), Bitmap.Config.ARGB_8888);
			comicCanvas.setBitmap(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			comicCanvas.drawBitmap(EffectBitmaps.effectBitmap13, matrix13, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			comicCanvas.drawBitmap(EffectBitmaps.stickerBitmap5 , 0, 0 , paint);
			paint.setXfermode(null);
			
			imageView13.setImageBitmap(bm);
		}catch(Exception ex){
			Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
	
	/**
	 * Handles pan and pinch for all thirteen pieces at once. Each gesture snapshots every matrix
	 * when it starts and rebuilds each matrix from that snapshot on every move. Movement is
	 * therefore measured from the start of the gesture rather than added up event by event.
	 */
	public class MaskTouchListener implements View.OnTouchListener{
		
		/**
		 * Snapshots of matrix1 to 13, taken on ACTION_DOWN and when a second finger lands far
		 * enough away.
		 */
		Matrix savedMatrix1 = new Matrix();  Matrix savedMatrix2 = new Matrix();  Matrix savedMatrix3 = new Matrix();  Matrix savedMatrix4 = new Matrix();  Matrix savedMatrix5 = new Matrix();
		Matrix savedMatrix6 = new Matrix();  Matrix savedMatrix7 = new Matrix();  Matrix savedMatrix8 = new Matrix();  Matrix savedMatrix9 = new Matrix();  Matrix savedMatrix10 = new Matrix();
		Matrix savedMatrix11 = new Matrix();  Matrix savedMatrix12 = new Matrix();  Matrix savedMatrix13 = new Matrix();

	    // We can be in one of these 3 states
	    int touchMode     = 0;
	    /**
	     * Plain instance fields used as the values of touchMode.
	     */
	    int NONE       = 0;
	    int DRAG       = 1;
	    int ZOOM       = 2;
	    
	    /**
	     * Position of the first finger at ACTION_DOWN; drag offsets are measured from this point.
	     */
	    PointF startPoint  = new PointF();
	    /**
	     * Center between the first two fingers when a pinch starts, used as the fixed point while
	     * zooming.
	     */
	    PointF midPoint    = new PointF();
	    /**
	     * Finger distance at the start of a pinch; the zoom factor is the current distance divided
	     * by this value.
	     */
	    float startSpacing = 1f;
	    
	    /**
	     * Size of the piece currently being clamped. onTouch sets it just before each
	     * limitTranslate call, which reads it instead of taking a parameter.
	     */
	    int boundsWidth, boundsHeight;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			imageView1.getDrawable().getBounds(); 
			imageView2.getDrawable().getBounds();
			imageView3.getDrawable().getBounds(); 
			imageView4.getDrawable().getBounds();
			imageView6.getDrawable().getBounds();
			imageView7.getDrawable().getBounds();
			imageView8.getDrawable().getBounds();
			imageView9.getDrawable().getBounds();
			imageView10.getDrawable().getBounds();
			imageView11.getDrawable().getBounds();
			imageView12.getDrawable().getBounds();
			imageView13.getDrawable().getBounds();
	        
	        
	        MotionEvent rev = event;
	        logEvent(rev);
	        // Raises the frame above its siblings on each event, so it stays drawn over the pieces
	        // and keeps receiving the touches.
	        v.bringToFront();

	        // Handle touch events here...
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {
	           // A first finger down snapshots every matrix and starts a drag.
	           case MotionEvent.ACTION_DOWN:   savedMatrix1.set(matrix1);	   savedMatrix2.set(matrix2);		        savedMatrix3.set(matrix3);		   savedMatrix4.set(matrix4);
	        									savedMatrix5.set(matrix5);	   savedMatrix6.set(matrix6);		        savedMatrix7.set(matrix7);		   savedMatrix8.set(matrix8);
	        									savedMatrix9.set(matrix9);	   savedMatrix10.set(matrix10);		        savedMatrix11.set(matrix11);		   savedMatrix12.set(matrix12);
	        									savedMatrix13.set(matrix13);
	        									
	        									startPoint.set(event.getX(), event.getY()); touchMode = DRAG;   break;

	           case MotionEvent.ACTION_UP:
	           // Lifting any finger ends the gesture. After a pinch, the remaining finger does not
	           // resume dragging until a new ACTION_DOWN.
	           case MotionEvent.ACTION_POINTER_UP: touchMode = NONE; break;

	           // A second finger starts a zoom only when the two fingers are more than 10 pixels
	           // apart; if they are closer, the mode stays as it was.
	           case MotionEvent.ACTION_POINTER_DOWN:    startSpacing = spacing(event);
	               									if (startSpacing > 10f) 
	               									{  	savedMatrix1.set(matrix1);	    savedMatrix2.set(matrix2); 	  savedMatrix3.set(matrix3);  savedMatrix4.set(matrix4);
	               										savedMatrix5.set(matrix5);	    savedMatrix6.set(matrix6);    savedMatrix7.set(matrix7);  savedMatrix8.set(matrix8); 
	               										savedMatrix9.set(matrix9);	    savedMatrix10.set(matrix10);  savedMatrix11.set(matrix11); savedMatrix12.set(matrix12); 
	               										savedMatrix13.set(matrix13);
	               										
	               										// New snapshots are needed here because the drag may
	               										// already have moved the matrices since ACTION_DOWN.
	               										midPoint(midPoint, event);        touchMode = ZOOM; 
	               									}	break;

	           case MotionEvent.ACTION_MOVE:
	              // Each move restores the snapshot and adds the full offset from startPoint. A
	              // finger that went down at (100, 100) and is now at (130, 80) shifts every piece
	              // by (30, -20) from where it began.
	              if (touchMode == DRAG)
	              		{	
	            	  				matrix1.set(savedMatrix1);		   		   matrix2.set(savedMatrix2);		       matrix3.set(savedMatrix3);		   matrix4.set(savedMatrix4);
	            	  				matrix5.set(savedMatrix5);		   		   matrix6.set(savedMatrix6);			   matrix7.set(savedMatrix7);		   matrix8.set(savedMatrix8); 
	            	  				matrix9.set(savedMatrix9);		   		   matrix10.set(savedMatrix10);			   matrix11.set(savedMatrix11);		   matrix12.set(savedMatrix12);
	            	  				matrix13.set(savedMatrix13);
	            	  				
	            	  				matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   	matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	            	  				matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   	matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	            	  				matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   matrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   	matrix9.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	            	  				matrix10.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   matrix11.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);   	matrix12.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);			
	            	  				matrix13.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	              		} else if (touchMode == ZOOM) 
	              		{ 
	              				// Reads the first two pointers, which exist here because ZOOM is
	              				// set only on ACTION_POINTER_DOWN and is cleared when any pointer
	              				// goes up.
	              				float newSpacing = spacing(event);
	              				
	              				// Distances of 10 pixels or less are skipped, which leaves the
	              				// matrices as they were last set.
	              				if (newSpacing > 10f)
	              				{	  matrix1.set(savedMatrix1);		   matrix2.set(savedMatrix2);	      matrix3.set(savedMatrix3);		   matrix4.set(savedMatrix4);
	              					 	  matrix5.set(savedMatrix5);		   matrix6.set(savedMatrix6);	      matrix7.set(savedMatrix7);		   matrix8.set(savedMatrix8); 
	              					 	  matrix9.set(savedMatrix9);		   matrix10.set(savedMatrix10);    matrix11.set(savedMatrix11);	   matrix12.set(savedMatrix12);
	              					 	  matrix13.set(savedMatrix13);
	              					 	  
	              					 	  // Fingers that started 200 pixels apart and are now 300
	              					 	  // apart give a scale of 1.5. It is applied to the
	              					 	  // snapshot about midPoint, so pinching back to 200
	              					 	  // returns to the starting zoom.
	              					 	  float scale = newSpacing / startSpacing;
	              					 	  
	                                      matrix1.postScale(scale, scale, midPoint.x, midPoint.y);   matrix2.postScale(scale, scale, midPoint.x, midPoint.y);   matrix3.postScale(scale, scale, midPoint.x, midPoint.y);   matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
	              					 	  matrix5.postScale(scale, scale, midPoint.x, midPoint.y);   matrix6.postScale(scale, scale, midPoint.x, midPoint.y);   matrix7.postScale(scale, scale, midPoint.x, midPoint.y);   matrix8.postScale(scale, scale, midPoint.x, midPoint.y);
	              					 	  matrix9.postScale(scale, scale, midPoint.x, midPoint.y);   matrix10.postScale(scale, scale, midPoint.x, midPoint.y);   matrix11.postScale(scale, scale, midPoint.x, midPoint.y);   matrix12.postScale(scale, scale, midPoint.x, midPoint.y);
	              					 	  matrix13.postScale(scale, scale, midPoint.x, midPoint.y);
	               					}
	              		}
	              break;

	           default:
	              break;
	        }
	              
	              // Clamping runs after every event, not only after moves. Scale is limited first,
	              // so limitTranslate computes its range from the clamped scale. boundsWidth must
	              // be reassigned before each piece because the field is shared.
	              limitScale(matrix1);		              boundsWidth = boundsHeight = maskSize1; limitTranslate(matrix1);		              limitScale(matrix2);		              boundsWidth = boundsHeight = maskSize2; limitTranslate(matrix2);
	              limitScale(matrix3);		              boundsWidth = boundsHeight = maskSize3; limitTranslate(matrix3);		              limitScale(matrix4);		              boundsWidth = boundsHeight = maskSize4; limitTranslate(matrix4);
	              limitScale(matrix5);		              boundsWidth = boundsHeight = maskSize5; limitTranslate(matrix5);		              limitScale(matrix6);		              boundsWidth = boundsHeight = maskSize6; limitTranslate(matrix6);
	              limitScale(matrix7);		              boundsWidth = boundsHeight = maskSize7; limitTranslate(matrix7);		              limitScale(matrix8);		              boundsWidth = boundsHeight = maskSize8; limitTranslate(matrix8);
	              limitScale(matrix9);		              boundsWidth = boundsHeight = maskSize9; limitTranslate(matrix9);		              limitScale(matrix10);		              boundsWidth = boundsHeight = maskSize10; limitTranslate(matrix10);
	              limitScale(matrix11);		              boundsWidth = boundsHeight = maskSize11; limitTranslate(matrix11);		              limitScale(matrix12);		              boundsWidth = boundsHeight = maskSize12; limitTranslate(matrix12);
	              limitScale(matrix13);		              boundsWidth = boundsHeight = maskSize13; limitTranslate(matrix13);
	              
	              // Hands the clamped matrices to the views as well; the bitmaps rendered below
	              // already contain the effect of these matrices.
	              imageView1.setImageMatrix(matrix1);		  imageView2.setImageMatrix(matrix2);		 imageView3.setImageMatrix(matrix3);	 imageView4.setImageMatrix(matrix4);
	              imageView5.setImageMatrix(matrix5);	      imageView6.setImageMatrix(matrix6);	     imageView7.setImageMatrix(matrix7);	 imageView8.setImageMatrix(matrix8);
	              imageView9.setImageMatrix(matrix9);	      imageView10.setImageMatrix(matrix10);		 imageView11.setImageMatrix(matrix11);	  imageView12.setImageMatrix(matrix12);
	              imageView13.setImageMatrix(matrix13);          
	              // Recomposites all thirteen pieces on every touch event, so each view shows the
	              // photo under its new matrix.
	              renderMask1();	renderMask2();	renderMask3();	renderMask4();	renderMask5();	renderMask6();	renderMask7();	renderMask8();	renderMask9();	renderMask10();	renderMask11();		renderMask12();		renderMask13();
	              // Returning true claims the gesture, so the later MOVE and UP events keep
	              // arriving here.
	              return true;        
	  	}
		
		/**
		 * Clamps the horizontal and vertical scale entries separately to the range 1 to 3 and
		 * writes them back. A pinch that reaches 3.6 is stored as 3. The offset that postScale
		 * added about the midpoint stays until limitTranslate clamps it.
		 */
		private void limitScale(Matrix matrix)
		  {
		    // limit the scale here
		    float[] values = new float[9];
		    matrix.getValues(values);
		    float scaleX = values[Matrix.MSCALE_X];
		    float scaleY = values[Matrix.MSCALE_Y];
		    if (scaleX > 3.0f)
		    {
		      scaleX = 3f;
		    }
		    else if (scaleX < 1.0f)
		    {
		      scaleX =1f;
		    }
		    if (scaleY > 3.0f)
		    {
		      scaleY = 3f;
		    }
		    else if (scaleY < 1.0f)
		    {
		      scaleY = 1f;
		    }
		    // Only the two scale entries are replaced; translation and the other entries keep the
		    // values read from the matrix.
		    values[Matrix.MSCALE_X] = scaleX;
		    values[Matrix.MSCALE_Y] = scaleY;
		    matrix.setValues(values);
		  }

		  /**
		   * Keeps each piece covered by the photo by bounding the matrix's translation entries. At
		   * scale 1 both bounds are 0, so the photo cannot move at all.
		   */
		  private void limitTranslate(Matrix matrix)
		  {
		    // limit translation here
		    float[] values = new float[9];
		    matrix.getValues(values);
		    
		    float translateX = values[Matrix.MTRANS_X];
		    float translateY = values[Matrix.MTRANS_Y];
		    
		    float scaleX = values[Matrix.MSCALE_X];
		    float scaleY = values[Matrix.MSCALE_Y];
		    
		    // The allowed range on each axis is from -w(s-1) to 0, with w the current piece's mask
		    // size and s the scale already clamped. With w = 540 and s = 1.5, translation X must
		    // stay between -270 and 0. A bitmap as wide as that piece then still covers the
		    // span from 0 to w after scaling.
		    float minTranslateX = (0 - boundsWidth)*(scaleX-1);
		    float minTranslateY = (0 - boundsHeight)*(scaleY-1);
		    float maxTranslateX = minTranslateX + boundsWidth*(scaleX-1);
		    float maxTranslateY = minTranslateY + boundsHeight*(scaleY-1);
		    
		    // The upper bound is checked before the lower one. Since limitScale keeps the scale at
		    // 1 or more, the lower bound is never above the upper bound, and at most one check per
		    // axis changes the value.
		    if (translateX > maxTranslateX)
		    {
		      translateX = maxTranslateX;
		    }
		    if (translateX < minTranslateX)
		    {
		      translateX = minTranslateX;
		    }
		    if (translateY > maxTranslateY)
		    {
		      translateY = maxTranslateY;
		    }
		    if (translateY < minTranslateY)
		    {
		      translateY = minTranslateY;
		    }
		    
		    // Only the translation entries are written back; scale stays as limitScale left it.
		    values[Matrix.MTRANS_X] = translateX;
		    values[Matrix.MTRANS_Y] = translateY;
		    matrix.setValues(values);
		  }
		  
		  
		  // Build a description of a MotionEvent (the text is not used)
		  private void logEvent(MotionEvent event)
		  {
		    String[] eventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
		                                        "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		    StringBuilder sb = new StringBuilder();
		    int action = event.getAction();
		    // The low byte of the action is the action code, which indexes the name table.
		    int actionCode = action & MotionEvent.ACTION_MASK;
		    sb.append("event ACTION_" ).append(eventNames[actionCode]);
		    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP)
		    {
		      // For pointer events, shifting the raw action by ACTION_POINTER_ID_SHIFT extracts
		      // the bits above the action code.
		      sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		      sb.append(")" );
		    }
		    sb.append("[" );
		    // Lists every active pointer with its id and truncated coordinates, separated by
		    // semicolons.
		    for (int i = 0; i < event.getPointerCount(); i++)
		    {
		      sb.append("#" ).append(i);
		      sb.append("(pid " ).append(event.getPointerId(i));
		      sb.append(")=" ).append((int) event.getX(i));
		      sb.append("," ).append((int) event.getY(i));
		      if (i + 1 < event.getPointerCount())
		        sb.append(";" );
		    }
		    sb.append("]" );
		   }

		  /**
		   * Euclidean distance between pointers 0 and 1; fingers at (0, 0) and (30, 40) give 50.
		   */
		  private float spacing(MotionEvent event) {
		    float x = event.getX( 0 ) - event.getX( 1 );
		    float y = event.getY( 0 ) - event.getY( 1 );
		    return (float) Math.sqrt( x * x + y * y );
		   }

		   /**
		    * Writes the average of pointers 0 and 1 into the given point instead of creating a new
		    * one; (0, 0) and (30, 40) give (15, 20).
		    */
		   private void midPoint( PointF point , MotionEvent event) {
		    float x = event.getX( 0 ) + event.getX( 1 );
		    float y = event.getY( 0 ) + event.getY( 1 );
		    point.set( x / 2 , y / 2 );
		   }
	}
}
