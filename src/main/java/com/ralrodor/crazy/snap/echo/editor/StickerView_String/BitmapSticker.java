/*
 * Sticker backed by a bitmap. draw applies the sticker matrix to the canvas and draws the bitmap
 * at the origin, so the bitmap's pixel size is the sticker's untransformed size. The bitmap is
 * also wrapped in a BitmapDrawable for getDrawable.
 */
package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Sticker showing a bitmap at its pixel size (before the matrix).
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    private final BitmapDrawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resources.getSystem() supplies the system density, not the app's, and the drawable's
        // intrinsic size follows that density.
        this.drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix from affecting anything drawn after it.
        canvas.save();
        canvas.concat(getMatrix());
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public int getStickerWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getStickerHeight() {
        return bitmap.getHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
