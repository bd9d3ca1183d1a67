package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.view.MotionEvent;

/**
 * What a corner icon of the selected sticker does with the touch that started on it.
 */
public interface StickerTouchCallback {
    void onDown(StickerViewString stickerView, MotionEvent event);

    void onMove(StickerViewString stickerView, MotionEvent event);

    void onUp(StickerViewString stickerView, MotionEvent event);
}
