/*
 * RemoteException subclass, so RemoteException or IOException handlers catch it; the message is
 * optional.
 */
package javax.transaction;

import java.rmi.RemoteException;

public class TransactionRequiredException extends RemoteException {
	private static final long serialVersionUID = -1898806419937446439L;
	public TransactionRequiredException() {
		super();
	}
	public TransactionRequiredException(String s){
		super(s);
	}

}
