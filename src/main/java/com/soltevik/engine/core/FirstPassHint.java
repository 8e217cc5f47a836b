package com.soltevik.engine.core;

/**
 * Marks a HintFinder that HintSolver runs only on the first step of an analysis.
 **/
public interface FirstPassHint
{
}
