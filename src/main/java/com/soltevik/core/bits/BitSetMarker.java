package com.soltevik.core.bits;

/**
 * Marks a bit set that holds digits (bits 1-9), so that BitSetIterator walks only those.
 */
public interface BitSetMarker {
}
