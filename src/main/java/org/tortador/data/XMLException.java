/*
 * Unchecked exception that carries a message, a cause or both, so callers need not declare it in
 * throws clauses.
 */
package org.tortador.data;

public class XMLException extends RuntimeException {
	private static final long	serialVersionUID	= 4534504707981080403L;

	public XMLException() {
		super();
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLException(String message) {
		super(message);
	}

	public XMLException(Throwable cause) {
		super(cause);
	}

}
