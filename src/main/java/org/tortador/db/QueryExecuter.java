/*
 * Runs SQL through JDBC on a caller-supplied Connection. It copies each result into in-memory
 * objects (RowSet, IndexedMap, String arrays, boxed counts) before the statement and result set
 * are released, so nothing returned depends on an open cursor. The query methods share one path:
 * log the SQL with its parameters, bind them through the inherited setParameter, execute, dump
 * database and column details when the logger is at DEBUG, convert columns with the inherited
 * column readers, log the elapsed time, and release JDBC resources in finally. Failures are
 * printed and rethrown wrapped in DatabaseException. The connection is never closed here, so the
 * caller owns it.
 */
package org.tortador.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.tortador.data.AutoWriteTable;
import org.tortador.data.IndexedMap;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.RowSetMetaData;
import org.tortador.data.SimpleData;
import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;

/**
 * Corresponds to Data Access Object in terms of J2EE design pattern.
 * Execute SQL statements using <code>PreparedStatement</code>.
 * The returned values are all static values instead of using <code>ResultSet</code>.
 *
 */
public class QueryExecuter extends JDBCHelper {
    /**
     * Created eagerly and handed out by getInstance. Apart from this field the class keeps only
     * the logger, so one instance serves every caller.
     */
    private static QueryExecuter dao = new QueryExecuter();

    /**
     * Receives the SQL text and timing lines. When its level reads DEBUG, it also receives the
     * metadata dump from printDBLog.
     */
    protected TortadorLogger logger = TortadorLoggerManager.getLogger();

    /**
     * Protected, so only subclasses and same-package code can make further instances; everyone
     * else goes through getInstance.
     */
    protected QueryExecuter(){}

    /**
     * Obtain single object that implements QueryExecuter.
     *
     * @return an instance of class implements QueryExecuter.
     */
    public static QueryExecuter getInstance(){
        return dao;
    }


