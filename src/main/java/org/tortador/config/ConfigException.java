/*
 * Unchecked exception for configuration failures, built either from a message or around a wrapped
 * cause.
 */
package org.tortador.config;

public class ConfigException extends RuntimeException {

	private static final long serialVersionUID = -5482133912034715603L;

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}
}
