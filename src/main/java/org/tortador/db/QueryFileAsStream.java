/*
 * Loads a query definition file as a classpath resource through ProcessorLoader and parses it into
 * a DOM Document for the QueryFile base class. The constructor opens the resource once and closes
 * it, so a missing name fails at once with ConfigException. It then stores the name, creates the
 * query map and calls the inherited reload(). parse() is the hook that opens the resource again
 * for each parse.
 */
package org.tortador.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.tortador.config.ConfigException;
import org.tortador.reflect.ProcessorLoader;
import org.tortador.util.Collector;
import org.tortador.util.XMLUtil;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class QueryFileAsStream extends QueryFile {
  public QueryFileAsStream(String fileName) {

    // The stream is opened here only to prove the resource exists; it is closed at once, and
    // parseAsClassLoader opens a fresh one.
    InputStream input = ProcessorLoader.getResourceAsStream(fileName);
    if (input == null)
      throw new ConfigException(new FileNotFoundException(fileName));
    try {
      input.close();
    } catch (IOException ex) {
      throw new ConfigException(ex);
    }
    this.fileName = fileName;
    queries = new HashMap();
    reload();
  }

  protected Document parse() {
    return parseAsClassLoader();
  }

  protected Document parseAsClassLoader() {
    InputStream input = null;
    try {
      input = ProcessorLoader.getResourceAsStream(fileName);
      if (input == null)
        throw new ConfigException(new FileNotFoundException(fileName));
      // The load time is stamped before parsing starts, so it is set even when getDocument then
      // throws.
      setLastLoadTime(System.currentTimeMillis());
      return XMLUtil.getDocument(input);
    } catch (ParserConfigurationException pe) {
      throw new ConfigException(pe);
    } catch (SAXException se) {
      throw new ConfigException(se);
    } catch (IOException ie) {
      throw new ConfigException(ie);
    } finally {
      // Runs on every path, including the missing-resource path where input is still null.
      Collector.release(input);
    }
  }
}
