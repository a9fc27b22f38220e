/*
 * Reads Digital Unix MAC addresses by running the command given at construction through
 * getMacAddressCommand, which returns them dash-separated.
 */
package org.tortador.license.mac;

import java.util.List;

/**
 * 
 * Get Digital Unix Mac Address
 * 
 */
public class DigitalUnixOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected DigitalUnixOSMacAddrGetter() {
	}

	public DigitalUnixOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		return this.getMacAddressCommand(this.command);
	}

}
