/*
 * Works out the default encoding name once and caches it in a static field. It reads file.encoding
 * through a privileged action, and when that property is missing it sets the property to a fixed
 * default. Also exposes a general privileged lookup for system properties.
 */
package org.tortador.io;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

public class SystemProperty {
	/** lock object for systemEncoding */
	private static Object lock = SystemProperty.class;
	private static String systemEncoding = null;
	private static final String DEFAULT_ENCODING = "EUC-KR";

	/**
	 * Overwrites both the cached name and the file.encoding system property with the fixed
	 * default, under the same lock the getter uses.
	 */
	public static void resetDefaultEncodingName() {
		synchronized (lock) {
			systemEncoding = DEFAULT_ENCODING;
			Properties props = System.getProperties();
			props.setProperty("file.encoding", systemEncoding);
			System.setProperties(props);
		}
	}

	/**
	 * The outer check skips locking once the name is cached; the inner check under the lock keeps
	 * two threads from both resolving it.
	 */
	public static String getDefaultEncodingName() {
		if (systemEncoding == null) {
			synchronized (lock) {
				if (systemEncoding == null) {
					systemEncoding = (String)AccessController
							.doPrivileged(new GetPropertyAction(
									"file.encoding"));
					if (systemEncoding == null) {
						resetDefaultEncodingName();
					}
				}
			}
		}
		return systemEncoding;
	}

	public static String getSystemProperty(String propName) {
		return (String)AccessController.doPrivileged(
				new GetPropertyAction(propName));
	}

	static class GetPropertyAction implements PrivilegedAction {
		private String theProp;
		private String defaultVal;

		/**
		 * Returns defaultVal when the property is unset; with the one-argument constructor that
		 * value is null.
		 */
		public Object run() {
			String value = System.getProperty(theProp);
			return (value == null) ? defaultVal : value;
		}

		public GetPropertyAction(String theProp) {
			this.theProp = theProp;
		}

		public GetPropertyAction(String theProp, String defaultVal) {
			this.theProp = theProp;
			this.defaultVal = defaultVal;
		}
	}
}
