/*
 * Maps each kind of hint to a classpath path for its HTML help and step pages, plus two string
 * resource ids for its localized name and text. The HTML file names are built by appending a
 * suffix to that path, and openHtmlResource adds a localized prefix before loading them from the
 * classpath. Name and text are read through the application context's getString, and any Throwable
 * there yields an empty string instead of reaching the caller. Several constants share a path or
 * string ids, so they share pages or display the same label.
 */
package com.soltevik.res;

import com.a.a.solver2.AppLog;
import com.onegravity.sudoku.SudokuApplication;
import com.soltevik.res.ResourceIds.StringIds;
import java.io.InputStream;

/**
 * List of possible hints.
 */
public enum HintType
{
    /**
     * Constructor arguments are, in order, the resource path without extension, the name string id
     * and the text string id; for this constant getHtmlFileName gives
     * "hint_checks/IncorrectDigit.html".
     */
    INCORRECT_DIGIT("hint_checks/IncorrectDigit", StringIds.hint_incorrect_digit_name,
            StringIds.hint_incorrect_digit_string),

    INCORRECT_DIGITS("hint_checks/IncorrectDigits", StringIds.hint_incorrect_digits_name,
            StringIds.hint_incorrect_digits_string),

    /**
     * Uses the same path as INCORRECT_DIGITS, so both load the same HTML pages and differ only in
     * their name and text strings.
     */
    INCORRECT_DIGITS_NODETAILS("hint_checks/IncorrectDigits", StringIds.hint_incorrect_digits_nodetails_name,
            StringIds.hint_incorrect_digits_nodetails_string),

    PENCIL_MARKS_2_ELIMINATE("hint_checks/PencilMarks2Eliminate", StringIds.hint_pencil_marks_2eliminate_name,
            StringIds.hint_pencil_marks_2eliminate_string),

    INCORRECT_PENCIL_MARKS("hint_checks/IncorrectPencilMarks", StringIds.hint_incorrect_pencil_marks_name,
            StringIds.hint_incorrect_pencil_marks_string),

    MISSING_PENCIL_MARKS("hint_checks/MissingPencilMarks", StringIds.hint_missing_pencil_marks_name,
            StringIds.hint_missing_pencil_marks_string),

    SOLUTION("hint_checks/Solution", StringIds.hint_solution_name,
            StringIds.hint_solution_string),

    NO_SOLUTION("hint_checks/NoSolution", StringIds.hint_no_solution_name,
            StringIds.hint_no_solution_string),

    MULTIPLE_SOLUTIONS("hint_checks/MultipleSolutions", StringIds.hint_multiple_solutions_name,
            StringIds.hint_multiple_solutions_string),

    SUDOKU_SOLVED("hint_checks/SudokuSolved", StringIds.hint_solved_name,
            StringIds.hint_solved_string),

    ANALYSIS("hint_checks/Analysis", StringIds.hint_analysis_name, StringIds.hint_analysis_string),

    ANALYSIS_FAILED("hint_checks/AnalysisFailed", StringIds.hint_analysis_failed_name,
            StringIds.hint_analysis_failed_string),

    /**
     * Reuses both string ids of ANALYSIS_FAILED, so getName and getText return the same strings as
     * that constant; only the HTML path differs.
     */
    ANALYSIS_PUZZLE_2_DIFFICULT("hint_checks/AnalysisBeyondNightmare", StringIds.hint_analysis_failed_name,
            StringIds.hint_analysis_failed_string),

    NO_HINTS("hint_checks/NoHints", StringIds.hint_no_hints_name,
            StringIds.hint_no_hints_string),

    TOO_FEW_GIVENS("hint_checks/TooFewGivens", StringIds.hint_too_few_givens_name,
            StringIds.hint_too_few_givens_string),

    /**
     * From here on most constants pass their name id as the text id too, so getText returns the
     * same string as getName for them.
     */
    HIDDEN_SINGLE("hint_rules/hidden/HiddenSingle", StringIds.hint_hidden_single_name,
            StringIds.hint_hidden_single_name),

    FULL_HOUSE("hint_rules/hidden/FullHouse", StringIds.hint_full_house_name,
            StringIds.hint_full_house_name),

