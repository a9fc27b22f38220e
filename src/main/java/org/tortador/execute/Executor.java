/*
 * Single-method contract for running an action on an arbitrary data object.
 */
package org.tortador.execute;

public interface Executor {

	public void execute(Object data);
}
