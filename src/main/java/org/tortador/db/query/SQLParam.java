/*
 * Two name-to-value maps applied by SQL.setValue(SQLParam): value parameters go to VALUE blocks
 * and where parameters to WHERE blocks. Putting a key again replaces its value. HashMap order is
 * unspecified, which does not matter because values are matched by name.
 */
package org.tortador.db.query;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SQLParam {
  private Map whereParam;
  private Map valueParam;

  public SQLParam() {
    whereParam = new HashMap();
    valueParam = new HashMap();
  }

  public void putWhereParam(String key, Object value) {
    whereParam.put(key, value);
  }

  public void putValueParam(String key, Object value) {
    valueParam.put(key, value);
  }


  /**
   * Returns an iterator of Map.Entry over the live map, so changing the map while iterating fails
   * fast.
   */
  public Iterator getWhereParams() {
    return whereParam.entrySet().iterator();
  }


  public Iterator getValueParams() {
    return valueParam.entrySet().iterator();
  }

  public void clear() {
    clearWhereParam();
    clearValueParam();
  }

  public void clearWhereParam() {
    whereParam.clear();
  }

  public void clearValueParam() {
    valueParam.clear();
  }

  /**
   * Text for logging, listing both maps.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("where parameter : ").append(whereParam.toString());
    sb.append("\nvalue parameter : ").append(valueParam.toString());
    return sb.toString();
  }
}