    /**
     * CLAIMING and POINTING share the SimpleLocking pages but keep separate name and text strings,
     * unlike the constants around them.
     */
    CLAIMING("hint_rules/fish/SimpleLocking", StringIds.hint_claiming_name,
            StringIds.hint_claiming_string),

    POINTING("hint_rules/fish/SimpleLocking", StringIds.hint_pointing_name,
            StringIds.hint_pointing_string),

    /**
     * The pair, triple and quad variants share one path, so all three open the same HiddenSubset
     * help and step files.
     */
    HIDDEN_PAIR("hint_rules/hidden/HiddenSubset", StringIds.hint_hidden_pair_name,
            StringIds.hint_hidden_pair_name),

    HIDDEN_TRIPLE("hint_rules/hidden/HiddenSubset", StringIds.hint_hidden_triple_name,
            StringIds.hint_hidden_triple_name),

    HIDDEN_QUAD("hint_rules/hidden/HiddenSubset", StringIds.hint_hidden_quad_name,
            StringIds.hint_hidden_quad_name),

    NAKED_SINGLE("hint_rules/naked/NakedSingle", StringIds.hint_naked_single_name,
            StringIds.hint_naked_single_name),

    /**
     * Has its own path but the same strings as NAKED_SINGLE, so both show the same name while
     * loading different pages.
     */
    NAKED_SINGLE_NO_CAND("hint_rules/naked/NakedSingleNoCand", StringIds.hint_naked_single_name,
            StringIds.hint_naked_single_name),

    NAKED_PAIR("hint_rules/naked/NakedSubset", StringIds.hint_naked_pair_name,
            StringIds.hint_naked_pair_name),

    NAKED_TRIPLE("hint_rules/naked/NakedSubset", StringIds.hint_naked_triple_name,
            StringIds.hint_naked_triple_name),

    NAKED_QUAD("hint_rules/naked/NakedSubset", StringIds.hint_naked_quad_name,
            StringIds.hint_naked_quad_name),

    /**
     * The simple, finned and sashimi fish groups each share one path across their three sizes, so
     * each size differs only by its name string.
     */
    XWING("hint_rules/fish/SimpleFish", StringIds.hint_xwing_name,
            StringIds.hint_xwing_name),

    SWORDFISH("hint_rules/fish/SimpleFish", StringIds.hint_swordfish_name,
            StringIds.hint_swordfish_name),

    JELLYFISH("hint_rules/fish/SimpleFish", StringIds.hint_jellyfish_name,
            StringIds.hint_jellyfish_name),

    FINNED_XWING("hint_rules/fish/FinnedFish", StringIds.hint_finned_xwing_name,
            StringIds.hint_finned_xwing_name),

    FINNED_SWORDFISH("hint_rules/fish/FinnedFish", StringIds.hint_finned_swordfish_name,
            StringIds.hint_finned_swordfish_name),

    FINNED_JELLYFISH("hint_rules/fish/FinnedFish", StringIds.hint_finned_jellyfish_name,
            StringIds.hint_finned_jellyfish_name),

    SASHIMI_XWING("hint_rules/fish/SashimiFish", StringIds.hint_sashimi_xwing_name,
            StringIds.hint_sashimi_xwing_name),

    SASHIMI_SWORDFISH("hint_rules/fish/SashimiFish", StringIds.hint_sashimi_swordfish_name,
            StringIds.hint_sashimi_swordfish_name),

    SASHIMI_JELLYFISH("hint_rules/fish/SashimiFish", StringIds.hint_sashimi_jellyfish_name,
            StringIds.hint_sashimi_jellyfish_name),

    WWING("hint_rules/wings/WWing", StringIds.hint_w_wing_name,
            StringIds.hint_w_wing_name),

    XYWING("hint_rules/wings/XYWing", StringIds.hint_xy_wing_name,
            StringIds.hint_xy_wing_name),

    /**
     * XYZWING up to RSTUVWXYZ_WING all share the "wings/Wing" path, while WWING and XYWING above
     * each have their own.
     */
    XYZWING("hint_rules/wings/Wing", StringIds.hint_xyz_wing_name,
            StringIds.hint_xyz_wing_name),

