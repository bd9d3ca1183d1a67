/*
 * Mutable holder pairing a Bitmap with a selected flag. The constructor sets both, and setters
 * change either one in place.
 */
package com.ralrodor.crazy.snap.echo.editor;

import android.graphics.Bitmap;

public class SelectableBitmap {

    private boolean selected;
    private Bitmap bitmap;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public SelectableBitmap(Bitmap bitmap, boolean selected){
        this.bitmap = bitmap;
        this.selected = selected;
    }

}
