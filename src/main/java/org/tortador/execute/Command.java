/*
 * A step in a CommandChain; it receives the chain so it can hand control onward through doNext.
 */
package org.tortador.execute;

public interface Command {

	public void execute(CommandChain commandChain, Object data) throws Exception;
}
