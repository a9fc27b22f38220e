/*
 * Reads Linux MAC addresses by running the command given at construction and parsing its output
 * with getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * Get Linux Mac Address
 * 
 * 
 */
public class LinuxOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected LinuxOSMacAddrGetter() {
	}

	public LinuxOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
