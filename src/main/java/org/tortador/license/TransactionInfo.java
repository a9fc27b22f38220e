/*
 * Maps a configured transaction type name to a transaction manager implementation class, alongside
 * a default data source name and a user-transaction JNDI name. A static map filled at class load
 * links each of the three type constants to an implementation class. setTransactionType resolves
 * the name without regard to case and falls back to the Tortador class for an unknown name. The
 * chosen Class is only stored and returned, never instantiated here.
 */
package org.tortador.license;

import java.util.HashMap;
import java.util.Map;

import org.tortador.transaction.NoneTxManagerImpl;
import org.tortador.transaction.TortadorTxManagerImpl;
import org.tortador.transaction.WASTxManagerImpl;

/**
 * 定义的Transaction Type:<br>
 * WAS<br>
 * TORTADOR<br>
 * NONE<br>
 *
 */
public class TransactionInfo {

    /**
     * Websphere Transaction Manager Implementation
     */
    public final static String TRANSACTION_TYPE_WAS = "WAS";

    /**
     * Tortador Transaction Manager Implementation
     */
    public final static String TRANSACTION_TYPE_TORTADOR = "TORTADOR";

    /**
     * None Transaction Manager Implementation
     */
    public final static String TRANSACTION_TYPE_NONE = "NONE";

    /**
     * Default Transaction Manager Type
     */
    public final static String TRANSACTION_TYPE_DEFAULT = TRANSACTION_TYPE_TORTADOR;

    /**
     * Static and shared by all instances; its keys are the upper-case constants, which is why
     * lookups upper-case the input.
     */
    private static Map txMap = new HashMap();

    /**
     * Null until setTransactionType is called.
     */
    private Class txManagerClass;

    private String defaultDSName;

    /**
     * Public list of candidate JNDI names; the chosen name is held separately through
     * setUserTransactionJNDIName.
     */
    public final static String[] userTransactionJNDINames = new String[] {
            "java:comp/UserTransaction", "java:comp/env/UserTransaction",
            "UserTransaction" };

    private String userTransactionJNDIName;

    public String getUserTransactionJNDIName() {
        return userTransactionJNDIName;
    }

    public void setUserTransactionJNDIName(final String userTransactionJNDIName) {
        this.userTransactionJNDIName = userTransactionJNDIName;
    }

    public Class getTxManagerClass() {
        return txManagerClass;
    }

    public void setTransactionType(final String transactionType) {
        // Example: "was" becomes "WAS" and selects WASTxManagerImpl, while "xa" finds nothing and
        // falls back to TortadorTxManagerImpl; a null type throws NullPointerException at
        // toUpperCase.
        txManagerClass = (Class) txMap.get(transactionType.toUpperCase());

        if (txManagerClass == null) {
            txManagerClass = (Class) txMap.get(TRANSACTION_TYPE_TORTADOR);
        }
    }

    public String getDefaultDSName() {
        return defaultDSName;
    }

    public void setDefaultDSName(final String defaultDSName) {
        this.defaultDSName = defaultDSName;
    }

    static {
        txMap.put(TRANSACTION_TYPE_TORTADOR, TortadorTxManagerImpl.class);
        txMap.put(TRANSACTION_TYPE_WAS, WASTxManagerImpl.class);
        txMap.put(TRANSACTION_TYPE_NONE, NoneTxManagerImpl.class);
    }
}
