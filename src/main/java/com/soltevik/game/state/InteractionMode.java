/*
 * Three interaction modes, held as plain constants with no behavior.
 */
package com.soltevik.game.state;

public enum InteractionMode {
	READ,
	PLAY,
	EDIT
}
