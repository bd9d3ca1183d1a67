/*
 * Forwards sticker touch callbacks to a StickerViewString: a press passes the event to the view's
 * current-sticker handling, a release tells any registered listener that zooming finished, and
 * moves are ignored.
 */
package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.view.MotionEvent;

public class StickerTouchHandler implements StickerTouchCallback {

    @Override
    public void onDown(StickerViewString stickerView, MotionEvent event) {
        stickerView.handleCurrentStickerTouch(event);
    }

    @Override
    public void onUp(StickerViewString stickerView, MotionEvent event) {
        if (stickerView.getStickerEventListener() != null) {
            stickerView.getStickerEventListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onMove(StickerViewString stickerView, MotionEvent event) {

    }
}
