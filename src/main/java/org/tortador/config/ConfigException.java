package org.tortador.config;

public class ConfigException extends RuntimeException {

	private static final long serialVersionUID = -5482133912034715603L;

	public ConfigException() {
		super();
	}

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
