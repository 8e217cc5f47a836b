package com.soltevik.engine.core;

/**
 * Marks a hint that ends the search for hints.
 **/
public interface TerminalHint
{
}
