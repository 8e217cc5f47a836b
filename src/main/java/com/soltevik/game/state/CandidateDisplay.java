/*
 * Four candidate display settings, held as plain constants with no behavior.
 */
package com.soltevik.game.state;

public enum CandidateDisplay {
	SEPARATE,
	TOGETHER,
	ADDITIONAL,
	DISABLED
}
