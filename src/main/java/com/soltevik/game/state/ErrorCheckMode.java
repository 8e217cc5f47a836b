package com.soltevik.game.state;

/**
 * GameState forces DISABLED whenever assistance is turned off.
 */
public enum ErrorCheckMode {
	DISABLED,	// no error checking
	ILLOGICAL,	// check for illogical digits
	INCORRECT	// check for incorrect digits
}
