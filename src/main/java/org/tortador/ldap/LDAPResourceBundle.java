/*
 * Exposes LDAP connection settings from the "ldap" resource bundle through static getters, each
 * looking up one fixed key. One instance is created eagerly at class initialization, so the bundle
 * is loaded once. ResourceBundle.getString throws MissingResourceException when a key is absent,
 * so every getter fails rather than returning null.
 */
package org.tortador.ldap;

import java.io.Serializable;
import java.util.ResourceBundle;

public class LDAPResourceBundle implements Serializable {
	static final long serialVersionUID = 6535923797819553514L;
	final ResourceBundle ldapBundle;

	/**
	 * If the bundle cannot be found, the exception surfaces as ExceptionInInitializerError on
	 * first use of the class.
	 */
	private static LDAPResourceBundle resourceBundle = new LDAPResourceBundle();

	private LDAPResourceBundle() {
		ldapBundle = ResourceBundle.getBundle("ldap");
	}

	private static LDAPResourceBundle getInstance() {
		return resourceBundle;
	}

	public static String getINITIAL_CONTEXT_FACTORY() {
		return getInstance().ldapBundle
				.getString("initial.context.factory");
	}

	public static String getLDAP_GROUP_BASE() {
		return getInstance().ldapBundle
				.getString("ldap.group.base");
	}

	public static String getLDAP_HOST() {
		return getInstance().ldapBundle.getString("ldap.host");
	}

	public static String getLDAP_PORT() {
		return getInstance().ldapBundle.getString("ldap.port");
	}

	public static String getLDAP_HOST_URL() {
		return getInstance().ldapBundle.getString("ldap.host.url");
	}

	public static String getLDAP_SEARCH_BASE() {
		return getInstance().ldapBundle
				.getString("ldap.search.base");
	}

	public static String getLDAP_USER_SEARCH_BASE() {
		return getInstance().ldapBundle
				.getString("ldap.user.search.base");
	}

	public static String getMANAGER_CN() {
		return getInstance().ldapBundle
				.getString("manager.cn");
	}

	public static String getMANAGER_DN() {
		return getInstance().ldapBundle.getString("manager.dn");
	}

	public static String getMANAGER_PASSWORD() {
		return getInstance().ldapBundle
				.getString("manager.password");
	}

	/**
	 * The looked-up key is spelled "sercurity.authentication", so the properties file must use
	 * that exact spelling.
	 */
	public static String getSERCURITY_AUTHENTICATION() {
		return getInstance().ldapBundle
				.getString("sercurity.authentication");
	}

	/**
	 * Lookup for any key without a dedicated getter; it throws the same exception when the key is
	 * missing.
	 */
	public static String getProperty(String attributeName) {
		return getInstance().ldapBundle.getString(attributeName);
	}
}
