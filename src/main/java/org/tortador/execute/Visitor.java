/*
 * Visitor side of the pattern, called back with each element it visits.
 */
package org.tortador.execute;

public interface Visitor {

	public void visit(Visitable visitable);
}
