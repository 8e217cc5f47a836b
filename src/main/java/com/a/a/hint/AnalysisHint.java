package com.a.a.hint;

import com.soltevik.engine.core.CandidateProvider;
import com.a.a.model.SudokuGame;
import com.soltevik.engine.core.GridHint;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.engine.util.TemplateFormatter;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;

/**
 * The AnalysisHint class reports the result of an analysis of the puzzle listing
 * the kinds of hints required to solve the puzzle and the difficulty of the
 * hardest hint.
 **/
public final class AnalysisHint extends GridHint
{
	/** The message to be displayed to the user. **/
	private String message;

	/** This flag reports that the puzzle is too difficult to be analyzed. **/
	private boolean tooDifficult;

	/** This flag is set when an analysis failed. **/
	private boolean failed;

	/** The difficulty of the hardest hint required to solve the puzzle. **/
	private double maxDifficulty;

	//============================================================================
	// SERIALIZATION

	private static final long serialVersionUID = -3898803616843872720L;

	//============================================================================

	/**
	 * Constructs an AnalysisHint object.
	 *
	 * @param grid  the puzzle that is being analyzed.
	 * @param hints  the hints applied in the course of the analysis, mapped to their counts.
	 * @param counts  the number of hints applied for each hint title.
	 * @param failed  "true" indicates that the analysis failed.
	 * @param tooDifficult "true" reports that the puzzle was too difficult to be analyzed.
	 **/
	public AnalysisHint(Grid grid, Map hints, Map counts, boolean failed, boolean tooDifficult)
	{
		super(grid);
		
		this.failed = failed;
		this.tooDifficult = tooDifficult;
		// If no hints were counted this stays 0, and the level shown is Difficulty.of(0).
		maxDifficulty = 0;
		
		// If either map is null, message stays null. HintSolver passes null maps only together
		// with failed or tooDifficult, so getDetail never returns that null for its results.
		if (hints != null && counts != null) {
			for (CandidateProvider hint : (Set<CandidateProvider>)hints.keySet()) {
				if (hint.getDifficulty() > maxDifficulty)
					maxDifficulty = hint.getDifficulty();
			}
			
			String level = SudokuGame.Difficulty.of(maxDifficulty).getLabel();
			// One decimal place with at least one integer digit: 4 gives 4.0 and 12.34 gives 12.3.
			DecimalFormat fmt = new DecimalFormat("#0.0");
			StringBuilder sb = new StringBuilder();

			// Lines follow the iteration order of counts, e.g. <li>3 x Title</li>. HintSolver
			// passes a LinkedHashMap filled in ascending difficulty.
			for (String title : (Set<String>)counts.keySet()) {
				int count = (Integer)counts.get(title);

				sb.append("<li>");
				sb.append(Integer.toString(count));
				sb.append(" x ");
				sb.append(title);
				sb.append("</li>");
			}

			message = TemplateFormatter.format(
				TemplateFormatter.wrap(HintType.ANALYSIS.getHtmlFileName()),
				new Object[] {
					level, fmt.format(maxDifficulty), sb 
				});
		}
	}

	//============================================================================
	// INTERFACE com.soltevik.engine.core.GridHint

	@Override
	public final String getDetail(HintLevel level)
	{
		// failed takes precedence over tooDifficult; message is used only when neither is set.
		return failed ?
			TemplateFormatter.format(TemplateFormatter.wrap(HintType.ANALYSIS_FAILED.getHtmlFileName())) :
			tooDifficult ?
				TemplateFormatter.format(TemplateFormatter.wrap(HintType.ANALYSIS_PUZZLE_2_DIFFICULT.getHtmlFileName())) :
				message;
	}

	@Override
	public final int getSeverity()
	{
		return 1;
	}

	//============================================================================
	// INTERFACE java.lang.Object

	@Override
	public final String toString()
	{
		return failed ?
			HintType.ANALYSIS_FAILED.toString() :
			tooDifficult ?
				HintType.ANALYSIS_PUZZLE_2_DIFFICULT.toString() :
				HintType.ANALYSIS.toString();
	}

	/**
	 * Returns the difficulty of the hardest hint that was needed, 0 if the analysis failed.
	 **/
	public final double getMaxDifficulty()
	{
		return maxDifficulty;
	}
}
