/*
 * Sink that writes an arbitrary object to some output.
 */
package org.tortador.io;

public interface Printer {

	public void print(Object data);
}
