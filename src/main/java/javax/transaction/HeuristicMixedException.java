/*
 * Checked exception with two constructors, with or without a detail message, and no extra state.
 */
package javax.transaction;

public class HeuristicMixedException extends Exception {
	private static final long serialVersionUID = 2345014349685956666L;
	public HeuristicMixedException() {
		super();
	}
	public HeuristicMixedException(String s) {
		super (s);
	}	
}
