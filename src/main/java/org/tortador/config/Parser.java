/*
 * Base for XML file loaders that tracks when a file was last parsed, so subclasses can reload only
 * after it changes. parse records the current time and then reads the file into a DOM Document,
 * and reloadable compares that time with the file's modification time. Both methods throw
 * ConfigException when the file is gone, and parse wraps XML and I/O errors in the same way.
 */
package org.tortador.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.tortador.util.XMLUtil;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class Parser {

	protected long lastLoadTime;
	protected String fileName;

	public Parser() {

	}

	/**
	 * Checks for the file up front, so a bad path fails at construction rather than on the first
	 * parse.
	 */
	public Parser(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new ConfigException(new FileNotFoundException(fileName));
		}
		this.fileName = fileName;
	}

	protected abstract void reload();

	protected long getLastLoadTime() {
		return lastLoadTime;
	}

	protected void setLastLoadTime(long lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}

	protected String getFileName() {
		return fileName;
	}

	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}

	protected boolean reloadable() {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new ConfigException(new FileNotFoundException(fileName));
		}
		// True when the file was modified after the last parse; a parser that never parsed has
		// time 0 and so reports true.
		if (getLastLoadTime() < file.lastModified()) {
			return true;
		}
		return false;
	}

	protected Document parse() {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new ConfigException(new FileNotFoundException(fileName));
		}
		// Stamped before reading, so a file saved after this point has a later modification time
		// and reloadable reports it.
		setLastLoadTime(System.currentTimeMillis());
		try {
			return XMLUtil.getDocument(file);
		} catch (ParserConfigurationException e) {
			throw new ConfigException(e);
		} catch (SAXException e) {
			throw new ConfigException(e);
		} catch (IOException e) {
			throw new ConfigException(e);
		}
	}

}
