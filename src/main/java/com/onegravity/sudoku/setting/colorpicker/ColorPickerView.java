/*
 * Lets the user pick a color with alpha by dragging in three panels: a saturation/value square, a
 * hue bar on its right and an alpha bar along the bottom. setColor splits a color into hue,
 * saturation, value and alpha, and onSizeChanged lays out the three rectangles that both onDraw
 * and onTouchEvent rely on. A gesture that starts in a panel edits only that panel, rebuilds the
 * color from the four fields and passes it to the listener.
 */
package com.onegravity.sudoku.setting.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a color with alpha (color_picker_view of dialog_color_picker): saturation and value in the
 * square, the hue in the bar beside it and the alpha in the bar below.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int PANEL_NONE = 0, PANEL_SAT_VAL = 1, PANEL_HUE = 2, PANEL_ALPHA = 3;

	private final Paint paint = new Paint();
	private final RectF satValRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();
	private final float barSize;
	private final float spacing;

	/**
	 * Hue runs 0 to 360, sat and val 0 to 1, alpha 0 to 255.
	 */
	private float hue = 0f;
	private float sat = 0f;
	private float val = 0f;
	private int alpha = 0xff;
	/** the color as set, or as picked by the last touch (HSV does not give back every color exactly) */
	private int color = Color.BLACK;

	/**
	 * Set on ACTION_DOWN; later moves keep editing this panel even when the finger leaves it.
	 */
	private int touchedPanel = PANEL_NONE;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes in pixels from 30 and 10 dp; density 2 gives a bar of 60 and a gap of 20.
		barSize = 30 * density;
		spacing = 10 * density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		sat = hsv[1];
		val = hsv[2];
		alpha = Color.alpha(color);
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// a square: the saturation/value square plus the alpha bar below is as high as it plus the hue bar is wide
		int height = width;
		// An UNSPECIFIED height sets no limit, so the view stays square; otherwise the height is
		// capped, e.g. width 600 with at most 500 gives 600x500.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float left = getPaddingLeft(), top = getPaddingTop();
		float right = w - getPaddingRight(), bottom = h - getPaddingBottom();
		// The square leaves room for the hue bar and a gap on the right and for the alpha bar and
		// a gap below; a 600x600 content area with bar 60 and gap 20 gives a 520x520 square.
		satValRect.set(left, top, right - barSize - spacing, bottom - barSize - spacing);
		hueRect.set(right - barSize, top, right, satValRect.bottom);
		// The alpha bar spans the full width, also below the hue bar.
		alphaRect.set(left, bottom - barSize, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// saturation (left to right) and value (top to bottom) of the current hue
		Shader valShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		int hueColor = Color.HSVToColor(new float[] {hue, 1f, 1f});
		Shader satShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
		// Multiplying the white-to-black vertical gradient by the white-to-hue horizontal one
		// gives white at top left, the pure hue at top right and black along the bottom.
		paint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(satValRect, paint);

		// hue from top (0) to bottom (360)
		int[] hues = new int[7];
		// Seven stops at 0, 60, ..., 360 degrees, so the bar ends on the same red it starts with.
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
		}
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);

		// alpha from left (transparent) to right (opaque)
		paint.setShader(null);
		drawChecker(canvas, paint, alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.bottom, (int) (barSize / 4));
		int opaque = Color.HSVToColor(new float[] {hue, sat, val});
		// Clearing the top byte keeps the RGB at alpha 0, so the gradient fades from transparent
		// to the opaque current color.
		paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
		canvas.drawRect(alphaRect, paint);
		paint.setShader(null);

		// markers of the current values
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(spacing / 4);
		// The marker is dark on bright colors and light on dark ones so it stays visible.
		paint.setColor(val > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1f - val) * satValRect.height(), spacing / 2, paint);
		paint.setColor(Color.BLACK);
		float y = hueRect.top + hue / 360f * hueRect.height();
		canvas.drawRect(hueRect.left, y - spacing / 4, hueRect.right, y + spacing / 4, paint);
		float x = alphaRect.left + alpha / 255f * alphaRect.width();
		canvas.drawRect(x - spacing / 4, alphaRect.top, x + spacing / 4, alphaRect.bottom, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The panels do not overlap, so at most one rectangle matches.
				touchedPanel = satValRect.contains(x, y) ? PANEL_SAT_VAL
							 : hueRect.contains(x, y) ? PANEL_HUE
							 : alphaRect.contains(x, y) ? PANEL_ALPHA : PANEL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			// Up, cancel and other actions end the gesture; the event is consumed only if the
			// gesture began in a panel.
			default:
				boolean wasTouched = touchedPanel != PANEL_NONE;
				touchedPanel = PANEL_NONE;
				return wasTouched;
		}
		switch (touchedPanel) {
			case PANEL_SAT_VAL:
				// fraction clamps, so dragging past a panel's edge pins the value at that edge.
				sat = fraction(x, satValRect.left, satValRect.right);
				// Value is inverted because the bright end of the square is at the top.
				val = 1f - fraction(y, satValRect.top, satValRect.bottom);
				break;
			case PANEL_HUE:
				hue = 360f * fraction(y, hueRect.top, hueRect.bottom);
				break;
			case PANEL_ALPHA:
				// Halfway along the bar gives round(127.5) = 128.
				alpha = Math.round(255 * fraction(x, alphaRect.left, alphaRect.right));
				break;
			default:
				// A gesture that began outside every panel is not consumed.
				return false;
		}
		color = Color.HSVToColor(alpha, new float[] {hue, sat, val});
		invalidate();
		if (listener != null) {
			listener.onColorChanged(color);
		}
		return true;
	}

	private static float fraction(float value, float start, float end) {
		// Maps value onto 0 to 1 along start to end and clamps; start 10, end 110 turns 60 into
		// 0.5 and 200 into 1.
		return Math.max(0f, Math.min(1f, (value - start) / (end - start)));
	}

	/**
	 * Draws a white and grey checkerboard, the background that shows the alpha of a color.
	 */
	static void drawChecker(Canvas canvas, Paint paint, float left, float top, float right, float bottom, int size) {
		// barSize / 4 truncates and may be 0, which would keep the loops from advancing.
		size = Math.max(1, size);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setColor(Color.LTGRAY);
		for (int row = 0; top + row * size < bottom; row++) {
			// Starting at row % 2 shifts every other row by one square, which makes the
			// checkerboard; Math.min clips the last squares to the area.
			for (int col = row % 2; left + col * size < right; col += 2) {
				canvas.drawRect(left + col * size, top + row * size, Math.min(right, left + (col + 1) * size), Math.min(bottom, top + (row + 1) * size), paint);
			}
		}
	}

}
