/*
 * Global bitmap slots shared by static access across the app: stickers, effects, and the 3D and 2D
 * editors' sources, masks, pieces, images and layers. There are no methods, so every reader and
 * writer uses the fields directly. Each field starts as null until some code assigns it. A static
 * field keeps its bitmap reachable until it is reassigned or set to null, so stale slots hold
 * their memory for as long as the class stays loaded.
 */
package com.ralrodor.crazy.snap.echo.editor;

import android.graphics.Bitmap;

public class EffectBitmaps {

    /**
     * Sticker slots 1 to 11. They are null until assigned, so readers must handle an unset slot.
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
     * Effect slots 1 to 26, also null until assigned. Any code reading a slot sees the last bitmap
     * any writer stored there.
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

    // 3D editor

    /**
     * Source copies 1 to 7.
     */
    public static Bitmap source1;
    /**
     * Like every field here, each source slot is a single shared reference. Assigning a new bitmap
     * replaces the old one for all readers at once.
     */
    public static Bitmap source2;
    public static Bitmap source3;
    public static Bitmap source4;
    public static Bitmap source5;
    public static Bitmap source6;
    public static Bitmap source7;

    /**
     * Mask slots 1 to 10.
     */
    public static Bitmap mask1;
    public static Bitmap mask2;
    public static Bitmap mask3;
    public static Bitmap mask4;
    public static Bitmap mask5;
    public static Bitmap mask6;
    public static Bitmap mask7;
    public static Bitmap mask8;
    public static Bitmap mask9;
    public static Bitmap mask10;

    /**
     * Scaled source copies 1 to 10.
     */
    public static Bitmap scaledSource1;
    /**
     * Ten scaled slots against seven source slots, so the numbers do not pair one to one past 7.
     */
    public static Bitmap scaledSource2;
    public static Bitmap scaledSource3;
    public static Bitmap scaledSource4;
    public static Bitmap scaledSource5;
    public static Bitmap scaledSource6;
    public static Bitmap scaledSource7;
    public static Bitmap scaledSource8;
    public static Bitmap scaledSource9;
    public static Bitmap scaledSource10;

    /**
     * Piece slots 1 to 6.
     */
    public static Bitmap piece1;
    public static Bitmap piece2;
    public static Bitmap piece3;
    public static Bitmap piece4;
    public static Bitmap piece5;
    public static Bitmap piece6;

    /**
     * Image slots 1 to 6.
     */
    public static Bitmap image1;
    public static Bitmap image2;
    public static Bitmap image3;
    public static Bitmap image4;
    public static Bitmap image5;
    public static Bitmap image6;

    /**
     * Layer slots 1 to 5.
     */
    public static Bitmap layerBitmap1;
    public static Bitmap layerBitmap2;
    public static Bitmap layerBitmap3;
    public static Bitmap layerBitmap4;
    public static Bitmap layerBitmap5;

    /**
     * Mask bitmap slots 1 to 8 (1 to 5 serve the 3D editor too) and the 2D editor's piece slots 1 to 8.
     */
    public static Bitmap maskBitmap1;
    /**
     * Because slots 1 to 5 are used by both editors, a write from one editor changes what the
     * other reads.
     */
    public static Bitmap maskBitmap2;
    public static Bitmap maskBitmap3;
    public static Bitmap maskBitmap4;
    public static Bitmap maskBitmap5;
    public static Bitmap maskBitmap6;
    public static Bitmap maskBitmap7;
    public static Bitmap maskBitmap8;
    /**
     * The 2D editor's pieces live here, apart from piece1 to piece6 above.
     */
    public static Bitmap pieceBitmap1;
    public static Bitmap pieceBitmap2;
    public static Bitmap pieceBitmap3;
    public static Bitmap pieceBitmap4;
    public static Bitmap pieceBitmap5;
    public static Bitmap pieceBitmap6;
    public static Bitmap pieceBitmap7;
    public static Bitmap pieceBitmap8;

}
