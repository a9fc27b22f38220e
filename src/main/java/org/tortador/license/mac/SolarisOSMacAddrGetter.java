/*
 * Reads Solaris MAC addresses by running the command given at construction and parsing its output
 * with getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get Solaris Mac Address
 * 
 */
public class SolarisOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected SolarisOSMacAddrGetter() {
	}

	public SolarisOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
