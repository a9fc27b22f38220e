/*
 * Transaction manager with no real transaction control. It caches one connection per data source
 * name, with auto-commit turned off. Commit and rollback only release every cached connection and
 * clear this thread's manager from the factory; neither calls commit or rollback on the
 * connections. Status, suspend, resume, timeouts and rollback-only all throw TransactionException.
 * TortadorTxManagerFactory returns one of these when it cannot instantiate its configured manager
 * class.
 */
package org.tortador.transaction;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.tortador.util.Collector;

public class NoneTxManagerImpl implements TortadorTransactionManager
{
  /**
   * Keyed by data source name. Each value is the one Connection handed out for that name until
   * releaseTransaction clears the map.
   */
  private Map connectionMap = null;

  public NoneTxManagerImpl()
  {
    this.connectionMap = new HashMap();
  }

  public Connection getConnection( String dataSourceName )
  {
    Connection con = null;

    // A repeated request for the same name returns the cached connection, so every caller of this
    // manager shares it.
    if ( this.connectionMap.containsKey( dataSourceName ) )
    {
      con = (Connection) this.connectionMap.get( dataSourceName );

    }
    else
    {

      con = TortadorTxManagerFactory.searchConnection( dataSourceName );

      try
      {
        // Auto-commit is switched off before caching. If that fails, the connection is not put in
        // the map and the failure is rethrown as TransactionException.
        con.setAutoCommit( false );
      }
      catch ( Exception e )
      {
        throw new TransactionException( e );
      }

      this.connectionMap.put( dataSourceName, con );
    }

    return con;
  }

  public void releaseTransaction()
  {
    if ( connectionMap != null && connectionMap.size() > 0 )
    {
      Iterator itr = connectionMap.values().iterator();
      while ( itr.hasNext() )
      {
        Connection conn = (Connection) itr.next();
        Collector.release( conn );
      }
      connectionMap.clear();
    }

    // Clearing the factory's thread-local makes the next getInstance on this thread create a new
    // manager.
    TortadorTxManagerFactory.txManager.set( null );
  }

  /**
   * Does nothing; getConnection works without it because connections already have auto-commit off.
   */
  public void begin() throws NotSupportedException, SystemException
  {

  }

  /**
   * Releases the connections without calling commit on them; see releaseTransaction.
   */
  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException, IllegalStateException,
      SystemException
  {
    releaseTransaction();
  }

  public int getStatus() throws SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

  public Transaction getTransaction() throws SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

  public void resume( Transaction transaction ) throws InvalidTransactionException, IllegalStateException, SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

  public void rollback() throws IllegalStateException, SecurityException, SystemException
  {
    releaseTransaction();
  }

  public void setRollbackOnly() throws IllegalStateException, SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

  public void setTransactionTimeout( int seconds ) throws SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

  public Transaction suspend() throws SystemException
  {
    throw new TransactionException( "Not Support Transaction." );
  }

}
