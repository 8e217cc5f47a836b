/*
 * Stores a set of small non-negative ints as two 64-bit masks: values 0 to 63 live in lower, and
 * values from 64 up live in higher at bit (value - 64), so add(70) sets bit 6 of higher. add,
 * contains, intersects, equals and hashCode all work on those two masks directly, with BIT_MASKS
 * giving the single-bit value for each position.
 */
package com.soltevik.almostlocked;

import java.io.Serializable;

/**
 * Set of small non-negative ints, stored as two long bit masks.
 */
public final class CandidateSet implements Serializable, Cloneable {

    private static final long serialVersionUID = -8616033004031821648L;

    /** BIT_MASKS are powers of 2 as long values */
    public static final long[] BIT_MASKS = {
        (1L << 0), (1L << 1), (1L << 2), (1L << 3),
        (1L << 4), (1L << 5), (1L << 6), (1L << 7), (1L << 8), (1L << 9),
        (1L << 10), (1L << 11), (1L << 12), (1L << 13), (1L << 14), (1L << 15),
        (1L << 16), (1L << 17), (1L << 18), (1L << 19), (1L << 20), (1L << 21),
        (1L << 22), (1L << 23), (1L << 24), (1L << 25), (1L << 26), (1L << 27),
        (1L << 28), (1L << 29), (1L << 30), (1L << 31), (1L << 32), (1L << 33),
        (1L << 34), (1L << 35), (1L << 36), (1L << 37), (1L << 38), (1L << 39),
        (1L << 40), (1L << 41), (1L << 42), (1L << 43), (1L << 44), (1L << 45),
        (1L << 46), (1L << 47), (1L << 48), (1L << 49), (1L << 50), (1L << 51),
        (1L << 52), (1L << 53), (1L << 54), (1L << 55), (1L << 56), (1L << 57),
        (1L << 58), (1L << 59), (1L << 60), (1L << 61), (1L << 62), (1L << 63)
    };

    protected long lower = 0L;
    protected long higher = 0L;

    @Override
    public final Object clone() {
        return this.copy();
    }

    /**
     * Object.clone copies both primitive long fields, so the copy can change without affecting
     * this set.
     */
    private CandidateSet copy() {
        CandidateSet n = null;
        try {
           n = (CandidateSet)super.clone();
        } catch (CloneNotSupportedException e) { ; }
        return n;
    }

    /**
     * Values outside 0 to 127 index past BIT_MASKS and throw ArrayIndexOutOfBoundsException, and
     * adding a value already present leaves the masks unchanged.
     */
    public final void add(int candidate) {
        if(candidate>=64)
            this.higher |= BIT_MASKS[candidate-64];
        else
            this.lower  |= BIT_MASKS[candidate];
    }

    public final boolean contains(int candidate) {
        return ((candidate>=64)? (higher & BIT_MASKS[candidate-64]) != 0 :
                                 (lower  & BIT_MASKS[candidate]) != 0L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CandidateSet))
            return false;
        CandidateSet that = (CandidateSet)obj;
        return this.lower == that.lower && this.higher == that.higher;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by xoring its high and low halves, and the two results are
        // combined with 31 as the multiplier, matching equals, which compares both masks.
        return 31 * (int)(lower ^ (lower >>> 32)) + (int)(higher ^ (higher >>> 32));
    }

    public final boolean intersects(CandidateSet that) {
        return (this.lower & that.lower) != 0L || (this.higher & that.higher) != 0L;
    }

    @Override
    public final String toString() {
        int[] candidates = new int[9*9];
        int count = 0;
        for (int i=0; i<0x40; i++) {
            if((lower & BIT_MASKS[i]) != 0L)
                candidates[count++] = i;
        }
        // Only the first 17 bits of higher are read, so values 64 to 80 are printed and larger
        // ones are skipped; with at most 64 plus 17 values, the 81-slot array cannot overflow.
        for (int i=0; i<0x11; i++) {
            if((higher & BIT_MASKS[i]) != 0L)
                candidates[count++] = 64+i;
        }
        if(count!=0) {
            StringBuffer sb = new StringBuffer();
            sb.append(Integer.toString(candidates[0]));
            for (int i = 1; i<count; ++i)
                sb.append(" "+Integer.toString(candidates[i]));
            return sb.toString();
        } else {
            return "empty!";
        }
    }
}
