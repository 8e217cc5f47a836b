/*
 * Wraps a cause and reports a combined message, for example "load failed (caused by IOException:
 * disk full)".
 */
package com.soltevik.stats;

/**
 * Application exception that's always created because an actual exception 
 * occurred (the cause is mandatory).
 */
public final class ChainedException extends RuntimeException {

	private static final long serialVersionUID = -4591877206953461899L;

	private String message;
	private Throwable cause;
	
	public ChainedException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
		this.cause = cause;
	}

	@Override
	public final String getMessage() {
		
		// String.valueOf turns a null message into the text "null" instead of throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(message));

        sb
        .append(" (caused by ")
        .append(cause.getClass().getSimpleName())
        .append(": ")
        .append(cause.getMessage())
        .append(")");

        return sb.toString();
	}
}