    WXYZWING("hint_rules/wings/Wing", StringIds.hint_wxyz_wing_name,
            StringIds.hint_wxyz_wing_name),

    VWXYZ_WING("hint_rules/wings/Wing", StringIds.hint_vwxyz_wing_name,
            StringIds.hint_vwxyz_wing_name),

    UVWXYZ_WING("hint_rules/wings/Wing", StringIds.hint_uvwxyz_wing_name,
            StringIds.hint_uvwxyz_wing_name),

    TUVWXYZ_WING("hint_rules/wings/Wing", StringIds.hint_tuvwxyz_wing_name,
            StringIds.hint_tuvwxyz_wing_name),

    STUVWXYZ_WING("hint_rules/wings/Wing", StringIds.hint_stuvwxyz_wing_name,
            StringIds.hint_stuvwxyz_wing_name),

    RSTUVWXYZ_WING("hint_rules/wings/Wing", StringIds.hint_rstuvwxyz_wing_name,
            StringIds.hint_rstuvwxyz_wing_name),

    /**
     * All uniqueness tests show the same name string and are told apart only by their HTML path.
     */
    UNIQUENESS_TEST_1("hint_rules/uniqueness/UniquenessTest1", StringIds.hint_unique_name,
            StringIds.hint_unique_name),

    UNIQUENESS_TEST_2_AND_5("hint_rules/uniqueness/UniquenessTest2and5", StringIds.hint_unique_name,
            StringIds.hint_unique_name),

    UNIQUENESS_TEST_3_HIDDEN("hint_rules/uniqueness/UniquenessTest3Hidden", StringIds.hint_unique_name,
            StringIds.hint_unique_name),

    UNIQUENESS_TEST_3_NAKED("hint_rules/uniqueness/UniquenessTest3Naked", StringIds.hint_unique_name,
            StringIds.hint_unique_name),

    UNIQUENESS_TEST_4("hint_rules/uniqueness/UniquenessTest4", StringIds.hint_unique_name,
            StringIds.hint_unique_name),

    /**
     * The four BUG constants share one name string, each with its own path.
     */
    BUG_1("hint_rules/uniqueness/BivalueUniversalGrave1", StringIds.hint_bug_name,
            StringIds.hint_bug_name),

    BUG_2("hint_rules/uniqueness/BivalueUniversalGrave2", StringIds.hint_bug_name,
            StringIds.hint_bug_name),

    BUG_3("hint_rules/uniqueness/BivalueUniversalGrave3", StringIds.hint_bug_name,
            StringIds.hint_bug_name),

    BUG_4("hint_rules/uniqueness/BivalueUniversalGrave4", StringIds.hint_bug_name,
            StringIds.hint_bug_name),

    AVOIDABLE_RECTANGLE_1("hint_rules/uniqueness/AvoidableRectangle1", StringIds.hint_avoidablerectangle_name,
            StringIds.hint_avoidablerectangle_name),

    AVOIDABLE_RECTANGLE_2("hint_rules/uniqueness/AvoidableRectangle2", StringIds.hint_avoidablerectangle_name,
            StringIds.hint_avoidablerectangle_name),

    HIDDEN_UNIQUE_RECTANGLE("hint_rules/uniqueness/HiddenUniqueRectangle", StringIds.hint_hiddenuniquerectangle_name,
            StringIds.hint_hiddenuniquerectangle_name),

    /**
     * Pair and subset exclusion share one name string, so they show the same label with different
     * pages.
     */
    ALIGNED_PAIR_EXCLUSION("hint_rules/AlignedPairExclusion", StringIds.hint_aligned_subset_exclusion_name,
            StringIds.hint_aligned_subset_exclusion_name),
    ALIGNED_SUBSET_EXCLUSION("hint_rules/AlignedSubsetExclusion", StringIds.hint_aligned_subset_exclusion_name,
            StringIds.hint_aligned_subset_exclusion_name),

    ALMOST_LOCKED_CANDIDATES_2("hint_rules/als/AlmostLockedCandidates2", StringIds.hint_almostlockedcandidates_name,
            StringIds.hint_almostlockedcandidates_name),

    ALMOST_LOCKED_CANDIDATES_N("hint_rules/als/AlmostLockedCandidatesN", StringIds.hint_almostlockedcandidates_name,
            StringIds.hint_almostlockedcandidates_name),

