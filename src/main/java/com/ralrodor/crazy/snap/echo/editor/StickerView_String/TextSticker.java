/*
 * Draws a text sticker: a background drawable fixes the sticker's size, and a StaticLayout of the
 * text is drawn over it, both under the sticker's matrix. Callers set text, alignment and typeface
 * with chained setters, then call fitText, which shrinks the text until it fits, adds an ellipsis
 * if even the minimum size overflows, and builds the layout that draw uses. fitText must run
 * before draw, because layout is only built there.
 */
package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ralrodor.crazy.snap.echo.editor.R;

public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint textPaint;
    /**
     * Both rectangles are sized once from the drawable's intrinsic size: drawingRect bounds the
     * background and textRect bounds the text area.
     */
    private final Rect drawingRect;
    private final Rect textRect;
    private Drawable drawable;
    private CharSequence text;
    private StaticLayout layout;
    private Layout.Alignment alignment;

    private float maxTextSize;
    private float minTextSize;

    private float spacingMultiplier=1;
    private float spacingAdd=0;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (this.drawable == null) {  // use default drawable
            this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        drawingRect = new Rect(0, 0, getStickerWidth(), getStickerHeight());
        textRect = new Rect(0, 0, getStickerWidth(), getStickerHeight());

        // textSize
        minTextSize = spToPx(6);
        // Text size limits in pixels for fitText; at a scaledDensity of 2.0 they are 12 px and 64
        // px, and the paint starts at the maximum.
        maxTextSize = spToPx(32);

        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(maxTextSize);
    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = getMatrix();  // scaling in sticker scene
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(drawingRect);
            drawable.draw(canvas);  // background Style
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);  // scaling in sticker scene

        // While textRect spans the whole sticker width, the text block is centered vertically in
        // the sticker, e.g. a height of 400 and a layout of 100 shift it down 150; otherwise it is
        // centered inside textRect at its left and top offset.
        if(textRect.width() == getStickerWidth()){
            canvas.translate(0, (getStickerHeight()/2) - (layout.getHeight()/2));
        }else {
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - layout.getHeight() / 2);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getStickerWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getStickerHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Set the font of the sticker text
     */
    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /**
     * Set the text alignment in this sticker  设置此标签中的文字对齐
     *
     * @param alignment Alignment param,  {@link Layout.Alignment}
     */
    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Set the text in this sticker
     */
    public TextSticker setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * Set the text in this sticker
     */
    public TextSticker setText(Spannable text) {
        this.text = text;
        return this;
    }

    public CharSequence getText() {
        return text;
    }


    /**
     * Resizing text to fit the sticker size.
     * It will make the text smaller to fit the sticker  使文字更小，以适应标签
     *
     * @return this sticker
     */  // method for text size adjust
    public TextSticker fitText() {
        // Despite the names, width holds the text area's height and height holds its width:
        // layouts wrap at height, and their measured height is compared with width.
        int width = textRect.height();// sticker size
        int height = textRect.width();// sticker size

        // input text
        CharSequence text = getText();

        // Empty text, an empty area or a non-positive maximum returns at once without building a
        // layout.
        if (text == null || text.length() <= 0 || height <= 0 || width <= 0 || maxTextSize <= 0) {
            return this;
        }
        float targetTextSize = maxTextSize;
        int targetTextHeight= measureHeight(text, height, targetTextSize);

        // Steps down 2 px at a time and clamps at the minimum, e.g. 64, 62, ... 14, 12,
        // re-measuring the wrapped height at each size.
        while( targetTextHeight> width && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            targetTextHeight = measureHeight(text, height, targetTextSize);
        }
        // Still too tall at the minimum size: the last line that fits is cut back until it plus an
        // ellipsis fits the area's width, and the text is replaced by everything before the cut
        // plus the ellipsis.
        if (targetTextSize == minTextSize && targetTextHeight> width) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(targetTextSize);
            StaticLayout layout = new StaticLayout(text, paint, height, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
            if (layout.getLineCount() > 0) {
                // The line at the area's bottom edge, minus one, is the last line lying fully
                // inside the area.
                int lastLine = layout.getLineForVertical( width) - 1;
                if (lastLine >= 0) {// set an ellipsis at the end
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("\u2026");
                    while ( height < lineWidth + ellipseWidth) {
                        lineWidth= paint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    setText(text.subSequence(0, end) + "\u2026");
                }
            }
        }
        // measureHeight leaves its last trial size on textPaint, so the chosen size is set again
        // before the final layout is built.
        textPaint.setTextSize(targetTextSize);

        // Uses this.text, which setText may just have replaced with the ellipsized text.
        layout = new StaticLayout(this.text, textPaint, textRect.width(), alignment, spacingMultiplier, spacingAdd, true);
        return this;
    }

    /**
     * Returns the wrapped height of text at the given size and wrap width, changing textPaint's
     * size as a side effect.
     */
    protected int measureHeight(CharSequence text, int targetWidth, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout result = new StaticLayout(text, textPaint, targetWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
        return result.getHeight();
    }

    /**
     * For example, 32 sp at a scaledDensity of 3.0 gives 96 px.
     */
    private float spToPx(float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
