package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.onegravity.sudoku.ResourceIds;

/**
 * Places the board beside or above the ad and the control area beside the board.
 */
public class SudokuPlayLayout_Land extends FrameLayout implements Dismissible {

    public SudokuPlayLayout_Land(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setWillNotDraw(true);
    }

    @Override
    public final boolean canDismiss() {
        return true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width;
        int height;

        // determine parent dimension as available by parent
        int totalWidth  = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // measure ad
        int adWidth = 0;
        int adHeight = 0;

        final View ad = this.findViewById(ResourceIds.Id.ad);
        if (ad.getVisibility() == View.VISIBLE) {
            // A visible ad takes a fixed size from dimension resources. A hidden ad leaves both
            // values at 0, so the later subtractions have no effect.
            adWidth = (int)Math.round(this.getResources().getDimension(ResourceIds.Dimen.admob_ad_width));
            adHeight = (int)Math.round(this.getResources().getDimension(ResourceIds.Dimen.admob_ad_height));

            ad.measure(
                MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY));
        }

        final View boardContainer = this.findViewById(ResourceIds.Id.sudoku_board_container);

        // get the container measurements of the board
        boardContainer.measure(
            MeasureSpec.makeMeasureSpec(totalWidth - adWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST));
        int boardSum1 = boardContainer.getMeasuredWidth() + boardContainer.getMeasuredHeight();
        boardContainer.measure(
            MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(totalHeight - adHeight, MeasureSpec.AT_MOST));
        int boardSum2 = boardContainer.getMeasuredWidth() + boardContainer.getMeasuredHeight();
        // keep the measurement with the smaller width + height sum
        if (boardSum1 > boardSum2) {
            boardContainer.measure(
                MeasureSpec.makeMeasureSpec(totalWidth - adWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST));
            
        }
        int boardWidthTaken = boardContainer.getMeasuredWidth();
        int boardHeightTaken = boardContainer.getMeasuredHeight();
        
        // space left for the control area:
        // (a) total width minus board width
        // (b) total height minus ad height whereby ad height might be zero
        width = totalWidth - boardWidthTaken;
        height = totalHeight - adHeight;
        
        // measure control area
        final int MIN_CONTROL_SIZE = 120;
        
        final View controlArea = this.findViewById(ResourceIds.Id.sudoku_control_area);
        // The width limit is never below 120, so the control area can ask for more than the board
        // left over.
        controlArea.measure(
            // minimum width for the control area
            MeasureSpec.makeMeasureSpec(Math.max(MIN_CONTROL_SIZE, width), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        width  = controlArea.getMeasuredWidth();
        height = controlArea.getMeasuredHeight();

        // The second pass is EXACTLY, so the control area fills all leftover space, or its own
        // wanted size if larger.
        int totalAvailableWidth  = Math.max(width, totalWidth - boardWidthTaken);
        int totalAvailableHeight = Math.max(height, totalHeight - adHeight);
        controlArea.measure(
            MeasureSpec.makeMeasureSpec(totalAvailableWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(totalAvailableHeight, MeasureSpec.EXACTLY));
        width  = controlArea.getMeasuredWidth();
        height = controlArea.getMeasuredHeight();

        // give priority to the control panel
        if (width > totalWidth - boardWidthTaken) {
            // measure the board height again to see if the
            // board can keep its height with a smaller width
            boardContainer.measure(
                MeasureSpec.makeMeasureSpec(totalWidth - width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(boardContainer.getMeasuredHeight(), MeasureSpec.AT_MOST));
            boardWidthTaken = boardContainer.getMeasuredWidth();
            boardHeightTaken = boardContainer.getMeasuredHeight();
            
            // new control panel width
            width = totalWidth - boardWidthTaken;
            
            // now definitely re-measure the control panel
            controlArea.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            width  = controlArea.getMeasuredWidth();
        }

        // measured width:  board plus control area, at least the ad width;
        // measured height: the available height
        width  = width + boardWidthTaken;
        // The result is never narrower than the ad and never wider than the parent. The height is
        // always the full available height.
        width = Math.min(Math.max(width, adWidth), totalWidth);
        setMeasuredDimension(width, totalHeight);
    }

}
