/*
 * Looks up an Executor by an arbitrary key object.
 */
package org.tortador.execute;

public interface ExecutorFactory {

	public Executor getExecutor(Object key);
}
