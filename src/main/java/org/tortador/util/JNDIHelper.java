package org.tortador.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.tortador.TortadorException;

public final class JNDIHelper {
    private static boolean blnPropLoaded = false;

	private JNDIHelper() {
	}

	/**
	 * Context를 생성한다.
	 * @return Context Context
	 * @throws NamingException
	 */
	public static Context getInitialContext() throws NamingException {
		return new InitialContext();
	}

	/**
	 * 설정된 내역을 lookup한다.
	 * @param strName String 등록된 이름
	 * @return Object Locator의 값(객체의 Reference)
	 */
	public static Object lookup(String strName) {
		// Returns null when the lookup fails. The context is released in every case.
		Context context = null;
		Object obj = null;

		try {
			context = getInitialContext();
			obj = context.lookup(strName);
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		finally {
			Collector.release(context);
		}

		return obj;
	}

	/**
	 * 설정된 내역을 String타입으로 리턴한다.
	 * @param strName String
	 * @return String
	 */
	public static String getString(String strName) {
		Object obj = lookup(strName);
		if(obj instanceof String) {
			try {
				// The bound string is treated as ISO-8859-1 characters carrying EUC-KR bytes and
				// decoded again. Missing or non-String values give null.
				return new String(((String)obj).getBytes("iso-8859-1"), "EUC-KR");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 주어진 이름에 객체를 바인딩한다.
	 * @param strName String
	 * @param obj Object
	 */
	public static void bind(String strName, Object obj) {
		Context context = null;

		try {
			context = getInitialContext();
			// rebind replaces any existing binding, and failures are rethrown as
			// TortadorException.
			context.rebind(strName, obj);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new TortadorException(e);
		}
		finally {
			Collector.release(context);
		}
	}


	/**
	 * Property이 설정된 값을 처리한다.
	 * @param strName String
	 * @return String 
	 */
	public static String getProperty(String strName) {
		Context context = null;
		String value = null;
		try {
			context = getInitialContext();
			// Reads the environment of a new InitialContext, not a bound name.
			value = (String)context.getEnvironment().get(strName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
		    Collector.release(context);
        }
		return value;
	}
    /**
     * @return boolean
     */
    public static boolean hasPropLoaded() {
        return blnPropLoaded;
    }

}
