package com.soltevik.solver.util;

/**
 * Steps through every choice of k indexes out of 0..n-1 in lexicographic order, each as an
 * increasing array.
 **/
public final class Combinations
{
	private final int k;
	private final int n;
	private int[] current;

	public Combinations(int k, int n)
	{
		this.k = k;
		this.n = n;
		reset();
	}

	public void reset()
	{
		current = null;
	}

	public boolean hasNext()
	{
		if (current == null)
			return k <= n;
		for (int i = k - 1; i >= 0; i--) {
			if (current[i] < n - k + i)
				return true;
		}
		return false;
	}

	/**
	 * Returns the next combination as a new array.
	 **/
	public int[] next()
	{
		if (current == null) {
			current = new int[k];
			for (int i = 0; i < k; i++)
				current[i] = i;
		} else {
			int i = k - 1;
			while (current[i] == n - k + i)
				i--;
			current[i]++;
			for (int j = i + 1; j < k; j++)
				current[j] = current[j - 1] + 1;
		}
		return current.clone();
	}
}
