/*
 * Gives each thread its own TortadorTransactionManager, kept in a ThreadLocal until the manager
 * releases itself. It also resolves DataSources by JNDI name for the managers' getConnection. The
 * manager class is read from the license settings on first use, and managers are created with
 * newInstance. If creation fails, a NoneTxManagerImpl is returned instead. DataSources are cached
 * in a Hashtable shared by all threads after their first lookup.
 */
package org.tortador.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.tortador.license.TortadorLicenseManager;
import org.tortador.license.TransactionInfo;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;
import org.tortador.util.JNDIHelper;

public class TortadorTxManagerFactory
{
  /**
   * Null until the first getInstance runs init; after that, all threads reuse the same class.
   */
  private static Class txManagerClass = null;
  private static Map dsMap = new Hashtable();

  /**
   * One manager per thread. Managers set this to null on release, so the next getInstance builds a
   * new one.
   */
  protected static ThreadLocal txManager = new ThreadLocal();

  private TortadorTxManagerFactory()
  {

  }

  private static void init()
  {
    txManagerClass = TortadorLicenseManager.getTransactionInfo().getTxManagerClass();
    if ( txManagerClass == null )
    {
      new TransactionInfo().setTransactionType( "TORTADOR" );
      txManagerClass = new TransactionInfo().getTxManagerClass();
    }
  }

  public static TortadorTransactionManager getInstance()
  {
    if ( txManagerClass == null )
    {
      init();
    }

    TortadorTransactionManager txManager = (TortadorTransactionManager) TortadorTxManagerFactory.txManager.get();

    if ( txManager == null )
    {
      try
      {
        txManager = (TortadorTransactionManager) txManagerClass.newInstance();
        TortadorTxManagerFactory.txManager.set( txManager );
      }
      catch ( InstantiationException e )
      {
        TortadorLoggerManager.getLogger().error( e );
        // The fallback is not stored in the thread-local. Each failing call therefore returns a
        // new manager with its own empty connection cache.
        return new NoneTxManagerImpl();
      }
      catch ( IllegalAccessException e )
      {
        TortadorLoggerManager.getLogger().error( e );
        return new NoneTxManagerImpl();
      }

    }

    return txManager;
  }

  /**
   * Goes through the current thread's manager, so repeated calls with one name reuse its cached
   * Connection until that manager releases it.
   */
  public static Connection getConnection( String dataSourceName )
  {
    return TortadorTxManagerFactory.getInstance().getConnection( dataSourceName );
  }
  
  protected static void releaseCurrentTransaction()
  {
    if ( txManager != null )
      txManager.set( null );
  }

  protected static Connection searchConnection( String dataSourceName )
  {
    Connection con = null;
    Context ctx = null;
    DataSource ds = null;
    try
    {
      // A cached DataSource skips JNDI. On a miss, the lookup result is cached before a connection
      // is taken, so it stays cached even if getConnection then throws.
      ds = (DataSource) dsMap.get( dataSourceName );
      if ( ds != null )
        con = ds.getConnection();
      else
      {
        ctx = JNDIHelper.getInitialContext();
        ds = (DataSource) ctx.lookup( dataSourceName );
        dsMap.put( dataSourceName, ds );
        con = ds.getConnection();
      }
    }
    catch ( NamingException e )
    {
      throw new TransactionException( e );
    }
    catch ( SQLException e )
    {
      throw new TransactionException( e );
    }
    finally
    {
      // Runs on every path, including a cache hit where ctx is still null.
      Collector.release( ctx );
    }

    return con;
  }

}
