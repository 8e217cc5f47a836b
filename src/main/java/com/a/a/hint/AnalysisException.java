package com.a.a.hint;

import com.soltevik.engine.core.Board;

/**
 * AnalysisException objects signal the error conditions that end an analysis
 * of the puzzle.  An AnalysisException can also carry the hint that was found
 * in the search.
 **/
public final class AnalysisException extends Exception
{
	/** Each ErrorKind value indicates a type of error. **/
	public enum ErrorKind
	{
		/**
		 * No hint could be found for the next step of the analysis.
		 **/
		ANALYSIS_FAILED,

		/**
		 * HintSolver handles this like INVALID_PUZZLE, passing whatever hint the exception carries
		 * to the sink as it is.
		 */
		INVALID_DIFFICULTY,

		/**
		 * A terminal hint was found; it is carried by the exception.
		 **/
		INVALID_PUZZLE
	}

	/**
	 * The kind of error that led to this exception.
	 **/
	private ErrorKind reason;

	/**
	 * A hint found in the search, or null.
	 **/
	private Board hint;

	//============================================================================
	// SERIALIZATION

	private static final long serialVersionUID = -8350991310353238441L;

	//============================================================================

	/**
	 * Constructs an AnalysisException object.
	 *
	 * @param reason  identifies the error condition.
	 * @param hint  a hint obtained during the search, or null.
	 **/
	public AnalysisException(ErrorKind reason, Board hint)
	{
		this.reason = reason;
		// HintSolver throws ANALYSIS_FAILED with no hint and INVALID_PUZZLE with the terminal hint
		// that stopped the search.
		this.hint = hint;
	}

	/** 
	 * Returns the reason for the thrown exception.
	 **/
	public final ErrorKind getReason()
	{
		return reason;
	}

	/**
	 * Returns the hint, which may be null, obtained during the search.
	 **/
	public final Board getHint()
	{
		return hint;
	}
}
