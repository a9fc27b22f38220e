/*
 * Checked exception that adds nothing to Exception beyond constructors with or without a message.
 */
package javax.transaction;

public class HeuristicCommitException extends Exception {
	private static final long serialVersionUID = -3977609782149921760L;
	public HeuristicCommitException() {
		super();
	}
	public HeuristicCommitException(String s) {
		super(s);
	}	
}
