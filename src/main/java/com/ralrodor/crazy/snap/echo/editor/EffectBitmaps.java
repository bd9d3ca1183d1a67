package com.ralrodor.crazy.snap.echo.editor;

import android.graphics.Bitmap;

/**
 * Shared static bitmaps, null until something assigns them. Being static, they outlive any
 * activity and hold their pixels in memory until set back to null.
 */
public class EffectBitmaps {

    /**
     * Sticker slots 1 to 11.
     */
    public static Bitmap stickerBitmap1;
    public static Bitmap stickerBitmap2;
    public static Bitmap stickerBitmap3;
    public static Bitmap stickerBitmap4;
    public static Bitmap stickerBitmap5;
    public static Bitmap stickerBitmap6;
    public static Bitmap stickerBitmap7;
    public static Bitmap stickerBitmap8;
    public static Bitmap stickerBitmap9;
    public static Bitmap stickerBitmap10;
    public static Bitmap stickerBitmap11;

    /**
     * Effect slots 1 to 26.
     */
    public static Bitmap effectBitmap1 ;
    public static Bitmap effectBitmap2 ;
    public static Bitmap effectBitmap3 ;
    public static Bitmap effectBitmap4 ;
    public static Bitmap effectBitmap5 ;
    public static Bitmap effectBitmap6 ;
    public static Bitmap effectBitmap7 ;
    public static Bitmap effectBitmap8 ;
    public static Bitmap effectBitmap9 ;
    public static Bitmap effectBitmap10 ;
    public static Bitmap effectBitmap11 ;
    public static Bitmap effectBitmap12 ;
    public static Bitmap effectBitmap13 ;
    public static Bitmap effectBitmap14 ;
    public static Bitmap effectBitmap15 ;
    public static Bitmap effectBitmap16 ;
    public static Bitmap effectBitmap17 ;
    public static Bitmap effectBitmap18 ;
    public static Bitmap effectBitmap19 ;
    public static Bitmap effectBitmap20 ;
    public static Bitmap effectBitmap21 ;
    public static Bitmap effectBitmap22 ;
    public static Bitmap effectBitmap23 ;
    public static Bitmap effectBitmap24 ;
    public static Bitmap effectBitmap25 ;
    public static Bitmap effectBitmap26 ;

    /**
     * 2D editor: mask slots 1 to 8 and piece slots 1 to 8.
     */
    public static Bitmap maskBitmap1;
    public static Bitmap maskBitmap2;
    public static Bitmap maskBitmap3;
    public static Bitmap maskBitmap4;
    public static Bitmap maskBitmap5;
    public static Bitmap maskBitmap6;
    public static Bitmap maskBitmap7;
    public static Bitmap maskBitmap8;
    public static Bitmap pieceBitmap1;
    public static Bitmap pieceBitmap2;
    public static Bitmap pieceBitmap3;
    public static Bitmap pieceBitmap4;
    public static Bitmap pieceBitmap5;
    public static Bitmap pieceBitmap6;
    public static Bitmap pieceBitmap7;
    public static Bitmap pieceBitmap8;

}
