/*
 * Runs a list of commands in order, and each command decides whether the run continues by calling
 * doNext. The chain's shared iterator tracks the position, so start must come before doNext and
 * only one run per chain can be in progress.
 */
package org.tortador.execute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandChain {

	private List commands;
	private Iterator iterator;

	public CommandChain() {
		commands = new ArrayList();
	}

	public void addCommand(Command cmd) {
		commands.add(cmd);
	}

	public void start(Object data) throws Exception {
		iterator = commands.iterator();
		if (iterator.hasNext()) {
			Command command = (Command) iterator.next();
			command.execute(this, data);
		}
	}

	/**
	 * Executes the next command if any remain; when the list is used up it simply returns, which
	 * ends the run.
	 */
	public void doNext(CommandChain chain, Object data) throws Exception {
		if (chain.iterator.hasNext()) {
			Command command = (Command) iterator.next();
			command.execute(chain, data);
		}
	}

	/**
	 * After destroy the list reference is null, so the chain cannot be given commands or started
	 * again.
	 */
	public void destroy() {
		commands.clear();
		commands = null;
	}
}
