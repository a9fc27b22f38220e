/*
 * Holds one shared instance carrying the license fields and the verification code set by
 * Authenticator, and judges each request against them. getVerify returns the stored code unless it
 * is 1. In that case it checks the request host, the local MAC list and the certify/expire date
 * window in that order, and the first failure decides the result. Setters turn blank input into
 * null or 0 before storing.
 */
package org.tortador.license;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.tortador.license.mac.MacGetter;
import org.tortador.license.mac.MacGetterFactory;
import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;

public class CertificateVerifier {
	/**
	 * Stays 8 until setVerifyType is called, so requests before establishVerifyCode get 8.
	 */
	private int verifyType = 8;

	private String macAddress = null;
	private String hostAddress = null;
	
	/**
	 * Both dates are eight-digit yyyyMMdd integers compared numerically, and 0 means no limit.
	 */
	private int expireDate = 0;
	private int certifyDate = 0;

	/**
	 * Local MAC addresses, filled only by setMacAddress.
	 */
	private List wasMacAddr = null;

	private static CertificateVerifier checker;

	static {
		checker = null;
		checker = new CertificateVerifier();
	}

	private static boolean isNullOrEmpty(String value) {
		if (value == null) {
			return true;
		}

		value = value.trim();

		if ("".equals(value)) {
			return true;
		}
		return false;
	}

	protected static void setVerifyType(int verifyType) {
		checker.verifyType = verifyType;
	}

	/**
	 * A non-blank value triggers a lookup of the local MAC addresses. With no MacGetter available
	 * the list is empty, so any required address then fails.
	 */
	protected static void setMacAddress(String value) {
		if (isNullOrEmpty(value)) {
			checker.macAddress = null;
			checker.wasMacAddr = new ArrayList();
		} else {
			checker.macAddress = value;

			List list = null;

			MacGetter mac = MacGetterFactory.getMacGetter();

			if (mac != null) {
				list = mac.getMacAddress();
			} else {
				list = new ArrayList();
			}

			checker.wasMacAddr = list;
		}
	}

	protected static void setHostAddress(String value) {
		if (isNullOrEmpty(value)) {
			value = null;
		}
		checker.hostAddress = value;
	}

	/**
	 * Non-blank text is parsed untrimmed, so surrounding spaces or non-digits throw
	 * NumberFormatException.
	 */
	protected static void setExpireDate(String value) {
		if (isNullOrEmpty(value)) {
			value = "0";
		}
		int intValue = Integer.parseInt(value);
		checker.expireDate = intValue;
	}

	protected static void setCertifyDate(String value) {
		if (isNullOrEmpty(value)) {
			value = "0";
		}

		int intValue = Integer.parseInt(value);
		checker.certifyDate = intValue;
	}

	/**
	 * Returns the stored code unless it is 1. Otherwise it returns 6 when no limits are set, 5 on
	 * a host mismatch, 3 on a missing MAC address, 4 outside the date window, and 1 when all
	 * checks pass.
	 */
	public static int getVerify(HttpServletRequest request) {
		TortadorLogger log = TortadorLoggerManager.getLogger();

		if(checker.verifyType == 1)
		{
			String requestHost = request.getRequestURL().toString();

			if (requestHost.startsWith("http://")) {
				requestHost = requestHost.substring("http://".length());
			} else if (requestHost.startsWith("https://")) {
				requestHost = requestHost.substring("https://".length());
			}
			
			int index = requestHost.indexOf("/");
	
			if (index != -1) {
				requestHost = requestHost.substring(0, index);
			}
	
			index = requestHost.indexOf(":");
	
			if (index != -1) {
				requestHost = requestHost.substring(0, index);
			}
			
			String hostAddress = checker.hostAddress;
			String macAddress = checker.macAddress;
			int certifyDate = checker.certifyDate;
			int expireDate = checker.expireDate;
	
			if ((hostAddress == null) && (macAddress == null)&& (certifyDate == 0)&& (expireDate == 0)) {
				return 6;
			}
	
			log.debug("Host check : " + hostAddress + " & " + requestHost);			
			if ((hostAddress != null) && (!(hostAddress.equals(requestHost)))) {
				return 5;
			}
			
			List wasMacAddr = checker.wasMacAddr;
			StringBuffer macAddr = new StringBuffer();
			macAddr.append("======================");
	
			log.debug("Mac Address check : "+ macAddress);
			for (int j = 0; j < wasMacAddr.size(); j++) {
				macAddr.append("\n");
				macAddr.append(wasMacAddr.get(j));
			}
			
			macAddr.append("\n============================================\n");
	
			log.debug("\nlocal mac address list"+macAddr.toString());
			
			// Membership uses exact, case-sensitive string equality.
			if ((macAddress != null) && (!(wasMacAddr.contains(macAddress)))) {
				return 3;
			}
			
			Date today = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String todayStr = sdf.format(today);
			// Today as a yyyyMMdd integer, so numeric order matches calendar order.
			int now = Integer.parseInt(todayStr);
	
			log.debug("Certify Date check : " + certifyDate);
			if(certifyDate != 0)
			{
				// Any day before the certify date is rejected.
				if((now < certifyDate))
				{
					return 4;
				}
			}
			
			log.debug("Expire Date check : " + expireDate);
			if(expireDate != 0)
			{
				// The expire date itself still passes, and only later days fail.
				if((now > expireDate))
				{
					return 4;
				}
			}
			
			return 1;
		}
		else
		{
			return checker.verifyType;
		}
	}
}
