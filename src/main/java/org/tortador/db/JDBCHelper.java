/*
 * Base class for JDBC access: it binds an Object[] to a PreparedStatement by each value's runtime
 * type, reads column names, types and sizes into 0-based arrays, and converts column values.
 * Reading a value always tries getNormalTypeValue first for numeric, binary and date types.
 * getColumnValue then turns text, OPAQUE and LOB columns into Strings. getColumnObject returns
 * driver objects for them instead. getQueryForLog renders a query with its parameters inlined for
 * logging.
 */
package org.tortador.db;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleTypes;

import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;

public abstract class JDBCHelper {
	/**
	 * Chunk size, in chars, used when reading long text columns as a stream.
	 */
	protected final int CHARACTER_BUFFER_SIZE = 100;
	
	/**
	 * Array index i is bound to JDBC parameter i + 1; a null array binds nothing, and a null
	 * element is bound with Types.NULL.
	 */
	protected void setParameter(PreparedStatement pstmt, Object[] queryParams) throws java.sql.SQLException {
		if (queryParams == null) return;

		for(int i = 0; i < queryParams.length; i++) {
			Object queryParam = queryParams[i];
			
			if(queryParam == null) {
				pstmt.setNull(i + 1, Types.NULL);
			} else if(queryParam instanceof String) {
				setString(pstmt, i + 1, (String)queryParam);
			} else if(queryParam instanceof Short) {
				pstmt.setShort(i + 1, ((Short)queryParam).shortValue());
			} else if(queryParam instanceof Integer) {
				pstmt.setInt(i + 1, ((Integer)queryParam).intValue());
			} else if(queryParam instanceof Long) {
				pstmt.setLong(i + 1, ((Long)queryParam).longValue());
			} else if(queryParam instanceof Double) {
				pstmt.setDouble(i + 1, ((Double)queryParam).doubleValue());
			} else if(queryParam instanceof Float) {
				pstmt.setFloat(i + 1, ((Float)queryParam).floatValue());
			} else if(queryParam instanceof Boolean) {
				pstmt.setBoolean(i + 1, ((Boolean)queryParam).booleanValue());
			} else if((queryParam instanceof java.sql.Date) || (queryParam instanceof java.util.Date && !(queryParam instanceof Timestamp))) {
				pstmt.setTimestamp(i + 1, new Timestamp(((java.util.Date) queryParam).getTime()));
			} else if(queryParam instanceof java.sql.Timestamp) {
				pstmt.setTimestamp(i + 1, (java.sql.Timestamp)queryParam);
			} else {
				pstmt.setObject(i + 1, queryParam);
			}
		}
	}

	/**
	 * The connection is not used; binding is the same as the two-argument form.
	 */
	protected void setParameter(Connection con, PreparedStatement pstmt, Object[] params) throws SQLException {
		setParameter(pstmt, params);
	}
	
	/**
	 * Strings of 500 chars or more are sent as a character stream of that length; shorter ones and
	 * null go through setString.
	 */
	protected void setString(PreparedStatement ps, int index, String value) throws SQLException {
		if(value != null && value.length() >= 500) {
			ps.setCharacterStream(index, new StringReader(value), value.length());
		} else {
			ps.setString(index, value);
		}
	}
	
