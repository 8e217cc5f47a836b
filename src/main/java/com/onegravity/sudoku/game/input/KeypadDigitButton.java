/*
 * A Button that shows checked and completed as custom drawable states, so a state-list background
 * can style them, and sizes its text to its own height. The starting values of both flags and two
 * text options come from the KeypadButton styleable. onDraw recalculates the text size only when
 * the height has changed.
 */
package com.onegravity.sudoku.game.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.onegravity.sudoku.ResourceIds.Attr;
import com.onegravity.sudoku.ResourceIds.Styleable;

/**
 * A standard Button showing a digit and with a special "completed" state
 */
public class KeypadDigitButton extends Button {

    private static final int[] CHECKED_STATE = {Attr.state_checked};
    private static final int[] COMPLETED_STATE = {Attr.state_completed};

    private boolean checked;
    private boolean completed;
    private boolean compactText;
    private boolean noAutoSize;

    private float density;
    private float lastHeight;
    private float textSize;

    public KeypadDigitButton(Context context) {
        this(context, null);
    }

    public KeypadDigitButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.buttonStyleDigitButton);
    }

    public KeypadDigitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styleable indexes 0 to 3 hold checked, completed, compactText and noAutoSize; the array
        // must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.KeypadButton, defStyleAttr, 0);
        checked = array.getBoolean(0, false);
        completed = array.getBoolean(1, false);
        compactText = array.getBoolean(2, false);
        noAutoSize = array.getBoolean(3, false);
        array.recycle();

        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Indicates the check state of this button.
     *
     * @return True if the button is checked, false otherwise
     */
    public final boolean isChecked() {
        return checked;
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @param checked True to check the button, false to uncheck it
     */
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setCompleted(boolean completed) {
        if (this.completed != completed) {
            this.completed = completed;
            refreshDrawableState();
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onCreateDrawableState(int)
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Extra room is reserved for both custom states so mergeDrawableStates has space to add
        // them.
        int[] drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE.length + COMPLETED_STATE.length);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        if (completed) {
            mergeDrawableStates(drawableState, COMPLETED_STATE);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!noAutoSize) {
            float newHeight = getHeight();
            if (newHeight != lastHeight) {
                lastHeight = newHeight;
                float proportion = compactText ? 0.35F : 0.5F;
                // setTextSize(float) takes scaled pixels, so the pixel height is first divided by
                // density. For example, 120 px at density 2 gives 60, so text 30 normally or 21
                // when compact.
                textSize = proportion * (newHeight / density);
                setTextSize(textSize);
            }
        }

        super.onDraw(canvas);
    }
}
