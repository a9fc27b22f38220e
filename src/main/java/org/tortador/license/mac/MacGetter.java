package org.tortador.license.mac;

import java.util.List;

/**
 * Getters in this package return dash-separated hex addresses, or an empty list.
 */
public interface MacGetter {

	/**
	 * Get Mac Address
	 * 
	 * @return Mac address list
	 */
	List getMacAddress();
	
}
