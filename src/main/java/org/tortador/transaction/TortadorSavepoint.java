/*
 * Holds one JDBC Savepoint per data source name for a nested TortadorTransaction.
 * TortadorTxManagerImpl fills it and later releases or rolls back each entry by that name.
 */
package org.tortador.transaction;

import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Iterator;

public class TortadorSavepoint
{
  private HashMap savepointList;

  public TortadorSavepoint()
  {
    savepointList = new HashMap();
  }

  void putSavepoint(String dataSourceName, Savepoint savepoint)
  {
    savepointList.put(dataSourceName, savepoint);
  }

  Savepoint getSavepoint(String dataSourceName)
  {
    return (Savepoint) savepointList.get(dataSourceName);
  }

  Iterator getSavepointNames()
  {
    return savepointList.keySet().iterator();
  }
}
