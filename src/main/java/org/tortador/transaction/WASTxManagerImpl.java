/*
 * Transaction manager that hands begin, commit, rollback, status, timeouts and rollback-only to a
 * container UserTransaction found through JNDI. It also caches one auto-commit-off connection per
 * data source name. The constructor looks up the configured JNDI name or, when none is configured,
 * tries a list of candidate names and records the first that resolves. Commit and rollback release
 * every cached connection and clear this thread's manager from the factory in a finally block, so
 * this happens even when the container call throws. Sub-transactions, suspend and resume throw
 * TransactionException.
 */
package org.tortador.transaction;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

import org.tortador.license.TortadorLicenseManager;
import org.tortador.license.TransactionInfo;
import org.tortador.util.Collector;
import org.tortador.util.JNDIHelper;

public class WASTxManagerImpl implements TortadorTransactionManager
{
  /**
   * Set once by the constructor and never null afterwards, since construction fails without it.
   */
  private UserTransaction wasTx;
  private Map connectionMap = null;

  protected WASTxManagerImpl()
  {
    this.connectionMap = new HashMap();
    Context ctx = null;
    TransactionInfo info = TortadorLicenseManager.getTransactionInfo();
    try
    {
      ctx = JNDIHelper.getInitialContext();
      // When a name is configured, only that name is tried. Otherwise the first candidate that
      // resolves is saved with setUserTransactionJNDIName.
      if ( info.getUserTransactionJNDIName() == null )
      {
        Object obj = null;
        for ( int i = 0; i < TransactionInfo.userTransactionJNDINames.length; i++ )
        {
          try
          {
            obj = ctx.lookup( TransactionInfo.userTransactionJNDINames[i] );
          }
          catch ( NamingException e )
          {
            // An unbound name is skipped, and the loop tries the next candidate.
            continue;
          }
          if ( obj != null )
          {
            info.setUserTransactionJNDIName( TransactionInfo.userTransactionJNDINames[i] );
            this.wasTx = (UserTransaction) obj;
            break;
          }
        }
      }
      else
      {
        this.wasTx = (UserTransaction) ctx.lookup( info.getUserTransactionJNDIName() );
      }
    }
    catch ( Exception e )
    {
      // Any failure, such as a failed lookup of a configured name or a failed cast, is reported
      // with this fixed message.
      throw new TransactionException( "Can not find UserTransaction in JNDI." );
    }
    finally
    {
      Collector.release( ctx );
    }

    // Reached when every candidate failed or resolved to null, so construction cannot finish
    // without a UserTransaction.
    if ( this.wasTx == null )
    {
      throw new TransactionException( "Can not find UserTransaction in JNDI." );
    }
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
        // If auto-commit cannot be turned off, the new connection is released and not cached.
        con.setAutoCommit( false );
      }
      catch ( Exception e )
      {
        Collector.release( con );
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
    // The next getInstance on this thread builds a new manager, whose constructor repeats the JNDI
    // lookup.
    TortadorTxManagerFactory.txManager.set( null );
  }

  public void begin() throws NotSupportedException, SystemException
  {
    this.wasTx.begin();
  }

  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException, IllegalStateException,
      SystemException
  {
    // The finally block releases connections even if the container commit throws, ending this
    // manager's use on the thread either way.
    try
    {
      this.wasTx.commit();
    }
    finally
    {
      releaseTransaction();
    }
  }

  public int getStatus() throws SystemException
  {
    return this.wasTx.getStatus();
  }

  public Transaction getTransaction() throws SystemException
  {
    throw new TransactionException( "not support method." );
  }

  public void resume( Transaction transaction ) throws InvalidTransactionException, IllegalStateException, SystemException
  {
    throw new TransactionException( "not support method." );

  }

  /**
   * As with commit, connections are released and the thread's manager cleared even if the
   * container rollback throws.
   */
  public void rollback() throws IllegalStateException, SecurityException, SystemException
  {
    try
    {
      this.wasTx.rollback();
    }
    finally
    {
      releaseTransaction();
    }
  }

  /**
   * Only marks the container transaction; cached connections are left as they are.
   */
  public void setRollbackOnly() throws IllegalStateException, SystemException
  {
    this.wasTx.setRollbackOnly();
  }

  public void setTransactionTimeout( int seconds ) throws SystemException
  {
    this.wasTx.setTransactionTimeout( seconds );
  }

  public Transaction suspend() throws SystemException
  {
    throw new TransactionException( "not support method." );
  }

}
