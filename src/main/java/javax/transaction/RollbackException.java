/*
 * Checked exception with an optional detail message and no extra fields.
 */
package javax.transaction;

public class RollbackException extends Exception {
	private static final long serialVersionUID = 4151607774785285395L;
	public RollbackException() {
		super ();
	}
	public RollbackException(String s) {
		super (s);
	}
}
