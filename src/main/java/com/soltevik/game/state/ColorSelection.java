/*
 * Holds two colors and marks one of them as selected. toggle swaps which color getSelectedColor
 * and getOtherColor return. saveState writes the state to a Bundle under keys prefixed with the
 * class's simple name, and the Bundle constructor reads the same keys back.
 */
package com.soltevik.game.state;

import android.os.Bundle;

import com.a.a.model.Color2;

import java.io.Serializable;

public final class ColorSelection implements Serializable {

	private static final long serialVersionUID = -1168592855922906232L;
	
	private Color2 color1;
	private Color2 color2;
	private int selectedIndex;
	
	public ColorSelection(Color2 color1, Color2 color2) {
		this.color1 = color1;
		this.color2 = color2;
		// A new selection starts with the first color selected.
		selectedIndex = 1;
	}
	
	public final boolean hasDifferentColors() {
		return !color1.equals(color2);
	}
	
	public final Color2 getSelectedColor() {
		return selectedIndex == 1 ? color1 : color2;
	}
	
	public final Color2 getOtherColor() {
		return selectedIndex == 1 ? color2 : color1;
	}
	
	/** Switches the selected index between 1 and 2. */
	public final void toggle() {
		// Maps 1 to 2 (|1-3| = 2) and 2 to 1 (|2-3| = 1).
		selectedIndex = Math.abs(selectedIndex - 3);
	}
	
	public final void saveState(Bundle bundle) {
		
		String prefix = getClass().getSimpleName() + "_";
		
		bundle.putString(prefix + "color1", color1.name());
		bundle.putString(prefix + "color2", color2.name());
		bundle.putInt(prefix + "selectedColor", selectedIndex);
	}
	
	public ColorSelection(Bundle bundle) {
		
		String prefix = getClass().getSimpleName() + "_";
		
		// A missing key gives null, which valueOf rejects with a NullPointerException, so the
		// color falls back to NOCOLOR.
		try {
			color1 = Color2.valueOf(bundle.getString(prefix + "color1"));
		} catch (NullPointerException ex) { color1 = Color2.NOCOLOR; }
		
		try {
			color2 = Color2.valueOf(bundle.getString(prefix + "color2"));
		} catch (NullPointerException ex) { color2 = Color2.NOCOLOR; }
		
		// A missing key reads as 0, and since only 1 selects color1, this selects color2.
		selectedIndex = bundle.getInt(prefix + "selectedColor");
	}
	
	/**
	 * Compares only the two colors and ignores the selected index, so a toggled selection still
	 * matches the untoggled one.
	 */
	public final boolean matches(ColorSelection other) {
		return other != null
				&& this.color1.equals(other.color1)
				&& this.color2.equals(other.color2);
	}
}
