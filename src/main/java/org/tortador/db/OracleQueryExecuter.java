/*
 * Runs Oracle stored procedures and queries over JDBC and turns their results into Java values.
 * The procedure methods bind the given arguments with setParameter and register one REF CURSOR out
 * parameter after them. They then either stream the cursor into an AutoWriteTable or copy it row
 * by row into a RowSet through getColumnValue, which converts columns that getNormalTypeValue
 * leaves null. setParameter maps each argument to a typed setter and turns XMLLob wrappers into
 * XMLType values built on LobUtil temporary CLOBs. getInstance hands out one shared instance, and
 * the procedure methods log failures and rethrow them as DatabaseException.
 */
package org.tortador.db;

import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleTypes;
import oracle.sql.OPAQUE;
import oracle.xdb.XMLType;

import org.tortador.data.AutoWriteTable;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.RowSetMetaData;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;

public class OracleQueryExecuter extends QueryExecuter {

	/**
	 * The class holds no instance fields of its own, so this single instance can be shared; all
	 * per-call state is local.
	 */
	private static OracleQueryExecuter dao = new OracleQueryExecuter();

	protected OracleQueryExecuter() {}

	public static QueryExecuter getInstance() {
		return dao;
	}

	/**
	 * Calls table.start() and then writes the cursor rows under rootName and itemName; nothing is
	 * returned, and the result set and statement are released whether the call succeeds or not.
	 */
	public void selectListProcedure(Connection con, AutoWriteTable table,
			String query, Object[] params,
			String rootName, String itemName) {
		CallableStatement st = null;
		ResultSet rs = null;
		try {
			logger.info(getQueryForLog(query,params));
			st = con.prepareCall(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			setParameter(con,st,params);
			// the cursor comes back through the out parameter after the inputs
			st.registerOutParameter(1+params.length, OracleTypes.CURSOR);
			st.execute();
			// With two input params the cursor is registered and read at index 3, so the query
			// needs one placeholder after the inputs.
			rs = (ResultSet)st.getObject(1+params.length);
			table.start();
			table.write(rootName,itemName,rs);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} catch(Exception e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} catch(Throwable e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} finally {
			Collector.release(rs,st);
		}
	}

	public RowSet selectListProcedure(Connection con,
			String query, Object[] params,
			String tabName, String rowName) {

		CallableStatement st = null;
		ResultSet rs = null;

		// Built before the try so its column list can be filled from the cursor metadata; tabName
		// names it and rowName is set as its mid name.
		RowSet rowSet = new RowSetImpl(tabName);
		rowSet.setMidName(rowName);
		RowSetMetaData rowSetMeta = rowSet.getMetaData();

		try {
			logger.info(getQueryForLog(query,params));
			st = con.prepareCall(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			setParameter(con,st,params);
			st.registerOutParameter(1+params.length, OracleTypes.CURSOR);
			st.execute();
			rs = (ResultSet)st.getObject(1+params.length);
			// Names, types and sizes are read once and indexed in step, so RowSet column i matches
			// entry i of each array.
			ResultSetMetaData rsMeta = rs.getMetaData();
			int colCount = rsMeta.getColumnCount();
			String[] columnNames = getColumnNames(rsMeta,colCount);
			int[] columnTypes = getColumnTypeValues(rsMeta,colCount);
			int[] columnSizes = getColumnSize(rsMeta,colCount);

			for (int i=0; i<columnNames.length; i++) {
				rowSetMeta.addColumn(columnNames[i]);
			}
			while (rs.next()) {
				// Each cursor row becomes a new RowSet row; setValue is 1-based, so columnNames[0]
				// lands in column 1.
				rowSet.insertRow();
				for (int i=0; i<columnNames.length; i++) {
					rowSet.setValue(i + 1, getColumnValue(
							rs, columnNames[i], columnTypes[i], columnSizes[i]));
				}
			}
			return(rowSet);

		} catch(SQLException e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} catch(Exception e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} catch(Throwable e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} finally {
			Collector.release(rs,st);
		}
	}

	public Object createXMLType(Connection con, String query,
			Object[] args, String content) {
		// The query must return an XMLType, used only to reach its Oracle connection; any other
		// result type fails at the cast, and a null result returns null without building anything.
		Object retVal = selectSingleObject(con,query,args);
		if (retVal == null) return(null);
		XMLType tmpType = (XMLType)retVal;
		retVal = null;
		try {
			retVal = XMLType.createXML(tmpType.getOracleConnection(),content);
			return(retVal);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new DatabaseException(e);
		} finally {
			// The fetched XMLType is closed on both paths; only the one built from content is
			// returned.
			tmpType.close();
		}
	}


	protected Object getColumnValue(ResultSet rs, String colName, int colType, int columnSize )
			throws SQLException {
		Object retVal = null;
		// Values the base class reads directly are returned at once; the type switch below runs
		// only when it gives null.
		retVal = getNormalTypeValue(rs,colName,colType);
		if (retVal!=null) return(retVal);
		if (Types.VARCHAR == colType || Types.CHAR == colType || Types.LONGVARCHAR == colType) {
			// long character columns are read through a stream
			if (columnSize > 1000) {
				// Character columns declared wider than 1000, such as 4000, take this stream path
				// in chunks of CHARACTER_BUFFER_SIZE.
				Reader colByReader = null;
				try {
					colByReader = rs.getCharacterStream(colName);
					if (colByReader != null) {
						StringBuffer strBuff = new StringBuffer();
						char[] buffer = new char[CHARACTER_BUFFER_SIZE];
						int readSize = 0;
						while((readSize = colByReader.read(buffer)) > -1) {
							strBuff.append(buffer,0,readSize);
						}
						retVal = strBuff.toString();
					}
				} catch(Throwable e) {
					e.printStackTrace();
					// Any read failure is rethrown as an SQLException carrying only the message.
					throw new SQLException(e.getMessage());
				} finally {
					Collector.release(colByReader);
				}
			} else {
				// Columns declared 1000 characters or narrower, such as 255, are read with
				// getString.
				retVal = rs.getString(colName);
			}
		} else if (OracleTypes.OPAQUE == colType) {
			OPAQUE data = (OPAQUE)rs.getObject(colName);
			if (data == null) {
				retVal = null;
			} else {
				// XMLType values arrive as OPAQUE and are returned as their string text; a null
				// column stays null.
				XMLType xml = XMLType.createXML(data);
				retVal = (xml!=null) ? xml.getStringVal() : null;
			}
		} else if (Types.BLOB == colType) {
			try {
				// BLOBs come back as BASE64 text, with "" for a null Blob and null for an empty
				// one.
				retVal = LobUtil.convertBlobToString(rs.getBlob(colName));
			} catch(Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else if (Types.CLOB == colType) {
			try {
				retVal = LobUtil.convertClobToString(rs.getClob(colName));
			} catch(Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			// Any other column type is logged at debug level and returned as null instead of
			// raising an error.
			TortadorLoggerManager.getLogger().debug("not supported column type : "
					+ colName + "(" + colType + ")");
			retVal = null;
		}
		return(retVal);
	}

	/**
	 * Unlike getColumnValue, this returns the driver's XMLType, Blob and Clob objects rather than
	 * strings, and reads character columns with getString whatever their size.
	 */
	protected Object getColumnObject(ResultSet rs, String colName, int colType )
			throws SQLException {
		Object retVal = null;
		retVal = getNormalTypeValue(rs,colName,colType);
		if (retVal!=null) return(retVal);
		if (Types.VARCHAR == colType || Types.CHAR == colType || Types.LONGVARCHAR == colType) {
			retVal = rs.getString(colName);
		} else if (OracleTypes.OPAQUE == colType) {
			retVal = XMLType.createXML( (OPAQUE) rs.getObject(colName));
		} else if (Types.BLOB == colType) {
			try {
				retVal = rs.getBlob(colName);
			} catch(Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else if (Types.CLOB == colType) {
			try {
				retVal = rs.getClob(colName);
			} catch(Throwable e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			TortadorLoggerManager.getLogger().debug("not supported column type : "
					+ colName + "(" + colType + ")");
			retVal = null;
		}
		return(retVal);
	}

	/**
	 * Binds params in order to placeholders 1 to n; java.sql.Date is tested before java.util.Date
	 * because it is a subclass, and Timestamp is excluded there so it reaches setTimestamp with
	 * its fractional seconds.
	 */
	protected void setParameter(Connection con, PreparedStatement st, Object[] params)
			throws SQLException {
		if (params == null) return;
		for (int i=0; i < params.length; i++) {
			Object arg = params[i];
			if (arg == null) {
				// A null argument carries no type, so it is bound with Types.NULL.
				st.setNull(i+1, Types.NULL);
			}else if (arg instanceof XMLLob) {
				// XMLLob content is sent as an XMLType built on a session-duration temporary CLOB.
				st.setObject(i+1,getXMLType(con,(XMLLob)arg));
			} else if (arg instanceof String) {
				setString(st,i+1,(String)arg);
			} else if (arg instanceof Short) {
				st.setShort(i+1, ( (Short) arg).shortValue());
			} else if (arg instanceof Integer) {
				st.setInt(i+1, ( (Integer) arg).intValue());
			} else if (arg instanceof Long) {
				st.setLong(i+1, ( (Long) arg).longValue());
			} else if (arg instanceof Double) {
				st.setDouble(i+1, ( (Double) arg).doubleValue());
			} else if (arg instanceof Float) {
				st.setFloat(i+1, ( (Float) arg).floatValue());
			} else if (arg instanceof Boolean) {
				st.setBoolean(i+1, ( (Boolean) arg).booleanValue());
			} else if (arg instanceof java.sql.Date) {
				st.setDate(i+1, ( (java.sql.Date) arg));
			} else if (arg instanceof java.util.Date && !(arg instanceof Timestamp)) {
				st.setDate(i+1, new java.sql.Date(((java.util.Date)arg).getTime()));
			} else if (arg instanceof Timestamp) {
				st.setTimestamp(i+1, ((Timestamp)arg));
			} else if (arg instanceof XMLType) {
				st.setObject(i+1, arg);
			} else {
				st.setObject(i+1, arg);
			}
		}
	}

	protected Object getXMLType(Connection con, XMLLob xmlLob)
			throws SQLException {
		try {
			// A failure in creating either the CLOB or the XMLType becomes an SQLException
			// carrying only the message.
			return XMLType.createXML(con,LobUtil.createCLob(con, xmlLob.getData()));
		} catch(Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

}
