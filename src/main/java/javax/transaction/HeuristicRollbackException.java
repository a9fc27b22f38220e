/*
 * Checked exception holding only an optional detail message; it adds no fields or behaviour.
 */
package javax.transaction;

public class HeuristicRollbackException extends Exception{
	private static final long serialVersionUID = -3483618944556408897L;
	public HeuristicRollbackException() {
		super();
	}
	public HeuristicRollbackException(String s) {
		super(s);
	}	
}