    ALMOST_LOCKED_SET_XZ("hint_rules/als/ALSXZ", StringIds.hint_almostlockedset_xz_name,
            StringIds.hint_almostlockedset_xz_name),

    ALMOST_LOCKED_SET_XY_WING("hint_rules/als/ALSXYWing", StringIds.hint_almostlockedset_xy_wing_name,
            StringIds.hint_almostlockedset_xy_wing_name),

    ALMOST_LOCKED_SET_XY_CHAIN("hint_rules/als/ALSXYChain", StringIds.hint_almostlockedset_xy_chain_name,
            StringIds.hint_almostlockedset_xy_chain_name),

    /**
     * The chaining constants each have their own path and their own name string.
     */
    FORCING_XCHAIN_TURBOT("hint_rules/chaining/ForcingXChainTurbot", StringIds.hint_forcing_xchainturbot_name,
            StringIds.hint_forcing_xchainturbot_name),
    FORCING_XCHAIN("hint_rules/chaining/ForcingXChain", StringIds.hint_forcing_xchain_name,
            StringIds.hint_forcing_xchain_name),

    REMOTE_PAIRS("hint_rules/chaining/RemotePairs", StringIds.hint_remote_pairs_name,
            StringIds.hint_remote_pairs_name),
    FORCING_XYCHAIN("hint_rules/chaining/ForcingXYChain", StringIds.hint_forcing_xychain_name,
            StringIds.hint_forcing_xychain_name),
    FORCING_CHAIN("hint_rules/chaining/ForcingChain", StringIds.hint_forcing_chain_name,
            StringIds.hint_forcing_chain_name),
    BIDIRECTIONAL_XCYCLE("hint_rules/chaining/BidirectionalXCycle", StringIds.hint_forcing_bidirectional_xcycle_name,
            StringIds.hint_forcing_bidirectional_xcycle_name),
    BIDIRECTIONAL_YCYCLE("hint_rules/chaining/BidirectionalYCycle", StringIds.hint_forcing_bidirectional_ycycle_name,
            StringIds.hint_forcing_bidirectional_ycycle_name),
    BIDIRECTIONAL_CYCLE("hint_rules/chaining/BidirectionalCycle", StringIds.hint_forcing_bidirectional_cycle_name,
            StringIds.hint_forcing_bidirectional_cycle_name),
    NISHIO_FORCING_CHAIN("hint_rules/chaining/NishioForcingChain", StringIds.hint_nishio_forcing_chain_name,
            StringIds.hint_nishio_forcing_chain_name),
    DYNAMIC_DOUBLE_FORCING_CHAIN("hint_rules/chaining/DynamicDoubleForcingChain", StringIds.hint_dynamic_double_forcing_chain_name,
            StringIds.hint_dynamic_double_forcing_chain_name),
    DYNAMIC_CONTRADICTION_CHAIN("hint_rules/chaining/DynamicContradictionChain", StringIds.hint_dynamic_contradiction_chain_name,
            StringIds.hint_dynamic_contradiction_chain_name),
    REGION_FORCING_CHAIN("hint_rules/chaining/RegionForcingChain", StringIds.hint_region_forcing_chain_name,
            StringIds.hint_region_forcing_chain_name),
    DYNAMIC_REGION_FORCING_CHAIN("hint_rules/chaining/DynamicRegionForcingChain", StringIds.hint_dynamic_region_forcing_chain_name,
            StringIds.hint_dynamic_region_forcing_chain_name),
    CELL_FORCING_CHAIN("hint_rules/chaining/CellForcingChain", StringIds.hint_cell_forcing_chain_name,
            StringIds.hint_cell_forcing_chain_name),
    DYNAMIC_CELL_FORCING_CHAIN("hint_rules/chaining/DynamicCellForcingChain", StringIds.hint_dynamic_cell_forcing_chain_name,
            StringIds.hint_dynamic_cell_forcing_chain_name),
    SUE_DE_COQ("hint_rules/SueDeCoq", StringIds.hint_sue_de_coq_name,
            StringIds.hint_sue_de_coq_name),
    BRUTE_FORCE("hint_rules/BruteForce", StringIds.hint_brute_force_name,
            StringIds.hint_brute_force_name);

