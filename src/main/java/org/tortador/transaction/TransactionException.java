/*
 * Unchecked exception for transaction failures, built either from a message or around a wrapped
 * cause.
 */
package org.tortador.transaction;

public class TransactionException extends RuntimeException {

	private static final long serialVersionUID = 7315526409826185721L;

	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(Throwable cause) {
		super(cause);
	}
}
