/*
 * Sends parameter rows for one prepared statement to the database in chunks. Rows are queued by
 * addBatchParam, and a chunk is executed once batchSize rows are waiting. finish sends the rest,
 * closes the statement and returns how many statements did not report EXECUTE_FAILED. The expected
 * order is constructor, optional setBatchSize, any number of addBatchParam calls, then one finish.
 */
package org.tortador.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;

public class BatchExecuter extends JDBCHelper {
	private final String            query;
    private PreparedStatement       pstmt;
    /**
     * Checked before each add, so a chunk holds at most this many rows.
     */
    private int                     batchSize = 512;
    private int                     totUpdCnt;
    private int                     querySize;

    private TortadorLogger logger;

    public BatchExecuter(Connection con, String query)
            throws SQLException {
        this.query  = query;
        this.pstmt  = con.prepareStatement(query);
        this.totUpdCnt = 0;
        this.querySize = 0;

        this.logger = TortadorLoggerManager.getLogger();
        logger.info("BatchExecuter.constructor() Loaded Query : " + query);

    }

    public void setBatchSize(int size) {
        batchSize = size;
    }

    public void addBatchParam(Object[] queryParams) throws SQLException {
    	logger.info("BatchExecuter.addBatchParam() : ");
        // Flushing before adding means the 513th row, at the default size, first sends the 512
        // already queued.
        if (querySize >= batchSize) execute();

    	logger.info(query, queryParams);
        super.setParameter(pstmt, queryParams);
        pstmt.addBatch();
        querySize++;
    }

    public void execute() throws SQLException {
    	logger.info("BatchExecuter.execute() : ");
        int[] success = pstmt.executeBatch();

        if(success != null) {
            // 실패(EXECUTE_FAILED)가 아닌 건만 성공 건수로 센다
            for (int i = 0; i < success.length; i++) {
            	// Counts statements, not affected rows; SUCCESS_NO_INFO also counts as one.
            	totUpdCnt += (success[i] == Statement.EXECUTE_FAILED) ? 0 : 1;
            }
        }
        pstmt.clearParameters();
        querySize = 0;
    }

    public int finish() throws SQLException {
        try {
            if (querySize > 0) execute();
        	logger.info("BatchExecuter.finish() Total Success Cnt : " + totUpdCnt);
        } finally {
            // The statement is released even if the last execute throws; setting pstmt to null
            // marks the batch as finished for finalize.
            Collector.release(pstmt);
            pstmt = null;
        }
    	return totUpdCnt;
    }

    /**
     * Releases the statement when finish was never called.
     */
    public void finalize() {
    	logger.info("BatchExecuter.finalize() : ");
        if (pstmt != null) {
            logger.warning("BatchExecuter : finish doesn't called !!");
            Collector.release(pstmt);
            pstmt = null;
        }
    }
}
