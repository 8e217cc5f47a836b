package com.a.a.threads;

/**
 * An Exception indicating the ThreadPool was cancelled
 */
public final class CancelledException extends Exception {

    private static final long serialVersionUID = -2998761292866963071L;

    /**
     * Package-private, so only classes in this package can throw it.
     */
    CancelledException() {
    	
    }
}
