/*
 * Holds no columns of its own: every column operation reads or edits the col and row lists of the
 * RowSetImpl it was built for, keeping each row as wide as the column list. Next to that it keeps
 * a key/value map of meta information that is independent of the table contents.
 */
package org.tortador.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RowSetMetaDataImpl implements RowSetMetaData, Serializable {
	private static final long serialVersionUID = 2210228383505921072L;
	private RowSetImpl rowSetImpl;
     private HashMap metaInfo ;

     public RowSetMetaDataImpl(RowSetImpl rowSetImpl){
          this.rowSetImpl = rowSetImpl;
          metaInfo = new HashMap();
     }

     public RowSetMetaDataImpl(RowSetImpl rowSetImpl, Map map) {
          this.rowSetImpl = rowSetImpl;
          // Copies the given map, so later changes to the caller's map do not reach this metadata.
          metaInfo = new HashMap(map);
     }
    @Override
     public String getMetaInfo(String key) {
          return (String) metaInfo.get(key);
     }
    @Override
     public void setMetaInfo(String key,String value){
          metaInfo.put(key, value);
     }

    @Override
     public HashMap getMetaData(){
          return metaInfo;
     }
    @Override
     public void addColumn(String col) {
          addColumn(col, null);
     }

    @Override
     public void addColumn(String col, Object defaultValue) {
          rowSetImpl.col.add(col);
          for (int i = 0, iSize = rowSetImpl.row.size(); i < iSize; i++) {
               ((ArrayList) rowSetImpl.row.get(i)).add(defaultValue);
          }
     }

    @Override
     public boolean hasColumn(String col) {
          return rowSetImpl.col.contains(col);
     }

    @Override
     public int getColumnNameIndex(String col) {
          if (col == null)
               throw new NullPointerException("Column Name is Null");
          for (int i = 0, iSize = rowSetImpl.col.size(); i < iSize; i++) {
               if (col.equals(rowSetImpl.col.get(i)))
                    return i + 1;
          }
          return -1;
     }

    @Override
     public String getColumnClassName(int col) {
          if (rowSetImpl.row.size() == 0)
               return null;
          ArrayList al = (ArrayList) rowSetImpl.row.get(0);
          if (al.size() < col)
               throw new IndexOutOfBoundsException(String.valueOf(col));
          Object o = al.get(col - 1);
          if (o == null)
               return null;

          return o.getClass().getName();
     }

    @Override
     public String getColumnClassName(String col) {
          return getColumnClassName(getColumnNameIndex(col));
     }

    @Override
     public int getColumnCount() {
          return rowSetImpl.col.size();
     }

    @Override
     public String getColumnName(int col) {
          if (rowSetImpl.col.size() < col)
               throw new IndexOutOfBoundsException(String.valueOf(col));
          return (String) rowSetImpl.col.get(col - 1);
     }

    @Override
     public void removeColumn(int col) {
          if (rowSetImpl.col.size() < col)
               throw new IndexOutOfBoundsException(String.valueOf(col));
          rowSetImpl.col.remove(col - 1);
          for (int i = 0, iSize = rowSetImpl.row.size(); i < iSize; i++) {
               ((ArrayList) rowSetImpl.row.get(i)).remove(col - 1);
          }
     }

    @Override
     public void removeColumn(String col) {
          removeColumn(getColumnNameIndex(col));
     }

    @Override
     public void updateColumnName(int col, String newColName) {
          rowSetImpl.col.set(col - 1, newColName);
     }

    @Override
     public void updateColumnName(String col, String newColName) {
          updateColumnName(getColumnNameIndex(col), newColName);
     }

    @Override
     public Iterator getColumnNames() {
          return rowSetImpl.col.iterator();
     }
}
