/*
 * Declares a named table of rows and columns that can be handed to a Convertor. Most accessors
 * come in four forms: by column index, by column label, and the same two with an explicit row. The
 * forms without a row pair with a row position that is moved by absolute, next, previous,
 * beforeFirst, first, last and afterLast, and read by getCurrentIndex. Typed getters such as
 * getInt and getString exist beside getObject, and the implementation decides how stored values
 * are converted.
 */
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

   /**
    * Second label next to the name; its parameter is called tag.
    */
   void setMidName(String tag);

   String getMidName();

   void absolute(int row);

   /**
    * Returns a boolean, unlike the other positioning methods.
    */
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

   /**
    * Both update and setValue take a column and a value; the interface does not say how they
    * differ.
    */
   void update(int column, Object value);

   void update(String columnLabel, Object value);

   void update(int row, int column, Object value);

   void update(int row, String columnLabel, Object value);

   int getRowSize(); // 取得目前 RowSet 有幾列

   int getColumnSize(); // 取得目前 RowSet 有幾行

   int size(); // 取得目前 RowSet 的大小

   RowSetMetaData getMetaData(); // 返回 RowSetMetaData

   Object[] getValues(int column); // 返回 column 行的全部資料

   Object[] getValues(String columnLabel); // 返回 columnLabel 行的全部資料

   void setValue(int column, Object value); // 設定 column 標的資料

   void setValue(String columnLabel, Object value); // 設定 columnLabel 標的資料

   void setValue(int row, int column, Object value); // 設定 row/column 座標資料

   void setValue(int row, String columnLabel, Object value); // 設定 row/columnLabel 座標資料

   void setValues(int column, Object[] values); // 設定 column 行資料

   void setValues(String columnLabel, Object[] values); // 設定 columnLabel 行資料

   Object getObject(int column);

   Object getObject(String columnLabel);

   Object getObject(int row, int column);

   Object getObject(int row, String columnLabel);

   BigDecimal getBigDecimal(int column);

   BigDecimal getBigDecimal(String columnLabel);

   BigDecimal getBigDecimal(int row, int column);

   BigDecimal getBigDecimal(int row, String columnLabel);

   String getString(int column);

   String getString(String columnLabel);

   String getString(int row, int column);

   String getString(int row, String columnLabel);

   Date getDate(int column);

   Date getDate(String columnLabel);

   Date getDate(int row, int column);

   Date getDate(int row, String columnLabel);

   int getInt(int column);

   int getInt(String columnLabel);

   int getInt(int row, int column);

   int getInt(int row, String columnLabel);

   long getLong(int column);

   long getLong(String columnLabel);

   long getLong(int row, int column);

   long getLong(int row, String columnLabel);

   double getDouble(int column);

   double getDouble(String columnLabel);

   double getDouble(int row, int column);

   double getDouble(int row, String columnLabel);

   /**
    * Takes another RowSet as its argument.
    */
   void append(RowSet data);

   void sort(int column, boolean asc);

   void sort(String columnLabel, boolean asc);

   /**
    * Returns a row as a Map.
    */
   Map getRow(int row);

   Map getCurreuntRow();

   /**
    * Returns a List; this interface does not define its element type.
    */
   List getListData();
}
