package org.tortador.data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.tortador.util.Convertible;

/**
 * Common tabular data exchange format. Values can be located either by column
 * index or by column label.
 */
public interface RowSet extends NamedObject, Convertible {

   void setMidName(String tag);

   String getMidName();

   void absolute(int row);

   boolean next();

   boolean previous();

   void beforeFirst();

   void first();

   void last();

   void afterLast();

   int getCurrentIndex();

   void deleteRow();

   void deleteRow(int row);

   void insertRow();

   void insertRow(int row);

   void update(int row, Object value);

   void update(String rowLabel, Object value);

   void update(int row, int coulmn, Object value);

   void update(int row, String coulmnLabel, Object value);

   int getRowSize(); // 取得目前 RowSet 有幾列

   int getColumnSize(); // 取得目前 RowSet 有幾行

   int size(); // 取得目前 RowSet 的大小

   RowSetMetaData getMetaData(); // 返回 RowSetMetaData

   Object[] getValues(int row); // 返回 row 列的全部資料

   Object[] getValues(String coulmnLabel); // 返回 coulmnLabel 行的全部資料

   void setValue(int column, Object value); // 設定 column 標的資料

   void setValue(String coulmnLabel, Object value); // 設定 coulmnLabel 標的資料

   void setValue(int row, int column, Object value); // 設定 row/column 座標資料

   void setValue(int row, String coulmnLabel, Object value); // 設定 row/coulmnLabel 座標資料

   void setValues(int row, Object[] values); // 設定 row 列資料

   void setValues(String coulmnLabel, Object[] values); // 設定 coulmnLabel 行資料

   Object getObject(int column);

   Object getObject(String coulmnLabel);

   Object getObject(int row, int coulmn);

   Object getObject(int row, String coulmnLabel);

   BigDecimal getBigDecimal(int coulmn);

   BigDecimal getBigDecimal(String coulmnLabel);

   BigDecimal getBigDecimal(int row, int coulmn);

   BigDecimal getBigDecimal(int row, String coulmnLabel);

   String getString(int column);

   String getString(String coulmnLabel);

   String getString(int row, int coulmn);

   String getString(int row, String coulmnLabel);

   Date getDate(int column);

   Date getDate(String coulmnLabel);

   Date getDate(int row, int column);

   Date getDate(int row, String coulmnLabel);

   int getInt(int column);

   int getInt(String coulmnLabel);

   int getInt(int row, int coulmn);

   int getInt(int row, String coulmnLabel);

   long getLong(int column);

   long getLong(String coulmnLabel);

   long getLong(int row, int coulmn);

   long getLong(int row, String coulmnLabel);

   double getDouble(int column);

   double getDouble(String coulmnLabel);

   double getDouble(int row, int coulmn);

   double getDouble(int row, String coulmnLabel);

   void append(RowSet data);

   void sort(int coulmn, boolean isDesc);

   void sort(String coulmnLabel, boolean isDesc);

   Map getRow(int row);

   Map getCurreuntRow();

   List getListData();
}
