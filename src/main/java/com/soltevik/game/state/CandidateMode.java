/*
 * Three candidate-handling modes, held as plain constants with no behavior.
 */
package com.soltevik.game.state;

public enum CandidateMode {
	MANUAL,
	AUTO_ERASE,
	AUTO_SET
}
