package org.tortador.io;

import java.io.PrintWriter;
import java.io.Writer;

import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

/**
 * PrintWriter that hands a Convertible to its convertor, which writes to the same writer.
 * Anything else is printed as PrintWriter prints it.
 */
public class ConvertiblePrintWriter extends PrintWriter {
	private Convertor convertor;

	public ConvertiblePrintWriter(Writer out, Convertor convertor) {
		super(out, true);
		this.convertor = convertor;
	}

	public void print(Object obj) {
		if (obj instanceof Convertible) {
			convertor.convert((Convertible) obj);
		} else {
			super.print(obj);
		}
	}
}
