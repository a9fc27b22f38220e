/*
 * Builds Printer implementations for different targets. The stream, writer, string-buffer and
 * object printers are inner classes, so they are created through one private factory instance that
 * serves as their enclosing instance. Result-set printers are constructed directly. The text
 * printers write each object's toString, the object printer uses Java serialization, and I/O or
 * encoding failures are rethrown as the unchecked TortadorIOException.
 */
package org.tortador.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class PrinterFactory {

	/**
	 * Sole enclosing instance for the inner printer classes created by the static methods.
	 */
	private static PrinterFactory factory = new PrinterFactory();

	private PrinterFactory() {
	}

	public static Printer getPrinter(OutputStream oStream) {
		return factory.new StreamPrinter(oStream);
	}

	public static Printer getPrinter(OutputStream oStream, String encoding) {
		return factory.new StreamPrinter(oStream, encoding);
	}

	public static Printer getPrinter(Writer writer) {
		return factory.new WriterPrinter(writer);
	}

	/**
	 * Output lands in the caller's buffer at once, because PrintWriter passes writes straight to
	 * the writer it wraps and StringBufferWriter appends them immediately.
	 */
	public static Printer getPrinter(StringBuffer stringBuffer) {
		StringBufferWriter writer = new StringBufferWriter(stringBuffer);
		return factory.new WriterPrinter(writer);
	}

	public static Printer getObjectPrinter(OutputStream oStream) {
		return factory.new ObjectOutputPrinter(oStream);
	}

	public static Printer getResultSetPrinter(String currentNodeName, String repeatNodeName, OutputStream stream){
		return new ResultSetPrinter(currentNodeName, repeatNodeName, stream);
	}
	
	public static Printer getResultSetPrinter(String currentNodeName, String repeatNodeName, Writer writer){
		return new ResultSetPrinter(currentNodeName, repeatNodeName, writer);
	}
	
	public static Printer getResultSetPrinter(String currentNodeName, String repeatNodeName, StringBuffer stringBuffer){
	    return new ResultSetPrinter(currentNodeName, repeatNodeName, stringBuffer);
	}
	
	protected class ObjectOutputPrinter implements Printer {
		private ObjectOutputStream out;

		/**
		 * Constructing an ObjectOutputStream writes the serialization stream header to oStream
		 * right away, so the header is present even if nothing is printed.
		 */
		public ObjectOutputPrinter(OutputStream oStream) {
			try {
				out = new ObjectOutputStream(oStream);
			} catch (IOException e) {
				throw new TortadorIOException(e);
			}
		}

		/**
		 * Writes each char as two bytes with no length prefix. This overload is not part of
		 * Printer, so a call through a Printer reference always reaches print(Object) instead.
		 */
		public void print(String message) {
			try {
				out.writeChars(message);
			} catch (IOException e) {
				throw new TortadorIOException(e);
			}
		}

		/**
		 * The object must be Serializable, otherwise writeObject throws NotSerializableException,
		 * an IOException that surfaces here as TortadorIOException.
		 */
		public void print(Object message) {
			try {
				out.writeObject(message);
			} catch (IOException e) {
				throw new TortadorIOException(e);
			}
		}
	}

	protected class WriterPrinter implements Printer {
		private PrintWriter out;

		/**
		 * An existing PrintWriter is reused as is, with its own flush setting; any other writer is
		 * wrapped in a PrintWriter with autoflush, which flushes only on println, printf and
		 * format.
		 */
		public WriterPrinter(Writer writer) {
			if (writer == null) {
				throw new NullPointerException("Writer is Null");
			}
			if (writer instanceof PrintWriter) {
				out = (PrintWriter) writer;
			} else {
				out = new PrintWriter(writer, true);
			}
		}

		public void print(String message) {
			out.print(message);
		}

		/**
		 * Calls toString directly, so a null message throws NullPointerException; OutputResolver
		 * passes only strings it has already checked for null.
		 */
		public void print(Object message) {
			out.print(message.toString());
		}
	}

	protected class StreamPrinter implements Printer {
		private PrintStream out;

		/**
		 * Takes the encoding from SystemProperty, which falls back to its fixed default when
		 * file.encoding is unset.
		 */
		public StreamPrinter(OutputStream oStream) {
			this(oStream, SystemProperty.getDefaultEncodingName());
		}

		public StreamPrinter(OutputStream oStream, String encoding) {
			if (oStream == null) {
				throw new NullPointerException("OutputStream is Null");
			}
			// An existing PrintStream keeps its own encoding and the encoding argument is ignored;
			// otherwise an autoflushing PrintStream is created, and an unknown encoding name
			// becomes TortadorIOException.
			if (oStream instanceof PrintStream) {
				out = (PrintStream) oStream;
			} else {
				try {
					out = new PrintStream(oStream, true, encoding);
				} catch (UnsupportedEncodingException e) {
					throw new TortadorIOException(e);
				}
			}
		}

		public void print(String message) {
			out.print(message);
		}

		public void print(Object message) {
			out.print(message.toString());
		}
	}
}
