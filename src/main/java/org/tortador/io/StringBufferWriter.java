/*
 * Writer that appends every written character to a StringBuffer, either its own or one supplied by
 * the caller, who then sees the text there; flush and close do nothing.
 */
package org.tortador.io;

import java.io.Writer;

public class StringBufferWriter extends Writer {

	private StringBuffer buffer;
	
	public StringBufferWriter(){
		buffer = new StringBuffer();
	}
	
	public StringBufferWriter(String initString){
		buffer = new StringBuffer(initString);
	}
	
	public StringBufferWriter(StringBuffer stringBuffer){
		buffer = stringBuffer;
	}
	
	public StringBuffer getStringBuffer(){
		return buffer;
	}
	
	public void close() {
	}

	public void flush() {
	}

	public void write(char[] cbuf, int off, int len) {
		buffer.append(cbuf, off, len);
	}
}
