package org.tortador.io;

public class Encodable {
	
	/**
	 * Charset name read by subclasses; setEncoding stores any value, including null, unchecked.
	 */
	protected String encoding = "utf-8";
	
	/**
	 * 
	 * @param encoding : default encoding "utf-8"
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
}
