package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.view.MotionEvent;

/**
 * Moves go to the view's current-sticker handling (zoom and rotate); up reports the zoom finished.
 */
public class StickerTouchHandler implements StickerTouchCallback {

    @Override
    public void onDown(StickerViewString stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerViewString stickerView, MotionEvent event) {
        // The listener is optional.
        if (stickerView.getStickerEventListener() != null) {
            stickerView.getStickerEventListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onMove(StickerViewString stickerView, MotionEvent event) {
        stickerView.handleCurrentStickerTouch(event);
    }
}
