package org.tortador.db;

public class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 2873051126547701436L;

	public DatabaseException() {
		super();
	}

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
