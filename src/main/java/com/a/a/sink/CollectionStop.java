package com.a.a.sink;

/**
 * This exception is thrown from the <code>add</code> methods of certain
 * HintSink implementations to terminate the search for hints early.
 **/
public final class CollectionStop extends Exception
{
	//============================================================================
	// SERIALIZATION

	private static final long serialVersionUID = -2075735747725129159L;
}
