/*
 * Sizes a container that holds a keypad and a hint area, and reports the larger of their two sizes
 * plus its own padding. The keypad height is a fixed ratio of the available width, chosen from the
 * portrait, compact and landscape flags that subclasses supply, and capped by the available
 * height. The hint area is then measured at the keypad's width, so the keypad sets the width
 * constraint for both. The layout must contain child views with both ids, because neither lookup
 * is checked for null.
 */
package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.a.a.solver2.ActivityUtils;
import com.onegravity.sudoku.ResourceIds;

public abstract class SudokuPlayLayout_ControlArea extends FrameLayout {

    public SudokuPlayLayout_ControlArea(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // determine parent dimension as available by parent
        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthPadding  = this.getPaddingLeft() + this.getPaddingRight();
        int heightPadding = this.getPaddingTop() + this.getPaddingBottom();
        width  -= widthPadding;
        height -= heightPadding;

        // get the measure modes from the parent
        final int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // how high should the keypad be?
        // keypad ratios differ depending on compact or not and portrait or landscape
        final float ratio = ActivityUtils.isPortrait() ? (isCompact() ? 0.2857143f : 0.6f)
                : (isLandscape() ? 1.5f : 1.6666666f);
        // For example, a portrait, non-compact area 700 wide uses ratio 0.6 and asks for a keypad
        // 420 high, or less if the height left after padding is smaller.
        int keypadHeight = Math.round(ratio * width);
        keypadHeight = Math.min(height, keypadHeight); // respect available height

        // measure the keypad
        final View keypad = this.findViewById(ResourceIds.Id.sudoku_keypad);
        keypad.measure(
            MeasureSpec.makeMeasureSpec(width, widthMode),
            MeasureSpec.makeMeasureSpec(keypadHeight, heightMode));
        int controlAreaWidth  = keypad.getMeasuredWidth();
        int controlAreaHeight = keypad.getMeasuredHeight();


        // measure the hint area to figure out the width constraint
        final View hintArea = this.findViewById(ResourceIds.Id.sudoku_hint_area);
        // The hint area gets an exact height. It takes the keypad height unless the parent fixes
        // the height exactly outside landscape, in which case it takes the whole available height.
        hintArea.measure(
            MeasureSpec.makeMeasureSpec(controlAreaWidth, widthMode),
            MeasureSpec.makeMeasureSpec(heightMode != MeasureSpec.EXACTLY || isLandscape() ? controlAreaHeight : height, MeasureSpec.EXACTLY));
        final int hintAreaWidth  = hintArea.getMeasuredWidth();
        final int hintAreaHeight = hintArea.getMeasuredHeight();
        controlAreaWidth  = Math.max(controlAreaWidth, hintAreaWidth);
        controlAreaHeight = Math.max(controlAreaHeight, hintAreaHeight);


        // Padding that was subtracted before measuring is added back to the reported size.
        width  = controlAreaWidth + widthPadding;
        height = controlAreaHeight + heightPadding;
        setMeasuredDimension(width, height);
    }

    public abstract boolean isLandscape();

    public abstract boolean isCompact();

}
