/*
 * Checked exception with a public errorCode, left at 0 except by the int constructor.
 */
package javax.transaction;

public class SystemException extends Exception {
    public int errorCode;
	private static final long serialVersionUID = 8615483418828223571L;
	public SystemException() {
		super();
	}
	public SystemException(String s) {
		super(s);
	}
	public SystemException(int errcode){
		super();
		errorCode = errcode;
	}
}
