/*
 * Extends RemoteException rather than Exception, so handlers catching RemoteException or
 * IOException also catch it; the message is optional.
 */
package javax.transaction;

import java.rmi.RemoteException;

public class InvalidTransactionException extends RemoteException {
	private static final long serialVersionUID = 3597320220337691496L;
	public InvalidTransactionException() {
		super();
	}
	public InvalidTransactionException(String s){
		super (s);
	}
}