    /**
     * Runs any statement. It returns a RowSet named list holding every row when the statement
     * produced a result set, or an Integer update count otherwise, so callers must check the
     * returned type. Example: a SELECT yielding 2 rows of 3 columns gives a RowSet with 3 named
     * columns and 2 rows, while an UPDATE touching 5 rows gives Integer 5.
     */
    public Object execute(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Object result = null;

        long start = 0 ;

        try{
            logger.info(getQueryForLog(sql,params));

            // Timing starts after the log call, so the elapsed figure covers only preparing,
            // binding, executing and copying rows.
            start = System.currentTimeMillis() ;

            // Forward-only and read-only is enough because rows are read once, in order, and
            // copied out.
            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn,stmt,params);

            // Using execute() rather than executeQuery() lets one method accept both queries and
            // updates; the boolean says which kind of result came first.
            boolean haveRS = stmt.execute();

            if(haveRS){
                rs = stmt.getResultSet();
                RowSet data = new RowSetImpl("list");
                RowSetMetaData metaData = data.getMetaData();

                printDBLog(conn, rs);

                ResultSetMetaData rsmd = rs.getMetaData() ;

                int colCount = rsmd.getColumnCount() ;
                String[] colNames = getColumnNames(rsmd, colCount);
                int[] colTypes = getColumnTypeValues(rsmd, colCount);
                int[] colSizes = getColumnSize(rsmd, colCount);

                // Columns must be declared in the metadata before any row is inserted, because
                // setValue addresses them by position.
                for (int x = 0; x < colNames.length; x++) {
                    metaData.addColumn(colNames[x]);
                }

                // Each row is appended with insertRow and then filled by 1-based position to match
                // JDBC indexes, so array slot x goes to column x + 1.
                while(rs.next()){
                    data.insertRow();
                    for (int x = 0; x < colNames.length; x++) {
                        data.setValue(x + 1, getColumnValue(rs, colNames[x], colTypes[x], colSizes[x]));
                    }
                }

                long timeTaken = System.currentTimeMillis() - start ;
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(
                        data.size()).append(" rows affair.").toString());
                result = data ;
            } else {
                // Reached only when the first result is not a result set. Here JDBC returns -1 if
                // there is no update count either, and that -1 is passed back unchanged.
                int c = stmt.getUpdateCount() ;
                result = new Integer(c);

                long timeTaken = System.currentTimeMillis() - start ;
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(
                        c).append(" rows affair.").toString());
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            // The unchecked wrapper lets callers skip checked handling. Only SQLException is
            // wrapped in this method, so runtime exceptions pass through as they are.
            throw new DatabaseException(e);
        }
        finally{
            // Runs on success and failure alike, releasing the result set before its statement.
            Collector.release(rs);
            Collector.release(stmt);
        }

        return result ;
    }

    /**
     * Streaming variant: instead of building a RowSet, it hands the live ResultSet to the writer.
     * The writer must consume it before this method returns, because the result set and statement
     * are released in finally. writer.start() is called only after execution succeeds, so a
     * failing statement never starts the writer. For an update, the count is added as a SimpleData
     * under tag; rowTag is used only for result sets.
     */
    public void execute(Connection conn, String sql, Object[] params,AutoWriteTable writer, String tag, String rowTag) {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        long start = 0 ;

        try{
            logger.info(getQueryForLog(sql,params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn,stmt,params);

            boolean haveRS = stmt.execute();

            writer.start();
            if(haveRS){
                rs = stmt.getResultSet();
                writer.write(tag, rowTag, rs);

                long timeTaken = System.currentTimeMillis() - start ;
                // The writer consumed the rows and no count is kept here, so only the elapsed time
                // is logged.
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds.").toString());

            } else {
                int c = stmt.getUpdateCount() ;
                writer.add(new SimpleData(tag, new Integer(c)));

                long timeTaken = System.currentTimeMillis() - start ;
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(
                        c).append(" rows affair.").toString());
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs);
            Collector.release(stmt);
        }
    }

    /**
     * Calls a stored procedure whose output parameters all follow the params.length inputs, and
     * returns those outputs as strings. params must not be null, since its length fixes the output
     * positions. Example: 2 inputs and outCount 3 register positions 3, 4 and 5 as VARCHAR and
     * read them into result[0], result[1] and result[2].
     */
    public String[] executeStoredProc(Connection conn, String sql, Object[] params, int outCount) {
        CallableStatement stmt = null;
        // Sized before the call, so an outCount of 0 gives an empty array once the procedure has
        // run.
        String [] result = new String[outCount] ;
        long start = 0 ;
        try {
            logger.info(getQueryForLog(sql,params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareCall(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY) ;
            setParameter(conn,stmt,params);
            
            // Output parameters must be registered before execute. The loop covers positions
            // params.length + 1 through params.length + outCount.
            for (int x = 1 + params.length; x <= outCount + params.length; x++) {
                stmt.registerOutParameter(x, Types.VARCHAR) ;
            }
            
            stmt.execute() ;

            for (int x = 0; x < outCount; x++) {
                result[x] = stmt.getString(x + 1 + params.length);
            }
            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds.").toString());

        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(stmt);
        }
        
        return result ;
    }

    /**
     * Calls a stored procedure and copies its first result set into a RowSet the same way
     * selectMultiRow does. The procedure must return a result set. Otherwise getResultSet yields
     * null, reading its metadata fails, and the failure surfaces as DatabaseException.
     */
    public RowSet selectStoredProc(Connection conn, String sql, Object[] params) {
        CallableStatement stmt = null;
        ResultSet rs = null;
        RowSet data = new RowSetImpl("list");
        RowSetMetaData metaData = data.getMetaData();
        long start = 0 ;
        try {
            logger.info(getQueryForLog(sql,params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareCall(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY) ;
            setParameter(conn,stmt,params);
            
            for (int x = 1 + params.length; x <= params.length; x++) {
                stmt.registerOutParameter(x, Types.VARCHAR) ;
            }
            
            stmt.execute() ;
            rs = stmt.getResultSet() ;
            printDBLog(conn, rs);

            ResultSetMetaData rsmd = rs.getMetaData() ;
            int colCount = rsmd.getColumnCount() ;
            String[] colNames = getColumnNames(rsmd, colCount);
            int[] colTypes = getColumnTypeValues(rsmd, colCount);
            int[] colSizes = getColumnSize(rsmd, colCount);

            for (int x = 0; x < colNames.length; x++) {
                metaData.addColumn(colNames[x]);
            }

            while(rs.next()){
                data.insertRow();
                
                for (int x = 0; x < colNames.length; x++) {
                    data.setValue(x + 1, getColumnValue(rs, colNames[x], colTypes[x], colSizes[x]));
                }
            }
            
            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(data.size()).append(" rows affair.").toString());
            return data ;

        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs);
            Collector.release(stmt);
        }
    }
    
    /**
     * Sends every entry of queries as one JDBC batch on a plain Statement, with no parameters, and
     * returns the sum of the positive per-statement counts. Negative entries such as
     * Statement.SUCCESS_NO_INFO are skipped, so counts {3, SUCCESS_NO_INFO, 1} sum to 4. Each
     * entry must be a String; anything else fails the cast and is wrapped in DatabaseException.
     */
    public int executeBatch(Connection conn, Object[] queries) {
        Statement stmt = null;
        int result = 0 ;
        
        int[] c = null ;
        // Unlike the other methods, timing starts before the statement is created.
        long start = System.currentTimeMillis() ;
        
        try {
            stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY) ;
            String sql = null ;
            
            for (int x = 0; x < queries.length; x++) {
                sql = (String)queries[x] ;
                logger.info(sql);                
                stmt.addBatch(sql);
            }
            
            c = stmt.executeBatch();
            
            for (int x = 0; x < c.length; x++) {
                if (c[x] > 0) result += c[x] ;
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally {
            Collector.release(stmt);
        }
        
        // Reached only after a successful batch, because every catch clause throws.
        long timeTaken = System.currentTimeMillis() - start ;
        logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(result).append(" rows affair.").toString());
        return result ;
    }
    

    /**
     * Reads at most the first row into an IndexedMap keyed by column name. Further rows are
     * ignored, and a query with no rows gives an empty map rather than null. executeQuery requires
     * the SQL to produce a result set.
     */
    public IndexedMap selectSingleRow(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long start = 0 ;
        try{
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn, stmt, params);

            rs = stmt.executeQuery();

            printDBLog(conn, rs);

            IndexedMap md = new IndexedMap();

            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();
            String[] colNames = getColumnNames(rsmd, colCount);
            int[] colTypes = getColumnTypeValues(rsmd, colCount);
            int[] colSizes = getColumnSize(rsmd, colCount);

            if (rs.next()) {
                for (int x = 0; x < colNames.length; x++) {
                    md.put(colNames[x], getColumnValue(rs, colNames[x], colTypes[x], colSizes[x]));
                }
            }

            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(md.size()).append(" rows affair.").toString());
            return md ;
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            // Frees the result set and the statement in one call.
            Collector.release(rs,stmt);
        }
    }

    /**
     * Print the DB connection and rs information.
     *
     * @param rs
     */
    private void printDBLog(Connection conn, ResultSet rs) {
        // The level is checked first, so none of the metadata calls are made unless the dump will
        // actually be logged.
        if("DEBUG".equalsIgnoreCase(logger.getLevel())){
            // The null guard lets callers pass the result of getResultSet without checking it.
            if(conn != null && rs != null){
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("DB Info\n");
                    DatabaseMetaData dbmd = conn.getMetaData();
                    sb.append(dbmd.getDatabaseProductName());
                    sb.append("(");
                    sb.append(dbmd.getDatabaseMajorVersion());
                    sb.append(".");
                    sb.append(dbmd.getDatabaseMinorVersion());
                    sb.append(")");
                    sb.append(" - ");
                    sb.append(dbmd.getDatabaseProductVersion());

                    sb.append("\n");
                    sb.append(dbmd.getDriverName());
                    sb.append("(");
                    sb.append(dbmd.getDriverVersion());
                    sb.append(")");

                    sb.append("\n");
                    sb.append(dbmd.getUserName());
                    sb.append(" - ");
                    sb.append(dbmd.getURL());

                    sb.append("\nColumn Info\n");
                    // Only metadata is read here and the cursor is not moved, so the caller still
                    // starts before the first row.
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int colCount = rsmd.getColumnCount();

                    for (int x = 1; x <= colCount; x++) {
                        sb.append(rsmd.getColumnName(x));
                        sb.append(" - ");
                        sb.append(rsmd.getColumnTypeName(x));
                        sb.append(" - ");
                        sb.append(rsmd.getColumnClassName(x));
                        sb.append("\n");
                    }

                    logger.debug(sb.toString());
                }
                catch (Exception e) {
                    // Any failure while gathering details is printed and swallowed, so a logging
                    // problem never aborts the query.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies every row of a query into a RowSet named list, in result-set order. An empty result
     * gives a RowSet with its columns declared but no rows.
     */
    public RowSet selectMultiRow(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        RowSet data = new RowSetImpl("list");
        RowSetMetaData metaData = data.getMetaData();
        long start = 0 ;
        try {
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                         ResultSet.CONCUR_READ_ONLY);
            setParameter(conn, stmt, params);

            rs = stmt.executeQuery();

            printDBLog(conn, rs);

            ResultSetMetaData rsmd = rs.getMetaData();

            int colCount = rsmd.getColumnCount();
            String[] colNames = getColumnNames(rsmd, colCount);
            int[] colTypes = getColumnTypeValues(rsmd, colCount);
            int[] colSizes = getColumnSize(rsmd, colCount);

            for (int x = 0; x < colNames.length; x++) {
                metaData.addColumn(colNames[x]);
            }

            while (rs.next()) {
                data.insertRow();
                for (int x = 0; x < colNames.length; x++) {
                    data.setValue(x + 1,
                                      getColumnValue(rs, colNames[x],
                                                     colTypes[x], colSizes[x]));
                }
            }

            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(data.size()).append(" rows affair.").toString());
            return data;
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs,stmt);
        }
    }

    /**
     * Returns one page of a query as a RowSet, with pages numbered from 1. The scrollable result
     * set lets earlier rows be skipped with absolute() instead of being copied.
     */
    public RowSet selectPage(Connection conn, String sql, Object[] params, int pageSize, int pageNumber) {
        PreparedStatement stmt = null ;
        ResultSet rs = null ;
        int fetchSize = 10 ;
        // Gives the offset of the last row before the page: pageSize 10 and pageNumber 3 give 20.
        // pageNumber 1 gives 0, and any product below 1 is clamped to 0, meaning the page starts
        // at the first row.
        int startRow = pageSize * (pageNumber - 1) ;
        startRow = (startRow < 1) ? 0 : startRow ;
        int maxRows = pageSize ;
        // A pageSize below 1 falls back to 10 rows per page, the same value used as the fetch
        // size.
        maxRows = (maxRows < 1) ? fetchSize : maxRows ;
        long start = 0 ;

        try {
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            // absolute() needs a scrollable cursor, because JDBC rejects it on TYPE_FORWARD_ONLY
            // result sets.
            stmt = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn,stmt,params);

            rs = stmt.executeQuery() ;
            printDBLog(conn, rs);

            // Hints to the driver to fetch 10 rows per round trip.
            rs.setFetchSize(fetchSize) ;
            
            if (startRow > 0) {
                // absolute(20) puts the cursor on row 20, so the first next() below lands on row
                // 21, the first row of page 3.
                rs.absolute(startRow);
            }
            
            RowSet data = new RowSetImpl("list");

            ResultSetMetaData rsmd = rs.getMetaData();

            int colCount = rsmd.getColumnCount();
            String[] colNames = getColumnNames(rsmd, colCount);
            int[] colTypes = getColumnTypeValues(rsmd, colCount);
            int[] colSizes = getColumnSize(rsmd, colCount);

            for (int x = 0; x < colNames.length; x++) {
                data.getMetaData().addColumn(colNames[x]);
            }

            int y = 0 ;
            // Stops after maxRows rows or at the end of the result set. A startRow past the last
            // row leaves the RowSet empty.
            while(rs.next() && y < maxRows) {
                data.insertRow();
                for (int x = 0; x < colNames.length; x++) {
                    data.setValue(x+1,getColumnValue(rs, colNames[x], colTypes[x], colSizes[x]));
                }

                y++ ;
            }

            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(data.size()).append(" rows affair.").toString());
            return data ;
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs,stmt);
        }

    }

    /**
     * Runs a statement through execute() and returns its update count. A statement that produces a
     * result set yields -1 from getUpdateCount rather than an error.
     */
    public int executeUpdate(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;

        long start = 0 ;
        try {
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn, stmt, params);

            stmt.execute();

            long timeTaken = System.currentTimeMillis() - start ;
            // Read before finally releases the statement, since the count comes from the statement
            // itself.
            int c = stmt.getUpdateCount();
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append(c).append(" rows affair.").toString());
            return c ;
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(stmt);
        }
    }

    /**
     * Returns the first column of the first row, converted by getColumnValue with the column's
     * display size as the size argument. Remaining columns and rows are ignored, and no rows gives
     * null.
     */
    public Object selectSingleValue(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long start = 0 ;

        try{
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn, stmt, params);

            rs = stmt.executeQuery();
            printDBLog(conn, rs);

            if (rs.next()) {
                // Metadata is read only once a row exists. With no rows the method falls through
                // to the 0-row log line and returns null.
                ResultSetMetaData metaData = rs.getMetaData() ;
                String colName = metaData.getColumnName(1) ;
                int type = metaData.getColumnType(1) ;
                int size = metaData.getColumnDisplaySize(1) ;

                long timeTaken = System.currentTimeMillis() - start ;
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append("1").append(" rows affair.").toString());

                // Returning here still runs finally, which releases the result set and statement
                // after the value has been read.
                return getColumnValue(rs, colName, type, size) ;
            }
            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append("0").append(" rows affair.").toString());
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs,stmt);
        }

        return null;
    }

    /**
     * Same as selectSingleValue, except the value is converted through getColumnObject, which
     * takes no size.
     */
    public Object selectSingleObject(Connection conn, String sql, Object[] params) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long start = 0 ;

        try{
            logger.info(getQueryForLog(sql, params));

            start = System.currentTimeMillis() ;

            stmt = conn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            setParameter(conn, stmt, params);

            rs = stmt.executeQuery();
            printDBLog(conn, rs);

            if (rs.next()) {
                ResultSetMetaData metaData = rs.getMetaData() ;
                String colName = metaData.getColumnName(1) ;
                int type = metaData.getColumnType(1) ;

                long timeTaken = System.currentTimeMillis() - start ;
                logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append("1").append(" rows affair.").toString());

                return getColumnObject(rs, colName, type) ;
            }
            long timeTaken = System.currentTimeMillis() - start ;
            logger.info(new StringBuffer().append("It took ").append(timeTaken).append(" milliseconds to ").append("0").append(" rows affair.").toString());
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs,stmt);
        }

        return null;
    }
    
    /**
     * Lists the primary-key column names of one table through DatabaseMetaData. A null or empty
     * schemaName becomes null, which JDBC treats as not narrowing by schema; other schema names
     * are upper-cased, as is tableName, which must not be null. The empty catalog string limits
     * the search to entries without a catalog.
     */
    public String[] getPrimaryKeys(Connection conn, String schemaName, String tableName) {
        ResultSet rs = null ;

        List pKeysList = new ArrayList() ;
        
        try{
            String schema = null ;
            if (schemaName == null || "".equals(schemaName)) {
                schema = null ;
            } else {
                schema = schemaName.toUpperCase() ;
            }
            
            String table = tableName.toUpperCase() ;
            
            rs = conn.getMetaData().getPrimaryKeys("", schema, table) ;
            while(rs.next()){
                pKeysList.add(rs.getString("COLUMN_NAME"));
            }
            
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally {
            Collector.release(rs);
        }

        String[] pKeys = (String[]) pKeysList.toArray(new String[0]) ;
        return pKeys ;
    }
    

    /**
     * Describes each column of a table as a Column holding its name, its java.sql.Types code and
     * its database type name. Unlike getPrimaryKeys, an empty schema becomes the pattern %, and
     * the null catalog does not narrow by catalog. Schema and table are pattern arguments here, so
     * a % or _ in a table name acts as a wildcard.
     */
    public Column[] getColumns(Connection conn, String schemaName, String tableName) {
        ResultSet rs = null;

        List columnList = new ArrayList();
        
        try{
            String schema = null ;
            if (schemaName == null || "".equals(schemaName)) {
                schema = "%" ;
            } else {
                schema = schemaName.toUpperCase() ;
            }
            
            String table = tableName.toUpperCase() ;

            rs = conn.getMetaData().getColumns(null, schema, table, null) ;
            while(rs.next()){
                Column column = new Column(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"));
                columnList.add(column);
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally{
            Collector.release(rs);
        }

        Column[] columns = (Column[]) columnList.toArray(new Column[0]) ;
        return columns ;
    }
    
    /**
     * Lists the names of tables and views only, matching every table name with %. A null or empty
     * schemaName becomes %, other schema names are upper-cased, and the catalog is the empty
     * string.
     */
    public String[] getTables(Connection conn, String schemaName) {
        ResultSet rs = null ;

        List tableList = new ArrayList() ;
        
        try{
            String schema = null ;
            if (schemaName == null || "".equals(schemaName)) {
                schema = "%" ;
            } else {
                schema = schemaName.toUpperCase() ;
            }
            
            rs = conn.getMetaData().getTables("", schema, "%", new String[]{"TABLE","VIEW"}) ;
            while(rs.next()){
                tableList.add(rs.getString("TABLE_NAME"));
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw new DatabaseException(e);
        }
        finally {
            Collector.release(rs);
        }

        String[] tables = (String[]) tableList.toArray(new String[0]) ;
        return tables ;
    }
    
}
