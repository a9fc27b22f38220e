/*
 * Collects rows to insert, update and delete for one table, along with its data source name,
 * primary keys, update columns and per-column SQL types. The constructor splits a
 * "table@dataSource" target, then creates three ArrayMaps named after the table, which the add
 * methods fill column by column. Row counts come from each ArrayMap's getMaxRowSize. accept hands
 * this object to a Convertor.
 */
package org.tortador.db.query;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.tortador.data.ArrayMap;
import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

public class TableData implements Convertible {

  private String tableName, dsName;
  private String[] primaryKeys, updateColumns;

  private Map columnType;

  private ArrayMap insert, update, delete;
  
  public TableData(String target) {
    // The target is split first because the three maps are built with tableName.
    String[] names = getPosition(target);
    tableName = names[0];
    dsName = names[1];
    columnType = new HashMap();

    insert = new ArrayMap(tableName);
    update = new ArrayMap(tableName);
    delete = new ArrayMap(tableName);

  }

  /**
   * "table@dataSource" 形式をテーブル名とデータソース名に分ける。
   */
  private String[] getPosition(String target) {
    String[] names = null;
    if (target.indexOf("@") > -1) {
      // "orders@main" gives ["orders","main"]. "orders@" splits to one element (the trailing empty
      // part is dropped), so reading names[1] in the constructor throws.
      names = target.split("[@]");
    } else {
      names = new String[2];
      names[0] = target;
      //names[1] は初期状態はnullである。
    }
    return names;
  }

  public void setDataSourceName(String dsName) {
    this.dsName = dsName;
  }

  public String getDataSourceName() {
    return this.dsName;
  }

  public String getTableName() {
    return this.tableName;
  }

  public void putColumnType(String column, int type) {
    // Values are codes from java.sql.Types, stored boxed.
    columnType.put(column, new Integer(type));
  }

  public int getColumnType(String column) {
    Integer type = (Integer) columnType.get(column);
    if (type == null) {
      // A column with no recorded type is treated as VARCHAR.
      return Types.VARCHAR;
    } else {
      return type.intValue();
    }
  }

  public String[] getPrimaryKeys() {
    // Null until setPrimaryKeys is called; the stored array itself is returned.
    return primaryKeys;
  }

  public void setPrimaryKeys(String[] keys) {
    this.primaryKeys = keys;
  }

  public String[] getUpdateColumns() {
    return updateColumns;
  }

  public void setUpdateColumns(String[] updCols) {
    this.updateColumns = updCols;
  }

  public void addInsert(String column, String value) {
    insert.add(column, value);
  }

  public void addInsert(String column, Object value) {
    insert.add(column, value);
  }

  public ArrayMap getInsertData() {
    return this.insert;
  }

  public int getInsertSize() {
    return insert.getMaxRowSize();
  }

  public void addUpdate(String column, String value) {
    update.add(column, value);
  }

  public void addUpdate(String column, Object value) {
    update.add(column, value);
  }

  public ArrayMap getUpdateData() {
    return this.update;
  }

  public int getUpdateSize() {
    return update.getMaxRowSize();
  }

  public void addDelete(String column, String value) {
    delete.add(column, value);
  }

  public void addDelete(String column, Object value) {
    delete.add(column, value);
  }

  public ArrayMap getDeleteData() {
    return this.delete;
  }

  public int getDeleteSize() {
    return delete.getMaxRowSize();
  }

  /**
   * @see org.tortador.util.Convertible#accept(org.tortador.util.Convertor)
   */
  public void accept(Convertor conv) {
    // Double dispatch: the convertor receives this object, typed as TableData.
    conv.convert(this);
  }

}
