/*
 * Turns taps on the on-screen sudoku keypad, and key codes passed in by the game controller, into
 * KeypadAction events for every registered KeypadListener, and shows or hides the keypad as hint
 * mode changes. The constructor finds each button view by resource id, tags it with its
 * KeypadButton constant, makes this object its click and long-click handler and the activity its
 * context-menu creator, and stores it in one of four maps or a field. onClick reads the tag back,
 * picks a branch from the tag's numeric code range, flips the checked state of toggle buttons,
 * gives feedback and notifies the listeners in order. onKeyPressed sends the same events for key
 * codes but marks buttons selected instead of flipping them. The longClicked flag links
 * onLongClick and onClick so that a long press cancels the click that may follow it.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.onegravity.sudoku.R;
import com.onegravity.sudoku.game.input.KeypadListener.KeypadAction;
import com.a.a.model.Color2;
import com.soltevik.game.state.ColorSelection;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;
import com.a.a.solver2.ActivityUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Represents the keypad and manages the user input.
 */
public final class Keypad extends GameListenerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /** true if a long key press has occurred (instead of a short one) */
    private boolean longClicked = false;

    /**
     * The keypad's root view; it is set INVISIBLE while hint mode is on and VISIBLE otherwise.
     */
    private View container;

    /** default buttons to be used in case the "real" button is missing */
    private KeypadDigitButton defaultDigitButton;

    /**
     * Used in place of any missing color, color-pencil or special image button; one instance is
     * shared, so it may be stored under several keys, and its tag is overwritten by each missing
     * button set up after it, ending with the last one.
     */
    private KeypadImageButton defaultImageButton;

    /** the Digit buttons */
    private Map digitButtons;

    /** the Pencil Marks buttons */
    private Map pencilButtons;

    /** the Color buttons */
    private Map colorButtons;

    /** the Color Pencil Marks buttons */
    private Map colorPencilButtons;

    /**
     * Special buttons, each found by resource id in the constructor or replaced by
     * defaultImageButton; getActionButton and getToolButton hand them out by KeypadAction.
     */
    private KeypadImageButton hintButton;

    private KeypadImageButton checkButton;

    private KeypadImageButton redoButton;

    private KeypadImageButton undoButton;

    private KeypadImageButton saveButton;

    private KeypadImageButton cancelButton;

    private KeypadImageButton colorEraseAllButton;

    private KeypadImageButton eraseButton;

    private KeypadImageButton pencilButton;

    private KeypadImageButton pauseButton;

    private KeypadImageButton colorToggleButton;

    /**
     * Wires every button before registering with the controller; settings comes from the
     * controller's state, and the initial visibility follows the same rule as onHintModeChanged,
     * so a game already in hint mode starts with the keypad hidden.
     */
    public Keypad(Activity activity, ViewGroup container, GameController controller) {
        this.container = container;
        listeners = new Vector<>();
        defaultDigitButton = new KeypadDigitButton(activity);
        defaultImageButton = new KeypadImageButton(activity);
        // set-up digit buttons
        digitButtons = new HashMap();
        // Digit keys digit1..digit9 carry codes 1..9, equal to the digits, so getDigitButton(n)
        // finds them through getDigitKey(n).
        setupDigitButton(activity, container, KeypadButton.digit1, R.id.button_1, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit2, R.id.button_2, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit3, R.id.button_3, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit4, R.id.button_4, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit5, R.id.button_5, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit6, R.id.button_6, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit7, R.id.button_7, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit8, R.id.button_8, digitButtons);
        setupDigitButton(activity, container, KeypadButton.digit9, R.id.button_9, digitButtons);

        // set-up pencil buttons
        pencilButtons = new HashMap();
        // Pencil keys reuse codes 1..9, the same as the digit keys; onClick relies on this to send
        // both kinds of button through one branch.
        setupDigitButton(activity, container, KeypadButton.pencil1, R.id.pencilbutton_1, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil2, R.id.pencilbutton_2, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil3, R.id.pencilbutton_3, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil4, R.id.pencilbutton_4, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil5, R.id.pencilbutton_5, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil6, R.id.pencilbutton_6, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil7, R.id.pencilbutton_7, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil8, R.id.pencilbutton_8, pencilButtons);
        setupDigitButton(activity, container, KeypadButton.pencil9, R.id.pencilbutton_9, pencilButtons);

        // set-up color buttons
        colorButtons = new HashMap();
        setupColorButton(activity, container, KeypadButton.color1, R.id.colorbutton_1, colorButtons);
        setupColorButton(activity, container, KeypadButton.color2, R.id.colorbutton_2, colorButtons);
        setupColorButton(activity, container, KeypadButton.color3, R.id.colorbutton_3, colorButtons);
        setupColorButton(activity, container, KeypadButton.color4, R.id.colorbutton_4, colorButtons);
        setupColorButton(activity, container, KeypadButton.color5, R.id.colorbutton_5, colorButtons);
        setupColorButton(activity, container, KeypadButton.color6, R.id.colorbutton_6, colorButtons);
        setupColorButton(activity, container, KeypadButton.color7, R.id.colorbutton_7, colorButtons);

        // set-up color pencil buttons
        colorPencilButtons = new HashMap();
        // Color pencil keys carry codes 211..219, which getColorPencilIndex turns back into 1..9.
        setupColorButton(activity, container, KeypadButton.colorpencil1, R.id.colorpencilbutton_1, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil2, R.id.colorpencilbutton_2, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil3, R.id.colorpencilbutton_3, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil4, R.id.colorpencilbutton_4, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil5, R.id.colorpencilbutton_5, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil6, R.id.colorpencilbutton_6, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil7, R.id.colorpencilbutton_7, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil8, R.id.colorpencilbutton_8, colorPencilButtons);
        setupColorButton(activity, container, KeypadButton.colorpencil9, R.id.colorpencilbutton_9, colorPencilButtons);

        // set-up special buttons
        hintButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.hint, R.id.button_hint);
        // Each view under these ids must be a KeypadImageButton, because the result is cast even
        // though setupImageButton returns a plain ImageButton.
        checkButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.check, R.id.button_check);
        redoButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.redo, R.id.button_redo);
        undoButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.undo, R.id.button_undo);
        saveButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.save, R.id.button_save);
        cancelButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.cancel, R.id.button_cancel);
        colorEraseAllButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.coloreraseall, R.id.button_coloreraseall);
        eraseButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.erase, R.id.button_erase);
        pencilButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.pencil, R.id.button_pencil);
        pauseButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.pause, R.id.button_pause);
        colorToggleButton = (KeypadImageButton) setupImageButton(activity, container, KeypadButton.colortoggle, R.id.button_colortoggle);

        // Registering makes the controller call onHintModeChanged and onKeyPressed on this keypad.
        controller.addListener(this);
        // Kept for clearOverlays, which checks the feedback flags on every press.
        settings = controller.getState();
        //hide keypad in hint mode
        container.setVisibility(settings.isHintMode() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Finds the view by id or falls back to the shared defaultDigitButton, then tags it with its
     * KeypadButton so onClick can identify it, and stores it under that key. Through the fallback
     * several keys can map to the same default instance, whose tag ends up as the last missing
     * key.
     */
    private void setupDigitButton(Activity activity, ViewGroup container, KeypadButton keypadButton, int id, Map map) {
        KeypadDigitButton b = (KeypadDigitButton) container.findViewById(id);
        if (b == null) {
            b = defaultDigitButton;
        }

        b.setTag(keypadButton);
        b.setOnClickListener(this);
        b.setOnLongClickListener(this);
        // With the activity as context-menu creator, a long press left unconsumed by onLongClick
        // can open the activity's context menu for this button.
        b.setOnCreateContextMenuListener(activity);

        map.put(keypadButton, b);
    }

    /**
     * Follows the same steps as setupDigitButton, but a missing color or color-pencil button falls
     * back to defaultImageButton, which special buttons also share.
     */
    private void setupColorButton(Activity activity, ViewGroup container, KeypadButton keypadButton, int id, Map map) {
        KeypadImageButton b = (KeypadImageButton) container.findViewById(id);
        if (b == null) {
            b = defaultImageButton;
        }

        b.setTag(keypadButton);
        b.setOnClickListener(this);
        b.setOnLongClickListener(this);
        b.setOnCreateContextMenuListener(activity);

        map.put(keypadButton, b);
    }

    /**
     * Follows the same steps as the map-based setups but returns the button, so the constructor
     * can keep it in its own field.
     */
    private ImageButton setupImageButton(Activity activity, ViewGroup container, KeypadButton keypadButton, int id) {
        ImageButton b = (ImageButton) container.findViewById(id);
        if (b == null) {
            b = defaultImageButton;
        }

        b.setTag(keypadButton);
        b.setOnClickListener(this);
        b.setOnLongClickListener(this);
        b.setOnCreateContextMenuListener(activity);

        return b;
    }

    //
    // Retrieve buttons
    //

    public final KeypadDigitButton getDigitButton(int digit) {
        // A digit outside 1..9 maps to the erase key, which is never put in digitButtons, so the
        // result is null; for example, getDigitButton(0) returns null.
        return (KeypadDigitButton) digitButtons.get(KeypadButton.getDigitKey(digit));
    }

    /**
     * Looks the button up through getPencilKey; onClick passes a button's code here, and for
     * pencil keys that code equals the digit.
     */
    public final KeypadDigitButton getPencilButton(int digit) {
        return (KeypadDigitButton) pencilButtons.get(KeypadButton.getPencilKey(digit));
    }

    /**
     * Numbers outside 1..9 give null, because erase is not a key in colorPencilButtons.
     */
    public final KeypadImageButton getColorPencilButton(int digit) {
        return (KeypadImageButton) colorPencilButtons.get(KeypadButton.getColorPencilKey(digit));
    }

    /**
     * Returns the map's live values view, in HashMap order rather than digit order, and a shared
     * default button may appear in it more than once.
     */
    public final Collection<KeypadDigitButton> getDigitButtons() {
        return digitButtons.values();
    }

    public final Collection<KeypadDigitButton> getPencilButtons() {
        return pencilButtons.values();
    }

    /**
     * Holds the seven color buttons; like the other collections, it may contain defaultImageButton
     * more than once.
     */
    public final Collection<KeypadImageButton> getColorButtons() {
        return colorButtons.values();
    }

    public final Collection<KeypadImageButton> getColorPencilButtons() {
        return colorPencilButtons.values();
    }

    /**
     * Maps color1..color7 to a background and foreground pair: color1, color2, color4 and color5
     * use one color for both, color3 and color6 combine two, and color7 sets both to NOCOLOR.
     * Every other key returns null, so callers must handle that case.
     */
    public static ColorSelection getColorSelection(KeypadButton button) {
        Color2 background;
        Color2 foreground;
        switch (button) {
            case color1:
                background = Color2.COLOR1;
                foreground = Color2.COLOR1;
                break;
            case color2:
                background = Color2.COLOR2;
                foreground = Color2.COLOR2;
                break;
            // For example, color3 gives background COLOR1, the color of color1, with foreground
            // COLOR2, the color of color2.
            case color3:
                background = Color2.COLOR1;
                foreground = Color2.COLOR2;
                break;
            case color4:
                background = Color2.COLOR3;
                foreground = Color2.COLOR3;
                break;
            case color5:
                background = Color2.COLOR4;
                foreground = Color2.COLOR4;
                break;
            // color6 likewise pairs COLOR3 from color4 with COLOR4 from color5.
            case color6:
                background = Color2.COLOR3;
                foreground = Color2.COLOR4;
                break;
            case color7:
                background = Color2.NOCOLOR;
                foreground = Color2.NOCOLOR;
                break;
            default:
                return null;
        }
        return new ColorSelection(background, foreground);
    }

    /**
     * Requires a button whose tag is a KeypadButton. Color pencil codes 211..219 become 1..9; for
     * example, colorpencil4 has code 214, so 214 - 211 + 1 = 4. Any other tag gives -1, including
     * digit4, whose code is 4.
     */
    public static int getColorPencilIndex(KeypadImageButton button) {
        int buttonNumber = ((Keypad.KeypadButton) button.getTag()).getCode();
        int first = Keypad.KeypadButton.colorpencil1.getCode();
        int last = Keypad.KeypadButton.colorpencil9.getCode();
        return buttonNumber >= first && buttonNumber <= last ? buttonNumber - first + 1 : -1;
    }

    /**
     * Returns defaultImageButton for any action without its own action button, including tool
     * actions such as ERASE, which getToolButton covers.
     */
    public final KeypadImageButton getActionButton(KeypadAction action) {
        switch (action) {
            case HINT:
                return hintButton;
            case CHECK:
                return checkButton;
            case SAVE:
                return saveButton;
            case CANCEL:
                return cancelButton;
            case UNDO:
                return undoButton;
            case REDO:
                return redoButton;
            case COLOR_ERASE_ALL:
                return colorEraseAllButton;
            default:
                return defaultImageButton;
        }
    }

    /**
     * Counterpart of getActionButton for the tool buttons; every other action gives
     * defaultImageButton, never null.
     */
    public final KeypadImageButton getToolButton(KeypadAction action) {
        switch (action) {
            case ERASE:
                return eraseButton;
            case PENCIL:
                return pencilButton;
            case PAUSE:
                return pauseButton;
            case COLOR_TOGGLE:
                return colorToggleButton;
            default:
                return defaultImageButton;
        }
    }

    /** a long press on an Image or Digit button */
    @Override
    public final boolean onLongClick(View v) {
        // Set so that onClick ignores the click that may follow this long press.
        longClicked = true;

        // Returning false leaves the long press unconsumed, so the context menu set up for the
        // button can still be shown.
        return false;
    }

    /** a short press on an Image or Digit button */
    @Override
    public final void onClick(View v) {
        // The flag is cleared here, so only one click after a long press is ignored.
        if (longClicked) {
            // don't trigger on a long click
            longClicked = false;
            return;
        }

        // translate button into KeypadAction and reset button states
        KeypadButton keypadButton = (KeypadButton) v.getTag();
        // Setup gives every registered button a KeypadButton tag, so the cast holds for each view
        // that reaches this handler.
        int code = keypadButton.getCode();

        // Digit and pencil keys both have codes 1..9, so both land here and the view decides which
        // it is. Tapping pencil3 gives code 3, getPencilButton(3) returns that same view, and
        // PENCILDIGIT is sent; tapping digit3 fails the identity test, so DIGIT is sent.
        if (code >= KeypadButton.digit1.getCode() && code <= KeypadButton.digit9.getCode()) {
            clearOverlays();
            // This local variable hides the pencil tool field that onKeyPressed reads.
            KeypadDigitButton pencilButton = getPencilButton(code);
            KeypadDigitButton digitButton = getDigitButton(code);
            if (v == pencilButton) {
                // The checked state is flipped before the listeners run, so they see the new
                // state.
                pencilButton.setChecked(!pencilButton.isChecked());
                for (KeypadListener l : listeners) {
                    l.onDigitKey(KeypadAction.PENCILDIGIT, pencilButton);
                }
            } else {
                digitButton.setChecked(!digitButton.isChecked());
                for (KeypadListener l : listeners) {
                    l.onDigitKey(KeypadAction.DIGIT, digitButton);
                }
            }
        } else if (code >= KeypadButton.color1.getCode() && code <= KeypadButton.color7.getCode()) {
            clearOverlays();
            KeypadImageButton imageButton = (KeypadImageButton) colorButtons.get(keypadButton);
            imageButton.setChecked(!imageButton.isChecked());
            for (KeypadListener l : listeners) {
                l.onImageKey(KeypadAction.COLORS, imageButton);
            }
        } else if (code >= KeypadButton.colorpencil1.getCode() && code <= KeypadButton.colorpencil9.getCode()) {
            clearOverlays();
            KeypadImageButton imageButton = (KeypadImageButton) colorPencilButtons.get(keypadButton);
            imageButton.setChecked(!imageButton.isChecked());
            for (KeypadListener l : listeners) {
                l.onImageKey(KeypadAction.PENCILCOLORS, imageButton);
            }
        } else {
            // The remaining keys are either toggles, which flip their checked state, or one-shot
            // actions, which only notify.
            KeypadAction action = null;
            // erase has code 0, below every range tested above, so it reaches this branch and acts
            // as a toggle.
            if (keypadButton == KeypadButton.erase) {
                action = KeypadAction.ERASE;
            } else if (keypadButton == KeypadButton.pencil) {
                action = KeypadAction.PENCIL;
            } else if (keypadButton == KeypadButton.colortoggle) {
                action = KeypadAction.COLOR_TOGGLE;
            } else if (keypadButton == KeypadButton.pause) {
                action = KeypadAction.PAUSE;
            }

            // Tool buttons keep their checked state between taps; for example, a checked pencil
            // tool makes onKeyPressed send pencil digits.
            if (action != null) {
                clearOverlays();
                KeypadImageButton imageButton = (KeypadImageButton) v;
                imageButton.setChecked(!imageButton.isChecked());
                for (KeypadListener l : listeners) {
                    l.onImageKey(action, imageButton);
                }
            } else {
                // These buttons fire a single action and leave their checked state unchanged.
                if (keypadButton == KeypadButton.check) {
                    action = KeypadAction.CHECK;
                } else if (keypadButton == KeypadButton.hint) {
                    action = KeypadAction.HINT;
                } else if (keypadButton == KeypadButton.undo) {
                    action = KeypadAction.UNDO;
                } else if (keypadButton == KeypadButton.redo) {
                    action = KeypadAction.REDO;
                } else if (keypadButton == KeypadButton.save) {
                    action = KeypadAction.SAVE;
                } else if (keypadButton == KeypadButton.cancel) {
                    action = KeypadAction.CANCEL;
                } else if (keypadButton == KeypadButton.coloreraseall) {
                    action = KeypadAction.COLOR_ERASE_ALL;
                }

                // A key with no action here, such as close, gets neither feedback nor a listener
                // call.
                if (action != null) {
                    clearOverlays();
                    KeypadImageButton imageButton = (KeypadImageButton) v;
                    for (KeypadListener l : listeners) {
                        l.onImageKey(action, imageButton);
                    }
                }
            }
        }
    }

    /** gives haptic and/or acoustic button feedback, depending on the settings */
    private void clearOverlays() {
        // The haptic and sound checks are independent, so a press may give either, both or
        // neither.
        if (settings.isHapticButton()) {
            ActivityUtils.vibrate();
        }
        if (settings.isSoundButton()) {
            ActivityUtils.playClick();
        }
    }

    //
    // setup, teardown
    //

    /** list of listeners notified on user actions */
    private Vector<KeypadListener> listeners;

    /** the game state, queried for hint mode and button feedback settings */
    private GameState settings;

    /**
     * Adds a KeypadListener to this keypad.
     * 
     * @param listener
     *            - the KeypadListener to add
     */
    public final void addListener(final KeypadListener listener) {
        // Listeners are notified in the order they were added; the Vector keeps duplicates, so a
        // listener added twice gets every event twice.
        listeners.add(listener);
    }

    /**
     * Removes a KeypadListener from this keypad.
     * 
     * @param listener
     *            - the KeypadListener to remove
     */
    public final void removeListener(final KeypadListener listener) {
        // Vector.remove drops only the first entry equal to the listener and does nothing if none
        // is found.
        listeners.remove(listener);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the keypad's space in the layout while hint mode hides it.
     */
    @Override
    public final void onHintModeChanged(boolean hintMode) {
        //show/hide keypad
        container.setVisibility(hintMode ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Sends the same listener calls as a tap but marks the button selected instead of flipping its
     * checked state, so a key press never changes a toggle.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        KeypadDigitButton button;
        KeypadButton kb;
        // Codes 8..16 map to digits 1..9 by subtracting 7; codes 7 and 67 map to erase, 62 to
        // pause, 49 to undo and 46 to redo. Any other code returns without feedback.
        switch (keyCode) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                clearOverlays();
                // The pencil tool's checked state chooses the mode: code 12 gives 12 - 7 = 5,
                // which sends pencil5 as PENCILDIGIT when the tool is checked and digit5 as DIGIT
                // otherwise.
                if (pencilButton.isChecked()) {
                    kb = KeypadButton.getPencilKey(keyCode - 7);
                    button = (KeypadDigitButton) pencilButtons.get(kb);
                    button.setSelected(true);
                    for (KeypadListener l : listeners) {
                        l.onDigitKey(KeypadAction.PENCILDIGIT, button);
                    }
                } else {
                    kb = KeypadButton.getDigitKey(keyCode - 7);
                    button = (KeypadDigitButton) digitButtons.get(kb);
                    button.setSelected(true);
                    for (KeypadListener l : listeners) {
                        l.onDigitKey(KeypadAction.DIGIT, button);
                    }
                }
                break;
            case 7:
            case 67: 
                clearOverlays();
                // The erase tool is marked selected, and unlike a tap, its checked state stays as
                // it was.
                eraseButton.setSelected(true);
                for (KeypadListener l : listeners) {
                    l.onImageKey(KeypadAction.ERASE, eraseButton);
                }
                break;
            case 62:
                clearOverlays();
                pauseButton.setSelected(true);
                for (KeypadListener l : listeners) {
                    l.onImageKey(KeypadAction.PAUSE, pauseButton);
                }
                break;
            case 49:
                clearOverlays();
                undoButton.setSelected(true);
                for (KeypadListener l : listeners) {
                    l.onImageKey(KeypadAction.UNDO, undoButton);
                }
                break;
            case 46:
                clearOverlays();
                redoButton.setSelected(true);
                for (KeypadListener l : listeners) {
                    l.onImageKey(KeypadAction.REDO, redoButton);
                }
                break;
            default:
                return;
        }
    }

    /**
     * All buttons available in the keypad.
     */
    public enum KeypadButton {

        // erase button
        erase(0),

        // number buttons
        digit1(1),
        digit2(2),
        digit3(3),
        digit4(4),
        digit5(5),
        digit6(6),
        digit7(7),
        digit8(8),
        digit9(9),

        // pencil buttons
        pencil1(1),
        /**
         * Pencil codes repeat the digit codes 1..9, so the code alone cannot tell a pencil key
         * from a digit key; onClick compares the views instead.
         */
        pencil2(2),
        pencil3(3),
        pencil4(4),
        pencil5(5),
        pencil6(6),
        pencil7(7),
        pencil8(8),
        pencil9(9),

        // action buttons
        check(101),
        /**
         * Action and tool codes 101 to 110 lie between the digit and color ranges, so no range
         * test in onClick matches them.
         */
        hint(102),
        undo(103),
        redo(104),
        save(106),
        cancel(107),

        // toggle pencil button
        pencil(108),

        // pause button
        pause(109),

        // close button
        close(110),

        // color 1-7
        color1(201),
        /**
         * Color codes 201..207 make up the range that onClick tests between color1 and color7.
         */
        color2(202),
        color3(203),
        color4(204),
        color5(205),
        color6(206),
        color7(207),

        // color pencil 1-9
        colorpencil1(211),
        /**
         * Color pencil codes must stay consecutive and in order, because onClick and
         * getColorPencilIndex compute with the codes of colorpencil1 and colorpencil9.
         */
        colorpencil2(212),
        colorpencil3(213),
        colorpencil4(214),
        colorpencil5(215),
        colorpencil6(216),
        colorpencil7(217),
        colorpencil8(218),
        colorpencil9(219),

        // toggle color button
        colortoggle(220),

        // erase all color button
        coloreraseall(222);

        /** the numeric code of the button */
        private int code;

        KeypadButton(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Maps 1..9 to digit1..digit9; any other number, including 0 and negatives, gives erase,
         * which none of the button maps contains.
         */
        static KeypadButton getDigitKey(int number) {
            switch (number) {
                case 1:
                    return digit1;
                case 2:
                    return digit2;
                case 3:
                    return digit3;
                case 4:
                    return digit4;
                case 5:
                    return digit5;
                case 6:
                    return digit6;
                case 7:
                    return digit7;
                case 8:
                    return digit8;
                case 9:
                    return digit9;
                default:
                    return erase;
            }
        }

        /**
         * Maps 1..9 to the pencil keys in the same way; numbers out of range also fall back to
         * erase.
         */
        static KeypadButton getPencilKey(int number) {
            switch (number) {
                case 1:
                    return pencil1;
                case 2:
                    return pencil2;
                case 3:
                    return pencil3;
                case 4:
                    return pencil4;
                case 5:
                    return pencil5;
                case 6:
                    return pencil6;
                case 7:
                    return pencil7;
                case 8:
                    return pencil8;
                case 9:
                    return pencil9;
                default:
                    return erase;
            }
        }

        /**
         * Maps 1..9 to the color pencil keys for getColorPencilButton; any other number gives
         * erase, so that lookup returns null.
         */
        static KeypadButton getColorPencilKey(int number) {
            switch (number) {
                case 1:
                    return colorpencil1;
                case 2:
                    return colorpencil2;
                case 3:
                    return colorpencil3;
                case 4:
                    return colorpencil4;
                case 5:
                    return colorpencil5;
                case 6:
                    return colorpencil6;
                case 7:
                    return colorpencil7;
                case 8:
                    return colorpencil8;
                case 9:
                    return colorpencil9;
                default:
                    return erase;
            }
        }
    }

}
