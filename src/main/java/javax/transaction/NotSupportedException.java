/*
 * Checked exception that carries nothing beyond an optional detail message passed to Exception.
 */
package javax.transaction;

public class NotSupportedException extends Exception {
	private static final long serialVersionUID = 56870312332816390L;
	public NotSupportedException() {
		super();
	}
	public NotSupportedException(String s) {
		super(s);
	}
}
