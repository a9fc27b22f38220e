/*
 * Moves the contents of JDBC Clob and Blob values to and from strings, readers, writers, streams
 * and files, and builds an Oracle temporary CLOB or an XMLLob from a string. Each copy loop reads
 * up to 512 characters or bytes at a time and writes only the count actually read. Every stream it
 * opens is passed to Collector.release when the copy ends or fails. The caller's stream is
 * released as well in writeClobToWriter, writeToClob(Reader), readBlob and writeBlob.
 */
package org.tortador.db;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;

import oracle.sql.CLOB;

import org.tortador.io.BASE64;
import org.tortador.util.Collector;

public class LobUtil {

	/**
	 * Chunk size for every copy loop here; the last read usually fills only part of the buffer, so
	 * the loops use readSize rather than the array length.
	 */
	private static final int BUFFER_SIZE = 512;

	private LobUtil() {}

	public static String convertClobToString(Clob clob) throws Exception {
		if (clob==null) return ("");
		Reader in = null;
		try {
			StringBuffer buff = new StringBuffer();
			in = clob.getCharacterStream();
			char[] charBuff = new char[BUFFER_SIZE];
			// Reader.read returns -1 only at end of stream, so a 1200-character CLOB is read as
			// 512, 512 and 176 characters, then -1 ends the loop.
			int readSize = in.read(charBuff);
			while (readSize!=-1) {
				for (int i=0; i < readSize; i++) {
					buff.append(charBuff[i]);
				}
				readSize = in.read(charBuff);
			}
			return (buff.toString());
		} finally {
			Collector.release(in);
		}
	}

	public static void writeClobToWriter(Clob clob,Writer out) throws Exception{
		// Returning before the try means nothing is released when either argument is null.
		if (clob==null||out==null) return;
		Reader in = null;
		try {
			in = clob.getCharacterStream();
			char[] charBuff = new char[BUFFER_SIZE];
			int readSize = in.read(charBuff);
			while (readSize!=-1) {
				out.write(charBuff,0,readSize);
				readSize = in.read(charBuff);
			}
			return;
		}finally {
			Collector.release(in);
			// The caller's writer is released together with the reader, on success or failure.
			Collector.release(out);
		}
	}

	public static void writeToClob(String str, Clob clob) throws Exception {
		if (clob==null||str==null) return;
		Writer writer = null;
		try {
			// JDBC LOB positions are 1-based, so writing starts at the first character.
			writer = clob.setCharacterStream(1);
			writer.write(str);
			writer.flush();
			writer.close();
		} finally {
			Collector.release(writer);
		}
	}

	public static void writeToClob(Reader reader, Clob clob) throws Exception {
		if (reader == null||clob==null) return;
		Writer writer = null;
		try {
			writer = clob.setCharacterStream(1);
			char[] charBuff = new char[BUFFER_SIZE];
			int readSize = reader.read(charBuff);
			while (readSize!=-1) {
				writer.write(charBuff,0,readSize);
				readSize = reader.read(charBuff);
			}
		} finally {
			// Both the caller's reader and the CLOB writer are released here, whether or not the
			// copy finished.
			Collector.release(reader);
			Collector.release(writer);
		}
	}

	public static String convertBlobToString(Blob blob) throws Exception {
		if (blob==null) return("");
		ByteArrayOutputStream out = null;
		InputStream in = null;
		String retVal = null;
		try {
			in = blob.getBinaryStream();
			out = new ByteArrayOutputStream();

			byte[] byteBuff = new byte[BUFFER_SIZE];
			int readSize = in.read(byteBuff);
			while (readSize != -1) {
				out.write(byteBuff,0,readSize);
				readSize = in.read(byteBuff);
			}

			// retVal is set only when bytes were read, so a zero-length Blob yields null while a
			// null Blob yields an empty string.
			byte[] b = out.toByteArray();
			if (b!=null && b.length>0) {
				BASE64 base64 = new BASE64();
				retVal = base64.encode(b);
			}
			return(retVal);
		} finally {
			Collector.release(out);
			Collector.release(in);
		}
	}

	public static void readBlob(Blob blob, String fileName)
			throws Exception {
		// The FileOutputStream is created here and handed over; readBlob releases it even on the
		// null-Blob path.
		readBlob(blob,new FileOutputStream(fileName));
	}

	public static void readBlob(Blob blob, OutputStream out)
			throws Exception {
		// The output stream is released on this early path too, so the file overload's stream is
		// not left to the caller.
		if (blob==null||out == null) {
			Collector.release(out);
			return;
		}
		InputStream in = null;
		try {
			in = blob.getBinaryStream();
			byte[] byteBuff = new byte[BUFFER_SIZE];
			int readSize = in.read(byteBuff);
			while (readSize != -1) {
				out.write(byteBuff,0,readSize);
				readSize = in.read(byteBuff);
			}
		} finally {
			Collector.release(in);
			Collector.release(out);
		}
	}

	public static void writeBlob(String fileName, Blob blob) throws Exception {
		// writeBlob(InputStream) releases this FileInputStream, including when the Blob is null.
		writeBlob(new FileInputStream(fileName),blob);
	}

	public static void writeBlob(InputStream in, Blob blob) throws Exception {
		if (in == null||blob==null) {
			Collector.release(in);
			return;
		}
		OutputStream out = null;
		try {
			out = blob.setBinaryStream(1);
			byte[] byteBuff = new byte[BUFFER_SIZE];
			int readSize = in.read(byteBuff);
			while (readSize != -1) {
				out.write(byteBuff,0,readSize);
				readSize = in.read(byteBuff);
			}
		} finally {
			Collector.release(in);
			Collector.release(out);
		}
	}

	public static CLOB createCLob(Connection con, String data)
			throws Exception {
		// Oracle temporary CLOB with caching on and session duration; on success it is returned
		// open and unfreed, so it lasts until freed or the session ends.
		CLOB tempClob = CLOB.createTemporary(con, true,CLOB.DURATION_SESSION);
		tempClob.open(CLOB.MODE_READWRITE);
		Writer tmpWriter = tempClob.getCharacterOutputStream();
		try {
			tmpWriter.write(data);
			tmpWriter.flush();
		} catch (Exception e) {
			Collector.release(tmpWriter);
			tempClob.freeTemporary();
			throw e;
		}
		tmpWriter.close();
		return tempClob;
	}

	public static XMLLob createXMLLob(String xml) {
		return new XMLLob(xml);
	}

}
