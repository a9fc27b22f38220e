package org.tortador.license.mac;

import java.util.List;

/**
 * Get Mac OS Mac Address
 * 
 */
public class MacOSMacAddrGetter extends AbstractMacGetter {

	/**
	 * Command line from the command_list bundle; run with Runtime.exec.
	 */
	private String command = null;

	protected MacOSMacAddrGetter() {
	}

	public MacOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {

		// Any colon or dash address the command prints is kept, colons turned to dashes.
		return this.getMacAddressCommand(this.command);
	}

}
