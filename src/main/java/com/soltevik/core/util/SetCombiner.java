package com.soltevik.core.util;

import java.util.BitSet;

public final class SetCombiner
{
	private SetCombiner()
	{
	}

	/**
	 * Returns the union of the sets if none of them is empty and the union holds exactly size
	 * members, else null.
	 **/
	public static BitSet combine(BitSet[] sets, int size)
	{
		BitSet union = new BitSet(10);

		for (BitSet set : sets) {
			if (set.isEmpty())
				return null;
			union.or(set);
		}
		return union.cardinality() == size ? union : null;
	}
}
