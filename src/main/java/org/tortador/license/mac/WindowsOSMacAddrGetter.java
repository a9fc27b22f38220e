/*
 * Reads Windows MAC addresses by running the command given at construction and parsing its output
 * with getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get Windows Mac Address
 * 
 */
public class WindowsOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected WindowsOSMacAddrGetter() {
	}

	public WindowsOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
