package com.soltevik.game.hint;

import com.soltevik.engine.core.Board;
import com.soltevik.solver.hint.HintFinder;

/**
 * Receives the progress of a HintSearch, on the search's thread.
 **/
public interface HintSearchListener
{
	/** A hint was found. **/
	public void onProgress(Board board);

	/** The finder starts its search. **/
	public void onStep(HintFinder technique);

	/** The finder has finished its search. **/
	public void onStepFinished(HintFinder technique);
}
