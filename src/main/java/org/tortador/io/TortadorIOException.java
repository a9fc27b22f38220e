/*
 * Unchecked exception the printers use to carry I/O, encoding and SQL failures out of print, which
 * declares no checked exceptions.
 */
package org.tortador.io;

public class TortadorIOException extends RuntimeException {

	private static final long serialVersionUID = -8085709211403387284L;

	public TortadorIOException() {
		super();
	}

	public TortadorIOException(String message) {
		super(message);
	}

	public TortadorIOException(Throwable cause) {
		super(cause);
	}

	public TortadorIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
