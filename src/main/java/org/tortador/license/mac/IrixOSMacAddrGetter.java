/*
 * Reads Irix MAC addresses by running the command given at construction and parsing its output
 * with getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get Irix Mac Address
 * 
 */
public class IrixOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected IrixOSMacAddrGetter() {
	}

	public IrixOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