    /**
     * Path relative to the localized HTML prefix, without extension; getHtmlFileName and
     * getStepFileName append ".html" or a step suffix to it.
     */
    private String resourceBase;

    /**
     * String id passed to getString by getName.
     */
    private int nameResId;

    /**
     * String id passed to getString by getText; for many constants it is the same id as nameResId.
     */
    private int textResId;


    /**
     * Fetches a string resource and formats it with args through the Android Context; any
     * Throwable, such as a missing id or a bad format argument, leaves the empty string as the
     * result.
     */
    public static String getLocalizedString(int resId, Object... args) {
        String localizedString = "";
        try {
            localizedString = SudokuApplication.getAppContext().getString(resId, args);
        } catch (Throwable t) {
            // fall back to an empty string
        }
        return localizedString;
    }


    public static InputStream openHtmlResource(String resource) {
        InputStream result = null;

        try {
            // The prefix is a localized string, so the resource path can differ by locale; it is
            // joined to resource with no separator, so any slash must come from one of the two
            // parts.
            String htmlResources = getLocalizedString(StringIds.HTML_RESOURCES);
            // Class.getResourceAsStream returns null when nothing is found, and a path without a
            // leading slash is resolved relative to this class's package. The caller owns the
            // returned stream and must close it.
            result = HintType.class.getResourceAsStream(htmlResources + resource);
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers see null both for a missing resource
            // and for a failure.
            AppLog.errorWithCause(HintType.class.getSimpleName(), e.getMessage(), e);
        }

        return result;
    }

    /**
     * Constructor.
     *
     * @param patternName Base name of the HTML resource files
     * @param name        name string resource id
     * @param text        text string resource id
     */
    private HintType(String patternName, int name, int text) {
        resourceBase = patternName;

        nameResId = name;

        textResId = text;
    }

    /**
     * Look up the HTML help resource associated with this hint.
     *
     * @return the HTML help resource associated with this hint.
     */
    public final String getHtmlFileName() {
        // For example SASHIMI_XWING and SASHIMI_JELLYFISH both give
        // "hint_rules/fish/SashimiFish.html".
        return resourceBase + ".html";
    }

    /**
     * Look up the HTML step resource associated with this hint, for a given hint level.
     *
     * @param level hint level to use.
     * @return the HTML step resource associated with this hint, for a given hint level.
     */
    public final String getStepFileName(HintLevel level) {
        final String stepFileName;

        // Switching on a null level throws NullPointerException. Any level other than SMALL_CLUE
        // and BIG_CLUE gets step 3, so HINT and any constant added to HintLevel later both map
        // there.
        switch (level) {
            case SMALL_CLUE:
                stepFileName = resourceBase + "_step1.html";
                break;

            case BIG_CLUE:
                // For example HIDDEN_TRIPLE at BIG_CLUE gives
                // "hint_rules/hidden/HiddenSubset_step2.html".
                stepFileName = resourceBase + "_step2.html";
                break;

            default:
                stepFileName = resourceBase + "_step3.html";
                break;
        }

        return stepFileName;
    }

    /**
     * The name of the hint.
     *
     * @return the name of the hint.
     */
    public final String getName(Object... args) {
        String localizedString = "";
        try {
            // args fill any format placeholders in the name string; failures fall back to the
            // empty string, as in getLocalizedString.
            localizedString = SudokuApplication.getAppContext().getString(nameResId, args);
        } catch (Throwable t) {
            // fall back to an empty string
        }
        return localizedString;
    }

    /**
     * The localized text of the hint.
     *
     * @return the localized text of the hint.
     */
    public final String getText(Object... args) {
        String text = "";
        try {
            // Same lookup as getName but with textResId, so for constants whose two ids are equal
            // the result is identical.
            text = SudokuApplication.getAppContext().getString(textResId, args);
        } catch (Throwable t) {
            // fall back to an empty string
        }
        return text;
    }

    @Override
    public final String toString() {
        // Casting null to Object passes a one-element array holding null rather than a null array;
        // any placeholder in the text receives that null.
        return getText((Object) null);
    }
}
