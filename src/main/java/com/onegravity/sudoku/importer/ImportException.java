/*
 * Checked exception for import failures whose message appends the cause, e.g. "Bad file (caused by
 * IOException: closed)", or is the bare message when the cause is null.
 */
package com.onegravity.sudoku.importer;

public final class ImportException extends Exception {

	private static final long serialVersionUID = -8723620646898698144L;

	private String message;
	private Throwable cause;
	
	public ImportException(String msg, Throwable cause) {
		super(msg, cause);
		this.message = msg;
		this.cause = cause;
	}

	@Override
	public String getMessage() {
		return message + (cause == null ? "" : " (caused by " + cause.getClass().getSimpleName() + ": " + cause.getMessage() + ")");
	}
	
}
