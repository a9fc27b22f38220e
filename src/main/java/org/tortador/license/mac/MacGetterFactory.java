/*
 * Picks the MacGetter for the running OS: a static block maps os.name to an OSConstants code once
 * at class load, and getMacGetter switches on that code, builds the matching getter with the
 * command read from the command_list bundle under that OS's key, and logs the chosen name.
 */
package org.tortador.license.mac;

import java.util.ResourceBundle;

import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;

public class MacGetterFactory {

	/**
	 * Stays UNKNOWN when no substring in the static block matches, which sends getMacGetter to its
	 * default branch.
	 */
	private static int os = OSConstants.UNKNOWN;

	/**
	 * Loaded during class initialization, so a missing bundle makes the class itself fail to load.
	 */
	private static final ResourceBundle resource = ResourceBundle
			.getBundle("org.tortador.license.mac.command_list");

	static {
		// Checks run in order and the first substring found wins; uppercasing lets an os.name such
		// as "Mac OS X" match "MAC".
		String _os = System.getProperty("os.name").toUpperCase();
		if (_os.contains("WINDOWS")) {
			os = OSConstants.WINDOW_OS;
		} else if (_os.contains("LINUX")) {
			os = OSConstants.LINUX_OS;
		} else if (_os.contains("MAC")) {
			os = OSConstants.MAC_OS;
		} else if (_os.contains("SUNOS")) {
			os = OSConstants.SUNOS_OS;
		} else if (_os.contains("HP UX")) {
			os = OSConstants.HPUX_OS;
		} else if (_os.contains("AIX")) {
			os = OSConstants.AIX_OS;
		} else if (_os.contains("FREEBSD")) {
			os = OSConstants.FREEBSD_OS;
		} else if (_os.contains("IRIX")) {
			os = OSConstants.IRIX_OS;
		} else if (_os.contains("DIGITAL UNIX")) {
			os = OSConstants.DIGITAL_UNIX_OS;
		}
	}

	protected MacGetterFactory() {
	}

	public static MacGetter getMacGetter() {
		AbstractMacGetter macGetter = null;
		String name = null;
		TortadorLogger logger = TortadorLoggerManager.getLogger();
		String message = null;
		switch (os) {
		case OSConstants.WINDOW_OS:
			name = "WINDOWS";
			macGetter = new WindowsOSMacAddrGetter(resource
					.getString(OSConstants.WINDOWS));
			break;
		case OSConstants.LINUX_OS:
			name = "LINUX";
			macGetter = new LinuxOSMacAddrGetter(resource
					.getString(OSConstants.LINUX));
			break;
		case OSConstants.MAC_OS:
			name = "MAC";
			macGetter = new MacOSMacAddrGetter(resource
					.getString(OSConstants.MAC));
			break;
		case OSConstants.SUNOS_OS:
			name = "SOLARIS";
			macGetter = new SolarisOSMacAddrGetter(resource
					.getString(OSConstants.SUNOS));
			break;
		case OSConstants.HPUX_OS:
			name = "HPUX";
			macGetter = new HPOSMacAddrGetter(resource
					.getString(OSConstants.HPUX));
			break;
		case OSConstants.AIX_OS:
			name = "AIX";
			macGetter = new AIXOSMacAddrGetter(resource
					.getString(OSConstants.AIX));
			break;
		case OSConstants.FREEBSD_OS:
			name = "FREEBSD";
			macGetter = new FreeBSDOSMacAddrGetter(resource
					.getString(OSConstants.FREEBSD));
			break;
		case OSConstants.IRIX_OS:
			name = "IRIX";
			macGetter = new IrixOSMacAddrGetter(resource
					.getString(OSConstants.IRIX));
			break;
		case OSConstants.DIGITAL_UNIX_OS:
			name = "DIGITALUNIX";
			macGetter = new DigitalUnixOSMacAddrGetter(resource
					.getString(OSConstants.DIGITAL_UNIX));
			break;
		default:
			// Callers get null here and must check for it; the name is still logged at debug level
			// below.
			name = "Unknown OS";
			macGetter = null;
			message = "Unknown OS";
			TortadorLoggerManager.getLogger().error(message);
			break;
		}
		message = new StringBuffer().append("OS name : ").append(name).toString();
		logger.debug(message);
		return macGetter;
	}

}
