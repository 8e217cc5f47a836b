/*
 * Carries the on/off choice for each technique the hint search can use, as public final booleans
 * that Localizer.getFinders reads directly. Values are fixed at construction, so a change of
 * settings needs a new instance.
 */
package com.soltevik.res;

/**
 * Which solving techniques the hint search may use. The constructor takes one flag per technique
 * setting, in the order GameState passes them, and keeps those of the techniques that have a finder.
 **/
public final class SolvingTechniques
{
	/**
	 * Together with useHiddenSingle, selects the one singles finder that Localizer adds when
	 * either is true.
	 */
	public final boolean useFullHouse;
	public final boolean useHiddenSingle;
	public final boolean useHiddenPair;
	public final boolean useHiddenTriple;
	public final boolean useHiddenQuad;
	public final boolean useNakedSingle;
	public final boolean useNakedPair;
	public final boolean useNakedTriple;
	public final boolean useNakedQuad;
	/**
	 * useWWing gets its own finder class, while useXYWing and the longer wing flags below map to
	 * WingFinder sizes 2 through 9 in declaration order.
	 */
	public final boolean useWWing;
	public final boolean useXYWing;
	public final boolean useXYZWing;
	public final boolean useWXYZWing;
	public final boolean useVWXYZWing;
	public final boolean useUVWXYZWing;
	public final boolean useTUVWXYZWing;
	public final boolean useSTUVWXYZWing;
	public final boolean useRSTUVWXYZWing;
	/**
	 * These three choose sizes 2, 3 and 4 of AlmostLockedCandidatesFinder.
	 */
	public final boolean useALCPairs;
	public final boolean useALCTriple;
	public final boolean useALCQuad;
	public final boolean useHiddenUniqueRectangle;
	public final boolean useAvoidableRectangle;
	/**
	 * useALSXZ and useALSXYWing are passed together to one finder, which is built when either is
	 * true.
	 */
	public final boolean useALSXZ;
	public final boolean useALSXYWing;

	/**
	 * Every argument is a boolean, so the compiler cannot catch two swapped arguments, and callers
	 * must pass them in exactly this order.
	 */
	public SolvingTechniques(
		boolean useFullHouse,
		boolean useHiddenSingle,
		boolean useHiddenPair,
		boolean useHiddenTriple,
		boolean useHiddenQuad,
		boolean useNakedSingle,
		boolean useNakedPair,
		boolean useNakedTriple,
		boolean useNakedQuad,
		boolean useLockedCandidates,
		boolean useXWing,
		boolean useFinnedXWing,
		boolean useSwordfish,
		boolean useFinnedSwordfish,
		boolean useJellyfish,
		boolean useFinnedJellyfish,
		boolean useWWing,
		boolean useXYWing,
		boolean useXYZWing,
		boolean useWXYZWing,
		boolean useVWXYZWing,
		boolean useUVWXYZWing,
		boolean useTUVWXYZWing,
		boolean useSTUVWXYZWing,
		boolean useRSTUVWXYZWing,
		boolean useALCPairs,
		boolean useALCTriple,
		boolean useALCQuad,
		boolean useSueDeCoq,
		boolean useBUG,
		boolean useUniquenessTest,
		boolean useHiddenUniqueRectangle,
		boolean useAvoidableRectangle,
		boolean useAlignedPairExclusion,
		boolean useAlignedTripleExclusion,
		boolean useALSXZ,
		boolean useALSXYWing,
		boolean useXForcingChains,
		boolean useXYForcingChains,
		boolean useForcingChains,
		boolean useCycles,
		boolean useNishioForcingChains,
		boolean useRegionForcingChains,
		boolean useCellForcingChains,
		boolean useDynamicContradictionChains,
		boolean useDynamicDoubleForcingChains)
	{
		// Adding a flag needs a field, a parameter at the position the caller uses, and an
		// assignment here.
		this.useFullHouse = useFullHouse;
		this.useHiddenSingle = useHiddenSingle;
		this.useHiddenPair = useHiddenPair;
		this.useHiddenTriple = useHiddenTriple;
		this.useHiddenQuad = useHiddenQuad;
		this.useNakedSingle = useNakedSingle;
		this.useNakedPair = useNakedPair;
		this.useNakedTriple = useNakedTriple;
		this.useNakedQuad = useNakedQuad;
		this.useWWing = useWWing;
		this.useXYWing = useXYWing;
		this.useXYZWing = useXYZWing;
		this.useWXYZWing = useWXYZWing;
		this.useVWXYZWing = useVWXYZWing;
		this.useUVWXYZWing = useUVWXYZWing;
		this.useTUVWXYZWing = useTUVWXYZWing;
		this.useSTUVWXYZWing = useSTUVWXYZWing;
		this.useRSTUVWXYZWing = useRSTUVWXYZWing;
		this.useALCPairs = useALCPairs;
		this.useALCTriple = useALCTriple;
		this.useALCQuad = useALCQuad;
		this.useHiddenUniqueRectangle = useHiddenUniqueRectangle;
		this.useAvoidableRectangle = useAvoidableRectangle;
		this.useALSXZ = useALSXZ;
		this.useALSXYWing = useALSXYWing;
	}
}
