/*
 * Declares the column side of a row set: 1-based column positions and names, looking up a column's
 * value type, adding, renaming and removing columns, and a separate string key/value map of meta
 * information.
 */
package org.tortador.data;

import java.util.HashMap;
import java.util.Iterator;

public interface RowSetMetaData {
    public int getColumnCount();

    public String getColumnName(int col);

    /**
     * Columns are numbered from 1, matching the row set's cell accessors.
     */
    public int getColumnNameIndex(String col);

    public String getColumnClassName(int col);

    public String getColumnClassName(String col);

    public void addColumn(String col);

    public void addColumn(String col, Object defaultValue);

    public boolean hasColumn(String col);

    public void updateColumnName(int col, String newColName);

    public void updateColumnName(String col, String newColName);

    public void removeColumn(int col);

    public void removeColumn(String col);

    public void setMetaInfo(String key, String value);

    public String getMetaInfo(String key);

    public HashMap getMetaData();

    public Iterator getColumnNames();
}
