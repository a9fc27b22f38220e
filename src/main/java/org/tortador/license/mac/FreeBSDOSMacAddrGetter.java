/*
 * Reads FreeBSD MAC addresses by running the command given at construction and parsing its output
 * with getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get FreeBSD Mac Address
 * 
 */
public class FreeBSDOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected FreeBSDOSMacAddrGetter() {
	}

	public FreeBSDOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
