/*
 * Local transaction manager over plain JDBC connections: one auto-commit-off connection per data
 * source name, all ended together, with nested sub-transactions built from savepoints.
 * getTransaction takes a savepoint on each open connection and pushes a TortadorTransaction onto a
 * stack. Connections opened later add savepoints for every stacked transaction. Ending a
 * sub-transaction pops it and everything above it, then releases or rolls back its savepoints. The
 * manager's own commit and rollback end, release and forget every connection but leave the manager
 * in the factory's thread-local; releaseTransaction removes it.
 */
package org.tortador.transaction;

import java.sql.Connection;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.tortador.util.Collector;

public class TortadorTxManagerImpl implements TortadorTransactionManager
{
  /**
   * One connection per data source name, shared by the manager and all its sub-transactions.
   * Savepoints are matched to connections by this same name.
   */
  private Map connectionMap = null;

  /**
   * Open sub-transactions, outermost at the bottom; only TortadorTransaction objects are pushed.
   */
  private Stack txStack = new Stack();
  private int status = Status.STATUS_UNKNOWN;

  /**
   * Status moves from PREPARING to PREPARED within the constructor, so a new manager accepts begin
   * at once.
   */
  protected TortadorTxManagerImpl()
  {
    this.status = Status.STATUS_PREPARING;
    this.connectionMap = new HashMap();
    this.status = Status.STATUS_PREPARED;
  }

  public Connection getConnection( String dataSourceName )
  {
    Connection con = null;

    if ( this.connectionMap.containsKey( dataSourceName ) )
    {
      con = (Connection) this.connectionMap.get( dataSourceName );

    }
    else
    {

      con = TortadorTxManagerFactory.searchConnection( dataSourceName );

      try
      {
        con.setAutoCommit( false );
        // open sub-transactions roll back to where this connection joined them
        for ( int i = 0; i < this.txStack.size(); i++ )
        {
          ( (TortadorTransaction) this.txStack.get( i ) ).getSavepoint().putSavepoint( dataSourceName, con.setSavepoint() );
        }
      }
      catch ( Exception e )
      {
        // The connection is not cached yet, so it is released here. A failed setSavepoint drops it
        // as well.
        Collector.release( con );
        throw new TransactionException( e );
      }

      this.connectionMap.put( dataSourceName, con );
    }

    return con;
  }

