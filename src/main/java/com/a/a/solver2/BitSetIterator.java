/*
 * Iterates over the set bits of a BitSet in ascending order, keeping a cursor one past the last
 * index returned; for a BitSetMarker only indices 1 to 9 count, otherwise every index from 0 up.
 */
package com.a.a.solver2;

import com.soltevik.core.bits.BitSetMarker;

import java.util.BitSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class BitSetIterator implements Iterator {

    private BitSet bits;

    private int first;

    private int last;

    private int cursor;

    public BitSetIterator() {
    }

    public BitSetIterator(BitSet bits) {
        reset(bits);
    }

    public final void reset(BitSet bits) {
        first = bits instanceof BitSetMarker ? 1 : 0;
        last = bits instanceof BitSetMarker ? 9 : Integer.MAX_VALUE;
        cursor = first;
        this.bits = bits;
    }

    public final void remove() {
    }

    @Override
    public final boolean hasNext() {
        boolean result = false;
        if (cursor >= first && cursor <= last) {
            if (bits != null) {
                int i = bits.nextSetBit(cursor);
                if (i >= first && i <= last) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final Integer next() {
        return nextIndex();
    }

    public final Integer nextIndex() {
        int i;
        if (bits == null) {
            i = -1;
        } else {
            // For a plain set {2, 5}, calls return 2 then 5 and leave the cursor at 6; nextSetBit
            // then gives -1, which is below first, so another call throws. Only hasNext checks
            // last, so call it before next.
            cursor = bits.nextSetBit(cursor);
            if (cursor < first) {
                throw new NoSuchElementException();
            } else {
                i = cursor++;
            }
        }
        return i;
    }
}
