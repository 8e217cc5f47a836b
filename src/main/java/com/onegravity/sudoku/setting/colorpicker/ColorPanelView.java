/*
 * Shows one color with alpha: setColor stores it and invalidates, and onDraw paints
 * ColorPickerView's checkerboard, then fills the whole view with the color so a translucent color
 * lets the squares show through, then strokes a grey border.
 */
package com.onegravity.sudoku.setting.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one color (old_color_panel / new_color_panel of dialog_color_picker). A checkerboard lies
 * below the color, so its alpha can be seen.
 */
public class ColorPanelView extends View {

	private static final int CHECKER_SIZE = 8;

	private final Paint paint = new Paint();

	private int color = Color.BLACK;

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ColorPickerView.drawChecker(canvas, paint, 0, 0, getWidth(), getHeight(), CHECKER_SIZE);
		paint.setColor(color);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
		// Style goes back to FILL because the same paint fills the checkerboard and the color on
		// the next draw.
		paint.setStyle(Paint.Style.FILL);
	}

}
