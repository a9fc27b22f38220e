/*
 * Nested sub-transaction created by TortadorTxManagerImpl.getTransaction, built on savepoints of
 * the manager's open connections rather than on XA resources. Each one records as its parent the
 * transaction that was on top of the manager's stack when it was created. Commit releases its
 * savepoints and rollback returns each connection to them. Either way, the manager first pops it
 * and every transaction opened after it from the stack. Both operations refuse to run once any
 * ancestor has left the active state. Resource enlistment, synchronizations, status and
 * rollback-only all throw.
 */
package org.tortador.transaction;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class TortadorTransaction implements Transaction
{
  /**
   * Local status codes, separate from javax.transaction.Status; a new transaction starts as
   * ACTIVE.
   */
  protected static final int TORTADOR_TRANSACTION_STATUS_ACTIVE = 1;
  protected static final int TORTADOR_TRANSACTION_STATUS_COMMITED = 2;
  protected static final int TORTADOR_TRANSACTION_STATUS_ROLLBACKED = 3;

  private int txStatus = TORTADOR_TRANSACTION_STATUS_ACTIVE;
  private TortadorTxManagerImpl txManager;
  private TortadorSavepoint savepoint;
  /**
   * Null for an outermost sub-transaction; otherwise the transaction that was on top of the
   * manager's stack at creation.
   */
  private TortadorTransaction parentTx;
  private String name;

  protected void setName( String name )
  {
    this.name = name;
  }

  protected String getName()
  {
    return name;
  }

  /**
   * The manager supplies savepoints taken on its connections at creation time. Connections opened
   * later add their own savepoints to the same TortadorSavepoint.
   */
  protected TortadorTransaction( TortadorTxManagerImpl txManager, TortadorSavepoint savepoint )
  {
    this.txManager = txManager;
    this.savepoint = savepoint;
  }

  /**
   * Walks the parent chain recursively. For a chain A, B, C with C innermost,
   * C.isAllParentsActive() is true only if both B and A are still ACTIVE.
   */
  protected boolean isAllParentsActive()
  {
    if ( this.parentTx == null )
    {
      return true;
    }

    if ( this.parentTx.getTxStatus() == TORTADOR_TRANSACTION_STATUS_ACTIVE && this.parentTx.isAllParentsActive() )
    {
      return true;
    }

    return false;
  }

  protected int getTxStatus()
  {
    return this.txStatus;
  }

  protected TortadorSavepoint getSavepoint()
  {
    return savepoint;
  }

  public boolean delistResource( XAResource resource, int flag ) throws IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method" );
  }

  public boolean enlistResource( XAResource resource ) throws RollbackException, IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method" );
  }

  public int getStatus() throws SystemException
  {
    throw new TransactionException( "not support method" );
  }

  public void registerSynchronization( Synchronization synchronization ) throws RollbackException, IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method" );
  }

  /**
   * Writes no data. It only releases this transaction's savepoints, so the work stays pending
   * until the manager's own commit or rollback.
   */
  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException, IllegalStateException, SystemException
  {
    if ( !isAllParentsActive() )
    {
      throw new TransactionException( "Already commited or rollbacked parent transaction." );
    }

    txManager.releaseSavepoint( this );
    // Set only after the manager call returns.
    this.txStatus = TORTADOR_TRANSACTION_STATUS_COMMITED;
  }

  /**
   * Undoes work back to this transaction's savepoints on each connection. The connections stay
   * open and the outer work continues.
   */
  public void rollback() throws IllegalStateException, SystemException
  {
    if ( !isAllParentsActive() )
    {
      throw new TransactionException( "Already commited or rollbacked parent transaction." );
    }

    txManager.rollbackSavepoint( this );
    // Set only after the manager call returns. If a savepoint rollback throws, this transaction
    // stays ACTIVE.
    this.txStatus = TORTADOR_TRANSACTION_STATUS_ROLLBACKED;
  }

  public void setRollbackOnly() throws IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method" );
  }

  protected void setParentTx( TortadorTransaction parent )
  {
    this.parentTx = parent;
  }

}
