package com.onegravity.sudoku.game.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.onegravity.sudoku.ResourceIds.Attr;
import com.onegravity.sudoku.ResourceIds.Styleable;

/**
 * A standard ImageButton with a special "completed" state
 */
public class KeypadImageButton extends ImageButton {

    /**
     * Merged into the drawable state so selectors can show the checked and completed looks.
     */
    private static final int[] CHECKED_STATE = {Attr.state_checked};
    private static final int[] COMPLETED_STATE = {Attr.state_completed};

    private boolean checked;
    private boolean completed;

    public KeypadImageButton(Context context) {
        this(context, null);
    }

    public KeypadImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.buttonStyleImageButton);
    }

    public KeypadImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only indices 0 (checked) and 1 (completed) of the shared KeypadButton styleable apply
        // here. The array must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.KeypadButton, defStyleAttr, 0);
        checked = array.getBoolean(0, false);
        completed = array.getBoolean(1, false);
        array.recycle();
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
        // Calls refreshDrawableState only when the value actually changes.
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
    public int[] onCreateDrawableState(int extraSpace) {
        // Both extra slots are reserved unconditionally, because mergeDrawableStates needs free
        // space in the returned array.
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
