/*
 * Wraps a Printer chosen by the kind of target (string buffer, byte stream with default or given
 * encoding, or writer) and offers chainable append overloads that turn values into text and print
 * them. Overloads taking objects skip a null argument and write nothing. Primitive overloads
 * always print.
 */
package org.tortador.io;

import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutputResolver {
	private Printer out;
	
	public OutputResolver(StringBuffer stringBuffer){
		out = PrinterFactory.getPrinter(stringBuffer);
	}
	
	public OutputResolver(OutputStream oStream){
		out = PrinterFactory.getPrinter(oStream);
	}
	
	public OutputResolver(OutputStream oStream, String encoding){
		out = PrinterFactory.getPrinter(oStream, encoding);
	}
	
	public OutputResolver(Writer writer){
		out = PrinterFactory.getPrinter(writer);
	}
	
	/**
	 * Each append returns this so calls can be chained, as ResultSetPrinter does when it builds
	 * tags piece by piece.
	 */
	public OutputResolver append(CharSequence charSequence){
		if(charSequence != null){		
			out.print(charSequence.toString());
		}
		return this;
	}
	
	public OutputResolver append(Number number){
		if(number != null){
			out.print(number.toString());
		}
		return this;
	}
	
	public OutputResolver append(java.util.Date date){
		if(date != null){
			out.print(date.toString());
		}
		return this;
	}
	
	/**
	 * Builds a new SimpleDateFormat on each call; an invalid pattern makes its constructor throw
	 * IllegalArgumentException, but only when date is non-null.
	 */
	public OutputResolver append(java.util.Date date, String pattern){
		if(date != null){
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			out.print(format.format(date));
		}
		return this;
	}
		
	/**
	 * The null check runs before String.valueOf, so a null object prints nothing rather than the
	 * text null.
	 */
	public OutputResolver append(Object object){
		if(object != null){
			out.print(String.valueOf(object));
		}
		return this;
	}
	
	public OutputResolver append(boolean b){
		out.print(String.valueOf(b));
		return this;
	}

	/**
	 * A byte prints as its signed decimal value, so (byte)0xFF prints -1.
	 */
	public OutputResolver append(byte b){
		out.print(String.valueOf(b));
		return this;
	}
	
	/**
	 * A char prints as the character itself, not its numeric code.
	 */
	public OutputResolver append(char c){
		out.print(String.valueOf(c));
		return this;
	}
	
	public OutputResolver append(short s){
		out.print(String.valueOf(s));
		return this;
	}
	
	public OutputResolver append(int i){
		out.print(String.valueOf(i));
		return this;
	}
	
	public OutputResolver append(long l){
		out.print(String.valueOf(l));
		return this;
	}
	
	public OutputResolver append(double d){
		out.print(String.valueOf(d));
		return this;
	}
	
	public OutputResolver append(float f){
		out.print(String.valueOf(f));
		return this;
	}
}
