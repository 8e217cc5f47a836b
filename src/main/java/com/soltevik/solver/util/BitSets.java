package com.soltevik.solver.util;

import java.util.BitSet;

public final class BitSets
{
	private BitSets()
	{
	}

	/**
	 * Returns a new BitSet holding only the given value.
	 **/
	public static BitSet of(int value)
	{
		BitSet set = new BitSet(10);
		set.set(value);
		return set;
	}
}
