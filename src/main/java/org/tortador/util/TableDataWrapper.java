/*
 * Wraps a TableData, passing through its table name, data source name, primary keys, update
 * columns, column types and change counts. Its insert, update and delete data are returned as
 * RowSets instead of ArrayMaps.
 */
package org.tortador.util;

import java.util.Iterator;

import org.tortador.data.ArrayMap;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.RowSetMetaData;
import org.tortador.db.query.TableData;

public class TableDataWrapper {
	private TableData td;
	
	public TableDataWrapper(TableData td){
		this.td = td;
	}
	
	public String getTableName(){
		return td.getTableName();
	}
	
	public String getDSName(){
		return td.getDataSourceName();
	}
	
	public String[] getPrimaryKeys(){
		return td.getPrimaryKeys();
	}
	
	public String[] getUpdateColumns(){
		return td.getUpdateColumns();
	}
	
	public int getColumnType(String columnName){
		return td.getColumnType(columnName);
	}
	
	public RowSet getInsertData(){
		return convertRowSet(td.getInsertData());
	}
	
	public RowSet getUpdateData(){
		return convertRowSet(td.getUpdateData());
	}
	
	public RowSet getDeleteData(){
		return convertRowSet(td.getDeleteData());
	}
	
	public int getInsertSize(){
		return td.getInsertSize();
	}
	
	public int getUpdatSize(){
		return td.getUpdateSize();
	}
	
	public int getDeleteSize(){
		return td.getDeleteSize();
	}
	
	/**
	 * Copies an ArrayMap into a new RowSetImpl. The map's keys become columns; then, for each row
	 * index up to getMaxRowSize, a row is inserted and each column is filled from data.get(key,
	 * j).
	 */
	private RowSet convertRowSet(ArrayMap data){
		RowSet rowSet = new RowSetImpl();
		RowSetMetaData metaData = rowSet.getMetaData();
		
		for(Iterator i = data.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			metaData.addColumn(key);			
		}
		
		Iterator i = null;
		String key = null;
		
		for(int j = 0, size = data.getMaxRowSize(); j < size ; j++){			
			i = metaData.getColumnNames();
			rowSet.insertRow();
			while(i.hasNext()){
				key = (String)i.next();
				rowSet.setValue(key, data.get(key, j));
			}
		}
		// Rewinds the cursor so callers iterate from the first row.
		rowSet.beforeFirst();
		return rowSet;		
	}
}
