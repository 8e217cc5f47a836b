/*
 * Pairs two almost locked sets and records which digits 1 to 9 both of them can hold. The
 * constructor fills the common candidates once, and restrictCandidate is called afterwards to mark
 * some of them as restricted; hasRestrictedCandidates then reports whether any were marked.
 */
package com.soltevik.almostlocked;

import java.util.BitSet;

/**
 * A Pair of ALS - contains the ALS Pair itself, as well as all of their common and restricted candidates.
 */
public final class AlmostLockedSetPair {

    private final AlmostLockedSet firstSet;
    private final AlmostLockedSet secondSet;
    private final int commonCount;
    private final CandidateSet commonCandidates = new CandidateSet();
    private final CandidateSet restrictedCandidates = new CandidateSet();
    /**
     * Not final because restrictCandidate raises it for each newly marked digit, so it always
     * equals the number of digits in restrictedCandidates.
     */
    private int restrictedCount;

    AlmostLockedSetPair(AlmostLockedSet p, AlmostLockedSet s) {
        this.firstSet = p;
        this.secondSet = s;
        BitSet candsP = p.getPotentials();
        BitSet candsS = s.getPotentials();
        int commons = 0;
        // Only indices 1 to 9 are scanned, so bit 0 or bits above 9 in either potentials set never
        // become common candidates.
        for (int candidate= 1; candidate<= 9; candidate++){
            if(candsP.get(candidate) && candsS.get(candidate)) { // the candidate is in both sets
                commonCandidates.add(candidate);
                ++commons;
            }
        }
        this.commonCount = commons;
        this.restrictedCount = 0;
    }

    final AlmostLockedSet getFirstSet() {
        return firstSet;
    }

    final AlmostLockedSet getSecondSet() {
        return secondSet;
    }

    /**
     * Returns null when current equals neither set; if both sets equal current, the second set is
     * returned because the first comparison wins.
     */
    final AlmostLockedSet getOther(AlmostLockedSet current) {
        return (current.equals(firstSet))? secondSet : (current.equals(secondSet))? firstSet : null;
    }

    final int getCommonCount() {
        return commonCount;
    }

    final CandidateSet getCommonCandidates() {
        return commonCandidates;
    }

    final boolean hasRestrictedCandidates() {
        return restrictedCount>0;
    }

    final CandidateSet getRestrictedCandidates() {
        return restrictedCandidates;
    }

    final void restrictCandidate(int candidate) { // add one, and adjust the counter
        // The contains check stops a repeated digit from being counted twice.
        if(!restrictedCandidates.contains(candidate)) {
            restrictedCandidates.add(candidate);
            ++restrictedCount;
        }
    }

    @Override
    public final String toString() {
        StringBuffer sb =  new StringBuffer();
        sb.append("als1:\n" + firstSet +"\n");
        sb.append("als2:\n" + secondSet +"\n");
        sb.append("commonCandidates:          \n" + commonCandidates +"\n");
        sb.append("restrictedCommonCandidates:\n" + restrictedCandidates +"\n");

        return sb.toString();
    }

}
