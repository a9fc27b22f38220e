/*
 * Streaming builder contract: start named arrays or maps, add key-value pairs, end each level,
 * then finish.
 */
package org.tortador.util;

public interface ConvertibleBuilder {

    void startArray(String name);

    void startMap(String name);

    void add(String key, String value);

    void end();

    void finish();
}
