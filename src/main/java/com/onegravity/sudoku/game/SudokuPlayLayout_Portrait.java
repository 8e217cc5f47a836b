/*
 * Stacks the control area, the ad and the board vertically and measures them in that order, so the
 * board only gets the height the other two leave. The control area is measured first at the full
 * width with the height as an upper bound. The ad, if visible, gets the fixed width and height
 * from its dimension resources. The board is limited to the remaining space. If the board does not
 * use all of that height, the control area is measured again to fill the gap. The reported size is
 * the widest child and the summed heights, each capped by what the parent offers.
 */
package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.onegravity.sudoku.ResourceIds;

public class SudokuPlayLayout_Portrait extends LinearLayout implements Dismissible {

    public SudokuPlayLayout_Portrait(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setWillNotDraw(true);
    }

    @Override
    public final boolean canDismiss() {
        // Unlike the landscape layout, this one reports that it cannot be dismissed.
        return false;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // determine parent dimension as available by parent
        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // measure control area
        final View controlArea = findViewById(ResourceIds.Id.sudoku_control_area);
        controlArea.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        int controlAreaWidth = controlArea.getMeasuredWidth();
        int controlAreaHeight = controlArea.getMeasuredHeight();

        // measure ad
        int adWidth = 0;
        int adHeight = 0;

        final View ad = findViewById(ResourceIds.Id.ad);
        // A hidden ad adds 0 to the width and height sums below.
        if ( ad.getVisibility() == View.VISIBLE) {
            adWidth = (int)Math.round(getResources().getDimension(ResourceIds.Dimen.admob_ad_width));
            adHeight = (int)Math.round(getResources().getDimension(ResourceIds.Dimen.admob_ad_height));

            ad.measure(
                MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY));
        }


        // measure board
        int boardWidth = width;
        // For example, with height 1000, a control area 300 high and an ad 50 high, the board may
        // use at most 650.
        int boardHeight = height - controlAreaHeight - adHeight;
        final View boardContainer = this.findViewById(ResourceIds.Id.sudoku_board_container);
        boardContainer.measure(
            MeasureSpec.makeMeasureSpec(boardWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(boardHeight, MeasureSpec.AT_MOST));
        int boardWidthMeasured = boardContainer.getMeasuredWidth();
        int boardHeightMeasured = boardContainer.getMeasuredHeight();


        // re-measure control area to fill the height left over by board and ad
        if (controlAreaHeight + boardHeightMeasured + adHeight < height) {
            controlArea.measure(
                MeasureSpec.makeMeasureSpec(controlAreaWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - boardHeightMeasured - adHeight, MeasureSpec.EXACTLY));
            controlAreaWidth = controlArea.getMeasuredWidth();
            controlAreaHeight = controlArea.getMeasuredHeight();
        }

        // measured width:  the wider of top and bottom measured widths;
        // measured height: the sum of heights
        int horizonatalMax = Math.max(boardWidthMeasured, Math.max(controlAreaWidth, adWidth));
        int total = controlAreaHeight + boardHeightMeasured;

        width = Math.min(horizonatalMax, width);
        // The ad height counts toward the measured height, but the cap keeps it within the height
        // the parent gave.
        height = Math.min(total + adHeight, height);

        setMeasuredDimension(width, height);
    }

}
