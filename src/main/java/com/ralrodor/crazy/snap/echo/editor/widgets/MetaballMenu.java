/*
 * Horizontal LinearLayout that turns its inflated children into selectable menu items.
 * onFinishInflate gives each child a click listener that records it as the selected item, requests
 * a redraw and forwards the click. dispatchDraw then paints a translucent circle centred on that
 * item before the children draw, so it sits behind them.
 */
package com.ralrodor.crazy.snap.echo.editor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal menu bar: its child views are the menu items. A tap on an item marks it with a round
 * highlight behind it and is passed to the MenuClickListener with that item.
 */
public class MetaballMenu extends LinearLayout {

    public interface MenuClickListener {
        void onClick(View view);
    }

    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MenuClickListener menuClickListener;
    private View selectedItem;

    public MetaballMenu(Context context) {
        this(context, null);
    }

    public MetaballMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Alpha 0x66 out of 0xFF makes the highlight a translucent white.
        highlightPaint.setColor(0x66FFFFFF);
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get a listener; views added later do not become
        // selectable this way.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View item) {
                    selectedItem = item;
                    invalidate();
                    if (menuClickListener != null) {
                        menuClickListener.onClick(item);
                    }
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (selectedItem != null) {
            // Half the item's smaller side, so a 120 × 80 item gets a 40-pixel circle that fits
            // its height.
            float radius = Math.min(selectedItem.getWidth(), selectedItem.getHeight()) / 2f;
            canvas.drawCircle((selectedItem.getLeft() + selectedItem.getRight()) / 2f,
                    (selectedItem.getTop() + selectedItem.getBottom()) / 2f, radius, highlightPaint);
        }
        super.dispatchDraw(canvas);
    }
}
