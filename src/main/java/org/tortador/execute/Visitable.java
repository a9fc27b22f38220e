/*
 * Element side of the visitor pattern: it accepts a Visitor, which then visits it.
 */
package org.tortador.execute;

public interface Visitable {

	public void accept(Visitor visitor);
}
