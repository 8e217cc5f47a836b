package com.soltevik.stats;

/**
 * Callback receiving an integer value.
 */
public interface IntCallback {
	/**
	 * Receives one int value and passes nothing back to the caller.
	 */
	public void accept(int value);
}
