/*
 * A Button carrying the same checked and completed drawable states as KeypadDigitButton, with both
 * flags' starting values read from the KeypadButton styleable. It does no text auto-sizing and
 * exposes no isChecked getter.
 */
package com.onegravity.sudoku.game.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.onegravity.sudoku.ResourceIds.Attr;
import com.onegravity.sudoku.ResourceIds.Styleable;

/**
 * A standard Button with a text and with a special "completed" state
 */
public class KeypadTextButton extends Button {

    private static final int[] CHECKED_STATE = {Attr.state_checked};
    private static final int[] COMPLETED_STATE = {Attr.state_completed};
    private boolean checked;
    private boolean completed;

    public KeypadTextButton(Context context) {
        this(context, null);
    }

    public KeypadTextButton(Context context, AttributeSet attrs) {
        // Uses the same default style attribute as KeypadDigitButton.
        this(context, attrs, Attr.buttonStyleDigitButton);
    }

    public KeypadTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only styleable indexes 0 and 1, checked and completed, are read here.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.KeypadButton, defStyle, 0);
        checked = array.getBoolean(0, false);
        completed = array.getBoolean(1, false);
        array.recycle();
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @param checked True to check the button, false to uncheck it
     */
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes.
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

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Space is reserved for both custom states before they are merged in.
        int[] drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE.length + COMPLETED_STATE.length);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        if (completed) {
            mergeDrawableStates(drawableState, COMPLETED_STATE);
        }
        return drawableState;
    }

}
