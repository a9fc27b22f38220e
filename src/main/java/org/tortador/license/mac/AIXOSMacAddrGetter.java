/*
 * Reads AIX MAC addresses by running the command given at construction and parsing its output with
 * the shared getMacAddressCommand in AbstractMacGetter.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get AIX Mac Address
 * 
 */
public class AIXOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected AIXOSMacAddrGetter() {
	}

	public AIXOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
