/*
 * Unchecked exception whose four constructors pass message and cause unchanged to
 * RuntimeException, so throwing it needs no throws clause.
 */
package org.tortador.license;

public class NotSupportPlatformException extends RuntimeException {

	private static final long serialVersionUID = 3164480442003404608L;
	
	public NotSupportPlatformException() {
		super();
	}
	
	public NotSupportPlatformException(String message) {
		super(message);
	}
	
	public NotSupportPlatformException(Throwable cause) {
		super(cause);
	}
	
	public NotSupportPlatformException(String message, Throwable cause) {
		super(message, cause);
	}

}
