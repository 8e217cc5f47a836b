/*
 * Holds the numeric ids of Android string resources as compile-time int constants, so that other
 * code can name each text with a Java identifier instead of a bare number. The texts cover hint
 * titles, hint explanations, sentence fragments, region and subset words, difficulty labels and
 * solver step labels. There is no behaviour and no mutable state, and no call order matters. Each
 * field is static final and set from a literal, so javac copies the number into every class that
 * reads it; a changed value only reaches callers once they are recompiled too.
 */
package com.soltevik.res;

/**
 * The outer class declares nothing but the nested holder, so it serves as a namespace. Since it
 * declares no constructor, Java gives it a default public one, although an instance would carry no
 * data.
 */
public final class ResourceIds {

	// Android string resource ids
	public static final class StringIds {

		/**
		 * Constants are grouped by topic rather than by value, so neighbouring lines often jump:
		 * hint_hidden_single_name (2131165262) sits below hint_naked_single_name (2131165264).
		 * Values here run from this one, 2131165184, the lowest in the list, up to 2131165372. A
		 * new constant should take the id the Android build gave the matching resource, not just
		 * the next number after the line above it.
		 */
		public static final int HTML_RESOURCES = 2131165184;
		/**
		 * Many hints come as a _name and _string pair whose ids differ by one, like 2131165258 and
		 * 2131165259 here. Passing the wrong member of a pair does not fail; it yields the id of
		 * the hint's other text.
		 */
		public static final int hint_analysis_name = 2131165258;
		public static final int hint_analysis_string = 2131165259;
		public static final int hint_full_house_name = 2131165263;
		public static final int hint_naked_single_name = 2131165264;
		public static final int hint_hidden_single_name = 2131165262;
		public static final int hint_naked_pair_name = 2131165277;
		public static final int hint_naked_triple_name = 2131165278;
		public static final int hint_naked_quad_name = 2131165279;
		public static final int hint_hidden_pair_name = 2131165274;
		public static final int hint_hidden_triple_name = 2131165275;
		public static final int hint_hidden_quad_name = 2131165276;
		/**
		 * The uniqueness hints use four consecutive ids, 2131165301 to 2131165304, and each has
		 * only a _name entry.
		 */
		public static final int hint_unique_name = 2131165301;
		public static final int hint_bug_name = 2131165302;
		public static final int hint_avoidablerectangle_name = 2131165303;
		public static final int hint_hiddenuniquerectangle_name = 2131165304;
		public static final int hint_pencil_marks_2eliminate_name = 2131165252;
		public static final int hint_pencil_marks_2eliminate_string = 2131165253;
		public static final int hint_incorrect_pencil_marks_name = 2131165254;
		public static final int hint_incorrect_pencil_marks_string = 2131165255;
		public static final int hint_missing_pencil_marks_name = 2131165256;
		public static final int hint_missing_pencil_marks_string = 2131165257;
		public static final int hint_pointing_name = 2131165265;
		public static final int hint_pointing_string = 2131165266;
		public static final int hint_claiming_name = 2131165267;
		public static final int hint_claiming_string = 2131165268;
		public static final int hint_too_few_givens_name = 2131165260;
		public static final int hint_too_few_givens_string = 2131165261;
		/**
		 * The status and correction hints from hint_no_hints_name down to the pencil-mark pairs
		 * fill 2131165234 to 2131165257 two at a time. They appear here in a different order from
		 * their values, so scanning for a free number by reading neighbours is misleading.
		 */
		public static final int hint_multiple_solutions_name = 2131165242;
		public static final int hint_multiple_solutions_string = 2131165243;
		public static final int hint_solution_name = 2131165238;
		public static final int hint_solution_string = 2131165239;
		public static final int hint_no_solution_name = 2131165240;
		public static final int hint_no_solution_string = 2131165241;
		public static final int hint_incorrect_digits_name = 2131165248;
		public static final int hint_incorrect_digits_string = 2131165249;
		public static final int hint_incorrect_digits_nodetails_name = 2131165250;
		public static final int hint_incorrect_digits_nodetails_string = 2131165251;
		public static final int hint_solved_name = 2131165244;
		public static final int hint_solved_string = 2131165245;
		public static final int hint_incorrect_digit_name = 2131165246;
		public static final int hint_incorrect_digit_string = 2131165247;
		public static final int hint_no_hints_name = 2131165234;
		public static final int hint_no_hints_string = 2131165235;
		public static final int hint_analysis_failed_name = 2131165236;
		public static final int hint_analysis_failed_string = 2131165237;
		public static final int hint_almostlockedcandidates_name = 2131165269;
		public static final int hint_xy_wing_name = 2131165290;
		public static final int hint_xyz_wing_name = 2131165291;
		public static final int hint_wxyz_wing_name = 2131165292;
		public static final int hint_vwxyz_wing_name = 2131165293;
		public static final int hint_uvwxyz_wing_name = 2131165294;
		public static final int hint_tuvwxyz_wing_name = 2131165295;
		public static final int hint_sue_de_coq_name = 2131165273;
		public static final int hint_almostlockedset_xz_name = 2131165270;
		public static final int hint_almostlockedset_xy_wing_name = 2131165271;
		public static final int hint_almostlockedset_xy_chain_name = 2131165272;
		public static final int hint_w_wing_name = 2131165289;
		public static final int hint_sashimi_xwing_name = 2131165286;
		public static final int hint_sashimi_swordfish_name = 2131165287;
		public static final int hint_finned_xwing_name = 2131165283;
		public static final int hint_finned_swordfish_name = 2131165284;
		public static final int hint_finned_jellyfish_name = 2131165285;
		public static final int hint_sashimi_jellyfish_name = 2131165288;
		public static final int hint_xwing_name = 2131165280;
		public static final int hint_swordfish_name = 2131165281;
		public static final int hint_jellyfish_name = 2131165282;
		public static final int hint_stuvwxyz_wing_name = 2131165296;
		public static final int hint_rstuvwxyz_wing_name = 2131165297;
		/**
		 * These three carry neither the _name nor the _string suffix, so they do not follow the
		 * pairing used by the hint entries around them.
		 */
		public static final int hint_wing_reasoning = 2131165298;
		public static final int hint_wing_onvalue = 2131165299;
		public static final int hint_wwing_onvalue = 2131165300;
		public static final int hint_aligned_subset_exclusion_name = 2131165305;
		public static final int hint_ase_reasoning1 = 2131165306;
		public static final int hint_ase_reasoning2 = 2131165307;
		public static final int hint_generalized_xwing = 2131165308;
		public static final int hint_xchain = 2131165309;
		public static final int hint_ychain = 2131165310;
		/**
		 * hint_on and hint_off (2131165311, 2131165312) are separate resources from the plain on
		 * constant further down (2131165225). Swapping one for the other changes which text is
		 * fetched.
		 */
		public static final int hint_on = 2131165311;
		public static final int hint_off = 2131165312;
		public static final int hint_forcing_xchainturbot_name = 2131165313;
		public static final int hint_forcing_xchain_name = 2131165314;
		public static final int hint_forcing_xchains_name = 2131165315;
		public static final int hint_remote_pairs_name = 2131165316;
		public static final int hint_forcing_xychain_name = 2131165317;
		public static final int hint_forcing_xychains_name = 2131165318;
		public static final int hint_forcing_bidirectional_xcycle_name = 2131165320;
		public static final int hint_forcing_bidirectional_ycycle_name = 2131165321;
		/**
		 * The forcing-chain names are listed out of numeric order: hint_forcing_chain_name is
		 * 2131165319, yet the next two lines are 2131165323 and 2131165322. The listed sequence
		 * therefore says nothing about id order.
		 */
		public static final int hint_forcing_chain_name = 2131165319;
		public static final int hint_forcing_chains_name = 2131165323;
		public static final int hint_forcing_bidirectional_cycle_name = 2131165322;
		public static final int hint_forcing_bidirectional_cycles_name = 2131165324;
		public static final int hint_region_forcing_chain_name = 2131165328;
		public static final int hint_dynamic_region_forcing_chain_name = 2131165329;
		public static final int hint_cell_forcing_chain_name = 2131165330;
		public static final int hint_dynamic_cell_forcing_chain_name = 2131165331;
		public static final int hint_nishio_forcing_chain_name = 2131165325;
		public static final int hint_dynamic_contradiction_chain_name = 2131165327;
		public static final int hint_dynamic_double_forcing_chain_name = 2131165326;
		public static final int hint_brute_force_name = 2131165332;
		/**
		 * The trailing underscore is needed because if is a reserved word in Java and cannot be a
		 * field name.
		 */
		public static final int if_ = 2131165226;
		public static final int then = 2131165227;
		public static final int on = 2131165225;
		public static final int or = 2131165224;
		public static final int and = 2131165223;
		public static final int mustcontain = 2131165220;
		public static final int cantcontain = 2131165221;
		public static final int contains = 2131165218;
		public static final int doesntcontain = 2131165219;
		/**
		 * The connective and reasoning fragments from contains (2131165218) to
		 * reasoning_chainDetails (2131165233) form one block of values, mixed with the if_ and
		 * then entries above.
		 */
		public static final int reasoning_onlyonevalue = 2131165229;
		public static final int value = 2131165222;
		public static final int reasoning_canoccuronlyonce = 2131165230;
		public static final int reasoning_onlypossiblevalue = 2131165231;
		public static final int reasoning_onlyremainingposition = 2131165232;
		public static final int reasoning_chainDetails = 2131165233;
		/**
		 * Column, row, block and extra region take 2131165197 to 2131165200, rising by one in the
		 * order listed.
		 */
		public static final int hint_region_column = 2131165197;
		public static final int hint_region_row = 2131165198;
		public static final int hint_region_block = 2131165199;
		public static final int hint_region_extraregion = 2131165200;
		public static final int hint_rectangle = 2131165201;
		public static final int hint_loop = 2131165202;
		/**
		 * hint_cells (2131165196) is declared before hint_cell (2131165195), the reverse of their
		 * numeric order.
		 */
		public static final int hint_cells = 2131165196;
		public static final int hint_cell = 2131165195;
		public static final int hint_hidden = 2131165203;
		public static final int hint_naked = 2131165204;
		/**
		 * hint_pair through hint_set7 run from 2131165205 to 2131165210, one apart in the listed
		 * order. hint_hidden and hint_naked take the two ids just before them.
		 */
		public static final int hint_pair = 2131165205;
		public static final int hint_triple = 2131165206;
		public static final int hint_quad = 2131165207;
		public static final int hint_set5 = 2131165208;
		public static final int hint_set6 = 2131165209;
		public static final int hint_set7 = 2131165210;
		/**
		 * The ten difficulty labels take 2131165185 to 2131165194, rising by one from unknown to
		 * beyond_nightmare as listed. Nothing here defines a ranking, so code that needs an order
		 * of difficulties should keep its own rather than compare these ids.
		 */
		public static final int sudoku_difficulty_unknown = 2131165185;
		public static final int sudoku_difficulty_veryeasy = 2131165186;
		public static final int sudoku_difficulty_easy = 2131165187;
		public static final int sudoku_difficulty_moderate = 2131165188;
		public static final int sudoku_difficulty_advanced = 2131165189;
		public static final int sudoku_difficulty_hard = 2131165190;
		public static final int sudoku_difficulty_veryhard = 2131165191;
		public static final int sudoku_difficulty_fiendish = 2131165192;
		public static final int sudoku_difficulty_nightmare = 2131165193;
		public static final int sudoku_difficulty_beyond_nightmare = 2131165194;
		/**
		 * The number words two to eight take 2131165211 to 2131165217, one apart. A word for one
		 * or nine has no constant here.
		 */
		public static final int two = 2131165211;
		public static final int three = 2131165212;
		public static final int four = 2131165213;
		public static final int five = 2131165214;
		public static final int six = 2131165215;
		public static final int seven = 2131165216;
		public static final int eight = 2131165217;
		/**
		 * The producer labels fill 2131165333 to 2131165372, but their listing differs from their
		 * values. producer_swordfish (2131165344) comes before producer_finned_xwing (2131165343),
		 * and producer_uniqueness_tests (2131165360) and producer_sue_de_coq (2131165359) follow
		 * entries with higher ids.
		 */
		public static final int producer_naked_singles = 2131165333;
		public static final int producer_hidden_singles = 2131165334;
		public static final int producer_locked_candidates = 2131165335;
		public static final int producer_naked_pair = 2131165336;
		public static final int producer_naked_triple = 2131165337;
		public static final int producer_naked_quad = 2131165338;
		public static final int producer_hidden_pair = 2131165339;
		public static final int producer_hidden_triple = 2131165340;
		public static final int producer_hidden_quad = 2131165341;
		public static final int producer_xwing = 2131165342;
		public static final int producer_swordfish = 2131165344;
		public static final int producer_finned_xwing = 2131165343;
		public static final int producer_finned_swordfish = 2131165345;
		public static final int producer_jellyfish = 2131165346;
		public static final int producer_finned_jellyfish = 2131165347;
		public static final int producer_w_wings = 2131165348;
		public static final int producer_xy_wings = 2131165349;
		public static final int producer_xyz_wings = 2131165350;
		public static final int producer_wxyz_wings = 2131165351;
		public static final int producer_vwxyz_wings = 2131165352;
		public static final int producer_uvwxyz_wings = 2131165353;
		public static final int producer_tuvwxyz_wings = 2131165354;
		public static final int producer_stuvwxyz_wings = 2131165355;
		public static final int producer_rstuvwxyz_wings = 2131165356;
		public static final int producer_almost_locked_candidates = 2131165357;
		public static final int producer_almost_locked_set = 2131165358;
		public static final int producer_bugs = 2131165361;
		public static final int producer_avoidable_rectangles = 2131165362;
		public static final int producer_hidden_unique_rectangles = 2131165363;
		public static final int producer_uniqueness_tests = 2131165360;
		public static final int producer_sue_de_coq = 2131165359;
		public static final int producer_aligned_pairs = 2131165364;
		public static final int producer_aligned_subsets = 2131165365;
		public static final int producer_forcing_chains = 2131165366;
		public static final int producer_nishio_chains = 2131165367;
		public static final int producer_multiple_forcing_chains = 2131165368;
		public static final int producer_dynamic_forcing_chains = 2131165369;
		public static final int producer_dynamic_forcing_chains_plus = 2131165370;
		public static final int producer_nested_forcing_chains = 2131165371;
		public static final int producer_brute_force = 2131165372;
		/**
		 * Though it is listed last, initial_assumption's value 2131165228 falls between then
		 * (2131165227) and reasoning_onlyonevalue (2131165229).
		 */
		public static final int initial_assumption = 2131165228;
	}
}
