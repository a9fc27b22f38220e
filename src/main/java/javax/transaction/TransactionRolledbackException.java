/*
 * RemoteException subclass with an optional message, so handlers catching RemoteException or
 * IOException also catch it.
 */
package javax.transaction;

import java.rmi.RemoteException;

public class TransactionRolledbackException extends RemoteException {
	private static final long serialVersionUID = -3142798139623020577L;
	public TransactionRolledbackException() {
		super();
	}
	public TransactionRolledbackException(String s) {
		super(s);
	}
}
