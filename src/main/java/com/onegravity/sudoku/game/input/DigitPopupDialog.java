/*
 * Shows a popup with nine digit buttons plus erase and close, and passes every press back to the
 * DigitPopupInput that created it. initButtons tags each button with its KeypadButton, so a single
 * click listener reads the pressed button's code from its tag. Codes 1 to 9 are digits, and any
 * other code is routed by view id. In pencil mode a digit press toggles its button and sends the
 * full set of checked digits; otherwise it sets one digit and closes the popup. showDigits presets
 * the checked buttons from a BitSet before showing.
 */
package com.onegravity.sudoku.game.input;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.game.input.Keypad.KeypadButton;
import com.soltevik.game.state.GameState;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This dialog displays the digit popup.
 */
public final class DigitPopupDialog extends Dialog {

    /**
     * Receives each digit, digit-set and erase request; its methods pass the choice to the game
     * and apply it.
     */
    private DigitPopupInput keypadHandler;

    /**
     * Read on each click to decide whether a digit press toggles a pencil mark or sets a value.
     */
    private GameState keypadState;

    /**
     * Maps KeypadButton digit1..digit9 to their KeypadDigitButton views; showDigits and the click
     * listener iterate over its values.
     */
    private Map digitButtons;

    private Button eraseButton;

    private Button closeButton;

    public DigitPopupDialog(Context context, DigitPopupInput keypadHandler, GameState keypadState) {
        super(context);

        this.keypadHandler = keypadHandler;
        this.keypadState = keypadState;

        // The dialog window's own title view is hidden, so only the popup layout shows.
        TextView title = (TextView) findViewById(android.R.id.title);
        title.setVisibility(View.GONE);

        setContentView(ResourceIds.Layout.popup_digits);

        initButtons();
    }

    private void initButtons() {
        // map the 9 digit buttons with their GUI representation
        digitButtons = new HashMap();

        digitButtons.put(KeypadButton.digit1, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_1));
        digitButtons.put(KeypadButton.digit2, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_2));
        digitButtons.put(KeypadButton.digit3, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_3));

        digitButtons.put(KeypadButton.digit4, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_4));
        digitButtons.put(KeypadButton.digit5, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_5));
        digitButtons.put(KeypadButton.digit6, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_6));

        digitButtons.put(KeypadButton.digit7, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_7));
        digitButtons.put(KeypadButton.digit8, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_8));
        digitButtons.put(KeypadButton.digit9, this.<KeypadDigitButton>findViewById(ResourceIds.Id.button_9));

        // attach the ClickListener to the 9 digit buttons and to the erase and close buttons
        for (Iterator i = digitButtons.keySet().iterator(); i.hasNext(); ) {
            KeypadButton kb = (KeypadButton) i.next();
            Button button = (Button) digitButtons.get(kb);
            // The tag is what showDigits and the click listener read back, so every button sharing
            // the listener needs one.
            button.setTag(kb);
            button.setOnClickListener(clickListener);
        }

        eraseButton = findViewById(ResourceIds.Id.popup_erase);
        // Erase and close get tags too, because onClick reads the tag's code before it checks the
        // view id.
        eraseButton.setTag(KeypadButton.erase);
        eraseButton.setOnClickListener(clickListener);

        closeButton = findViewById(ResourceIds.Id.popup_close);
        closeButton.setTag(KeypadButton.close);
        closeButton.setOnClickListener(clickListener);
    }

    final void showDigits(BitSet digits) {
        for (Iterator iterator = digitButtons.values().iterator(); iterator.hasNext(); ) {
            KeypadDigitButton button = (KeypadDigitButton) iterator.next();
            KeypadButton keypadButton = (KeypadButton) button.getTag();
            // The tag's code doubles as the bit index, so for candidates {2, 7} only buttons 2 and
            // 7 end up checked.
            int digit = keypadButton.getCode();
            button.setChecked(digits.get(digit));
        }
        show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            KeypadButton keypadButton = (KeypadButton) v.getTag();
            int button = keypadButton.getCode();
            int id = v.getId();

            if (button > 0 && button <= 9) {
                // In pencil mode the popup stays open: the press toggles one button, then the
                // handler receives the whole checked set.
                if (keypadState.isPencilChecked()) {
                    KeypadDigitButton digitButton = (KeypadDigitButton) v;
                    digitButton.setChecked(!digitButton.isChecked());

                    // false announces the digit without applying it; applyDigits below does the
                    // applying.
                    keypadHandler.onDigitClicked(digitButton, false);

                    BitSet digits = new BitSet();
                    for (Iterator iterator = digitButtons.values().iterator(); iterator.hasNext(); ) {
                        KeypadDigitButton btn = (KeypadDigitButton) iterator.next();
                        if (btn.isChecked()) {
                            KeypadButton kb = (KeypadButton) btn.getTag();
                            digits.set(kb.getCode());
                        }

                    }

                    keypadHandler.applyDigits(digits);
                } else {
                    // In value mode the digit is applied at once and the popup closes.
                    keypadHandler.onDigitClicked((Button) v, true);
                    cancel();
                }
            } else {
                // Erase and close have codes outside 1..9, so they are told apart by view id.
                if (id == ResourceIds.Id.popup_erase) {
                    keypadHandler.findSelectedButton();
                    cancel();
                } else if (id == ResourceIds.Id.popup_close) {
                    cancel();
                }
            }
        }
    };
}
