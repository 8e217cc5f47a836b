/*
 * Callback pair through which a game reports that its grid has become solved or is no longer
 * solved.
 */
package com.a.a.model;

public interface GameListener {
    abstract boolean onSolved();

    abstract void onUnsolved();
}
