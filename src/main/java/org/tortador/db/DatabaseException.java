/*
 * Unchecked exception wrapping an underlying cause, so callers need not declare it.
 */
package org.tortador.db;

public class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 2873051126547701436L;

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