	/**
	 * Names are lower-cased; slot i holds column i + 1, as in the other metadata readers.
	 */
	protected String[] getColumnNames(ResultSetMetaData meta, int columnCount) throws SQLException {
		String[] columnNames = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			columnNames[i] = meta.getColumnName(i+1).toLowerCase();
		}
		return columnNames;
	}

	protected int[] getColumnTypeValues(ResultSetMetaData meta, int columnCount) throws SQLException {
		int[] columnTypes = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			columnTypes[i] = meta.getColumnType(i+1);
		}
		return columnTypes;
	}
	
	/**
	 * Display sizes are what getColumnValue uses to choose stream reading.
	 */
	protected int[] getColumnSize(ResultSetMetaData meta, int columnCount) throws SQLException {
		int[] columnSize = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			columnSize[i] = meta.getColumnDisplaySize(i+1);
		}
		return columnSize;
	}
	
	/**
	 * A non-null result from getNormalTypeValue is returned at once. A SQL NULL in a numeric or
	 * date column reaches the final branch and also yields null.
	 */
	protected Object getColumnValue(ResultSet rs, String columnName, int columnType, int columnSize) throws SQLException {
		Object columnValue = null;
		
		// 일반 값 처리 로직
		if((columnValue = getNormalTypeValue(rs, columnName, columnType)) != null) {
			return columnValue;
		}
		
		if((Types.CHAR == columnType) || (Types.VARCHAR == columnType) || (Types.LONGVARCHAR == columnType)) {
			// 컬럼 크기가 1000 을 넘으면 Character Stream 으로 읽어온다
			if (columnSize > 1000) {
				Reader reader = null;
				try {
					reader = rs.getCharacterStream(columnName);
					if (reader != null) {
						StringBuffer buffer = new StringBuffer();
						char[] c = new char[CHARACTER_BUFFER_SIZE];
						int len = 0;
						while((len = reader.read(c)) > -1) {
							buffer.append(c, 0, len);
						}
						columnValue = buffer.toString();
					} else
						columnValue = null;
				} catch (Throwable e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				} finally {
					Collector.release(reader);
				}
			} else {
				columnValue = rs.getString(columnName);
			}
		} else if(OracleTypes.OPAQUE == columnType) {
			columnValue = rs.getString(columnName);
		} else if(Types.BLOB == columnType) {
			try {
				columnValue = LobUtil.convertBlobToString(rs.getBlob(columnName));
			} catch (Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else if(Types.CLOB == columnType) {
			try {
				columnValue = LobUtil.convertClobToString(rs.getClob(columnName));
			} catch (Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			TortadorLoggerManager.getLogger().debug("not support column type : " + columnName + "(" + columnType + ")");
			columnValue = null;
		}

		return columnValue;
	}
		
	/**
	 * Same type dispatch as getColumnValue, but LOB and OPAQUE columns come back as driver objects
	 * and text is never read through a stream.
	 */
	protected Object getColumnObject(ResultSet rs, String columnName, int columnType) throws SQLException {
		Object columnValue = null;
		
		// 일반 값 처리 로직
		if((columnValue = getNormalTypeValue(rs, columnName, columnType)) != null) {
			return columnValue;
		}
		
		if((Types.CHAR == columnType) 
				|| (Types.VARCHAR == columnType) 
				|| (Types.LONGVARCHAR == columnType)) {
			columnValue = rs.getString(columnName);
		} else if(OracleTypes.OPAQUE == columnType) {
			columnValue = rs.getObject(columnName);
		} else if(Types.BLOB == columnType) {
			try {
				columnValue = rs.getBlob(columnName);
			} catch (Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else if(Types.CLOB == columnType) {
			try {
				columnValue = rs.getClob(columnName);
			} catch (Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			TortadorLoggerManager.getLogger().debug("not support column type : " + columnName + "(" + columnType + ")");
			columnValue = null;
		}

		return columnValue;
	}

	/**
	 * Types not listed return null so the caller can go on to its own checks. Primitive getters
	 * return 0 for SQL NULL, so wasNull turns that into null; e.g. a NULL INTEGER gives 0, wasNull
	 * is true, and the result is null.
	 */
	protected Object getNormalTypeValue(ResultSet rs, String columnName, int columnType) throws SQLException {
		Object columnValue = null;

		if((Types.BINARY == columnType) || (Types.VARBINARY == columnType) || (Types.LONGVARBINARY == columnType)) {
			columnValue = rs.getBytes(columnName);
		} else if((Types.SMALLINT == columnType) || (Types.TINYINT == columnType)) {
			// TINYINT and SMALLINT both come back as Short.
			columnValue = new Short(rs.getShort(columnName));			
		} else if (Types.INTEGER == columnType) {
			columnValue = new Integer(rs.getInt(columnName));
		} else if (Types.BIGINT == columnType) {
			columnValue = new Long(rs.getLong(columnName));
		} else if (Types.REAL == columnType) {
			columnValue = new Float(rs.getFloat(columnName));
		} else if ((Types.DOUBLE == columnType) || (Types.FLOAT == columnType)) {
			columnValue = new Double(rs.getDouble(columnName));
		} else if ((Types.NUMERIC == columnType) || (Types.DECIMAL == columnType)) {
			columnValue =rs.getBigDecimal(columnName);
		} else if (Types.DATE == columnType || Types.TIME == columnType || Types.TIMESTAMP == columnType) {
			columnValue = rs.getTimestamp(columnName);
		}		
		if (columnValue != null && rs.wasNull()) columnValue = null;
		return columnValue;
	}

	
	/**
	 * Each '?' in turn is replaced by the next parameter; strings are quoted and null is written
	 * as null. '?' beyond the parameters stays as it is, and extra parameters are ignored. E.g.
	 * "a=? and b=?" with {"x",3} gives "a='x' and b=3". Any exception returns the query unchanged.
	 */
	protected String getQueryForLog(String query, Object[] queryParam) {
		try {
			if(queryParam == null) return query;
			if(query == null) return query;

			StringBuffer sb = new StringBuffer();
			char ch;
			int index = 0;
			for(int i = 0; i < query.length(); i++) {
				ch = query.charAt(i);
				if(ch == '?' && index < queryParam.length) {
					if(queryParam[index] instanceof String) {
						sb.append("'");
						sb.append(queryParam[index].toString());
						sb.append("'");
					} else if(queryParam[index] == null){
						sb.append("null");
					} else {
						sb.append(queryParam[index].toString());
					}
					index++;
				} else {
					sb.append(ch);
				}
			}
			return sb.toString();
		} catch(Exception e) {
			return query;
		}
	}

}
