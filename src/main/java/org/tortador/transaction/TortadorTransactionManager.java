/*
 * TransactionManager that also hands out one JDBC connection per data source name and can release
 * all of them at once.
 */
package org.tortador.transaction;

import java.sql.Connection;

import javax.transaction.TransactionManager;

public interface TortadorTransactionManager extends TransactionManager
{
  public Connection getConnection(String dataSourceName);
  public void releaseTransaction();
}
