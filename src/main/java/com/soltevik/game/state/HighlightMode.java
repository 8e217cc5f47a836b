/*
 * Three highlight states; isActive is true for COLORS and DIGITS only.
 */
package com.soltevik.game.state;

public enum HighlightMode {
	OFF,
	COLORS,
	DIGITS;
	
	public final boolean isActive() {
		return (this != OFF);
	}
}
