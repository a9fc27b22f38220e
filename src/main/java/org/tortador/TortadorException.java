/*
 * Unchecked exception with the four standard constructors, used here to wrap checked failures such
 * as FileNotFoundException without declaring them.
 */
package org.tortador;

public class TortadorException extends RuntimeException {

	private static final long serialVersionUID = -6937227310672071153L;

	public TortadorException() {
		super();
	}

	public TortadorException(String message) {
		super(message);
	}

	public TortadorException(Throwable cause) {
		super(cause);
	}

	public TortadorException(String message, Throwable cause) {
		super(message, cause);
	}

}