  /**
   * Releases connections without commit or rollback, then removes this manager from the factory's
   * thread-local.
   */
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
    TortadorTxManagerFactory.releaseCurrentTransaction();
  }

  /**
   * Allowed from PREPARED, COMMITTED or ROLLEDBACK, so one manager can run several transactions in
   * sequence. It only changes the status; getConnection works with or without it.
   */
  public void begin() throws NotSupportedException, SystemException
  {
    if ( !( this.status == Status.STATUS_PREPARED || this.status == Status.STATUS_COMMITTED || this.status == Status.STATUS_ROLLEDBACK ) )
    {
      if ( this.status == Status.STATUS_ACTIVE )
      {
        throw new NotSupportedException( "transaction has already begun." );
      }
      else
      {
        throw new NotSupportedException( "transaction is not prepared." );
      }
    }

    this.status = Status.STATUS_ACTIVE;
    
  }

  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException, IllegalStateException,
      SystemException
  {

    // Commit is accepted from ACTIVE, PREPARED, COMMITTED, ROLLEDBACK or MARKED_ROLLBACK, so it
    // also runs without begin. MARKED_ROLLBACK turns it into a rollback of every connection.
    boolean rollbackOnly = getStatus() == Status.STATUS_MARKED_ROLLBACK;
    if ( !( rollbackOnly || getStatus() == Status.STATUS_ACTIVE || getStatus() == Status.STATUS_PREPARED || getStatus() == Status.STATUS_COMMITTED || getStatus() == Status.STATUS_ROLLEDBACK ) )
    {
      throw new IllegalStateException( "Transaction does not began." );
    }

    this.status = Status.STATUS_COMMITTING;
    Exception failure = null;
    Iterator itr = connectionMap.values().iterator();
    while ( itr.hasNext() )
    {
      Connection conn = (Connection) itr.next();
      try
      {
        if ( rollbackOnly )
        {
          conn.rollback();
        }
        else
        {
          conn.commit();
        }
      }
      catch ( Exception e )
      {
        e.printStackTrace();
        // Only the last failure is kept. The loop goes on, so every connection is still ended and
        // released.
        failure = e;
      }
      Collector.release( conn );
    }
    connectionMap.clear();

    // Any failure reports ROLLEDBACK. For example, with two connections where the first commits
    // and the second throws, the first one's work stays committed while the status reads
    // ROLLEDBACK.
    if ( failure != null )
    {
      this.status = Status.STATUS_ROLLEDBACK;
      throw new TransactionException( failure );
    }
    this.status = Status.STATUS_COMMITTED;

  }

  public int getStatus() throws SystemException
  {
    return this.status;
  }

  /**
   * Takes a fresh savepoint on each currently cached connection. A data source opened later gets
   * its savepoint from getConnection instead. A driver failure stops the loop and is rethrown as
   * TransactionException.
   */
  protected TortadorSavepoint getSavepoint()
  {
    TortadorSavepoint savepoint = new TortadorSavepoint();

    Connection conn = null;
    Savepoint sp = null;
    String name = null;

    Set keySet = connectionMap.keySet();
    Iterator itr = keySet.iterator();

    while ( itr.hasNext() )
    {
      name = (String) itr.next();
      conn = (Connection) connectionMap.get( name );
      try
      {
        sp = conn.setSavepoint();
      }
      catch ( Exception e )
      {
        throw new TransactionException( e );
      }

      savepoint.putSavepoint( name, sp );
    }

    return savepoint;
  }

  /**
   * Pops from the top down to and including tx, dropping sub-transactions opened after it. For
   * stack A, B, C and tx B, only A remains. If tx is absent, the stack empties.
   */
  protected void popSubTransactions( TortadorTransaction tx )
  {
    TortadorTransaction tortadorTx = null;
    while ( !this.txStack.isEmpty() )
    {
      tortadorTx = (TortadorTransaction) txStack.pop();
      if ( tx == tortadorTx )
      {
        break;
      }
    }
  }

  /**
   * Failures are ignored, including names no longer cached (for example after the manager's
   * commit), where the map yields null.
   */
  protected void releaseSavepoint( TortadorTransaction tx )
  {
    popSubTransactions( tx );

    TortadorSavepoint savepoint = tx.getSavepoint();

    Iterator itr = savepoint.getSavepointNames();

    String name = null;
    Connection conn = null;
    Savepoint sp = null;
    while ( itr.hasNext() )
    {
      name = (String) itr.next();
      sp = savepoint.getSavepoint( name );
      try
      {
        conn = (Connection) connectionMap.get( name );
        conn.releaseSavepoint( sp );
      }
      catch ( Exception e )
      {

      }
    }
  }

  /**
   * Unlike releaseSavepoint, the first failure here propagates as TransactionException and stops
   * the loop, so later connections are not rolled back.
   */
  protected void rollbackSavepoint( TortadorTransaction tx )
  {
    popSubTransactions( tx );

    TortadorSavepoint savepoint = tx.getSavepoint();

    Iterator itr = savepoint.getSavepointNames();

    String name = null;
    Connection conn = null;
    Savepoint sp = null;
    while ( itr.hasNext() )
    {
      name = (String) itr.next();
      sp = savepoint.getSavepoint( name );
      try
      {
        conn = (Connection) connectionMap.get( name );
        conn.rollback( sp );
      }
      catch ( Exception e )
      {
        throw new TransactionException( e );
      }
    }

  }

  /**
   * Each call opens a new nested sub-transaction rather than returning a current one; its parent
   * is the stack top. Savepoints are taken before the push, so an empty cache gives an empty
   * TortadorSavepoint that getConnection fills later.
   */
  public Transaction getTransaction() throws SystemException
  {
    TortadorTransaction tx = new TortadorTransaction( this, getSavepoint() );
    if ( this.txStack.isEmpty() )
    {
      tx.setParentTx( null );
    }
    else
    {
      tx.setParentTx( (TortadorTransaction) this.txStack.peek() );
    }

    this.txStack.push( tx );

    return tx;
  }

  public void resume( Transaction transaction ) throws InvalidTransactionException, IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method" );
  }

  /**
   * Accepted from the same states as commit. Every connection is rolled back, released and removed
   * from the cache.
   */
  public void rollback() throws IllegalStateException, SecurityException, SystemException
  {
    if ( !( getStatus() == Status.STATUS_ACTIVE || getStatus() == Status.STATUS_MARKED_ROLLBACK || getStatus() == Status.STATUS_PREPARED || getStatus() == Status.STATUS_COMMITTED || getStatus() == Status.STATUS_ROLLEDBACK ) )
    {
      throw new IllegalStateException( "Transaction does not began." );
    }

    this.status = Status.STATUS_ROLLING_BACK;
    Iterator itr = connectionMap.values().iterator();
    while ( itr.hasNext() )
    {
      Connection conn = (Connection) itr.next();
      try
      {
        // A failed rollback is ignored, so the remaining connections are still rolled back and
        // released and the status ends as ROLLEDBACK.
        conn.rollback();
      }
      catch ( Exception e )
      {
        // nothing to do
      }
      Collector.release( conn );

    }
    connectionMap.clear();

    this.status = Status.STATUS_ROLLEDBACK;
  }

  /**
   * Touches no connection now. The next commit sees MARKED_ROLLBACK and rolls back instead.
   */
  public void setRollbackOnly() throws IllegalStateException, SystemException
  {
    this.status = Status.STATUS_MARKED_ROLLBACK;
  }

  public void setTransactionTimeout( int seconds ) throws SystemException
  {
    throw new TransactionException( "not support method" );
  }

  public Transaction suspend() throws SystemException
  {
    throw new TransactionException( "not support method" );
  }

}
