package org.tortador.db;

/**
 * XML text to be bound as an XMLType parameter.
 */
public class XMLLob {
	private String data;

	public XMLLob(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
