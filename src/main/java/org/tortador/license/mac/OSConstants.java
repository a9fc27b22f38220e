/*
 * Holds the int codes that MacGetterFactory sets from os.name and switches on, and the
 * command_list bundle keys it reads the command under for each OS.
 */
package org.tortador.license.mac;

public final class OSConstants {

	private OSConstants() {
	}

	protected static final int UNKNOWN = 0;

	protected static final int WINDOW_OS = 1;

	protected static final int LINUX_OS = 2;

	protected static final int MAC_OS = 3;

	protected static final int SUNOS_OS = 4;

	protected static final int HPUX_OS = 5;

	protected static final int AIX_OS = 6;

	protected static final int FREEBSD_OS = 7;

	protected static final int IRIX_OS = 8;

	protected static final int DIGITAL_UNIX_OS = 9;

	protected static final String WINDOWS = "WINDOWS";

	protected static final String LINUX = "LINUX";

	protected static final String MAC = "MAC";

	/**
	 * The SunOS key is "SOLARIS", which is both the bundle key and the name the factory logs.
	 */
	protected static final String SUNOS = "SOLARIS";

	protected static final String HPUX = "HPUX";

	protected static final String AIX = "AIX";

	protected static final String FREEBSD = "FREEBSD";

	protected static final String IRIX = "IRIX";

	protected static final String DIGITAL_UNIX = "DIGITALUNIX";

}
