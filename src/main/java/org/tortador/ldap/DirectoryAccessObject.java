/*
 * Prepares one LDAP operation on top of BasicLDAPController and runs it. Callers set a mode, the
 * cn, attributes and a condition, then call execute, which sends the work to the matching
 * inherited operation. The condition is the search scope for searches and the modification
 * operator for modify modes. Attributes build up across addAttribute calls until clearObject
 * resets them together with the search filter. Search results are kept for getSearchResult rather
 * than returned.
 */
package org.tortador.ldap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

public final class DirectoryAccessObject extends BasicLDAPController {

	/**
	 * Case-insensitive set filled by addAttribute and sent on insert or modify.
	 */
	private Attributes attrs;
	private int objectMode;
	private int condition;

	private Collection searchResult;

	/**
	 * objectMode stays 0 here, which matches no case in execute, so execute returns false until a
	 * mode is set.
	 */
	public DirectoryAccessObject() {
		attrs = new BasicAttributes(true);
	}

	public DirectoryAccessObject(int type) {
		objectMode = type;
		attrs = new BasicAttributes(true);
	}

	public void setExecuteCondition(int condition) {
		this.condition = condition;
	}

	public void setObjectMode(int type) {
		objectMode = type;
	}

	public Collection getSearchResult() {
		return searchResult;
	}

	public void addAttribute(String key, String value) {
		String userValue[] = new String[1];
		userValue[0] = value;

		addAttribute(key, userValue);
	}

	/**
	 * The key is lowercased, and attrs.put replaces any attribute with the same id, so repeating a
	 * key overwrites its values rather than merging them.
	 */
	public void addAttribute(String key, String[] values) {
		Attribute item = new BasicAttribute(key.toLowerCase());

		for (int i = 0; i < values.length; i++) {
			item.add(values[i]);
		}

		attrs.put(item);
	}

	/**
	 * Uses getSearchCondition, which falls back to a cn filter when none is built, with default
	 * SearchControls count and time limits of 0, meaning no limit.
	 */
	public NamingEnumeration searchContexts() throws Exception {
		NamingEnumeration all = null;

		Exception ex = null;

		SearchControls sc = new SearchControls();
		sc.setSearchScope(condition);

		intializeContext(USER_SEARCH_MODE);

		try {
			all = getContext().search(LDAPResourceBundle.getLDAP_SEARCH_BASE(),
					getSearchCondition(), sc);
		} catch (Exception e) {
			ex = e;
			e.printStackTrace();
		} finally {

			closeContext();
		}
		if (ex != null) {
			throw ex;
		}

		return all;
	}

	/**
	 * Returns true only when the mode matches a handled constant and the call does not throw;
	 * exceptions are printed and rethrown.
	 */
	public boolean execute() throws Exception {
		boolean execute = false;

		try {
			switch (objectMode) {
			case USER_INSERT_MODE:
				createSubContext(cn, attrs);
				execute = true;
				break;

			case USER_DELETE_MODE:
				destroySubContext(cn);
				execute = true;
				break;

			case USER_SEARCH_MODE:
				// Each result entry is a Map of attribute id to that attribute's first value.
				searchResult = searchContexts(condition, getSearchCondition());
				execute = true;
				break;

			case USER_MODIFY_MODE:
			case GROUP_ATT_MODIFY_MODE:
				// objectMode doubles as the connection mode, so GROUP_ATT_MODIFY_MODE connects
				// under the group base and USER_MODIFY_MODE under the search base.
				modifyAllAttributeReplace(objectMode, cn, condition, attrs);
				execute = true;
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return execute;
	}

	/**
	 * cn, condition and searchResult are left as they were.
	 */
	public void clearObject(int mode) {
		objectMode = mode;
		attrs = new BasicAttributes(true);

		resetSearchCondition();
	}

	/**
	 * Stops at the first map holding userKey and returns its value only if it is a String.
	 * Example: [{mail=x},{cn=5},{cn="a"}] with "cn" yields null, because the second map ends the
	 * scan.
	 */
	public static String getUserData(HashMap[] result, String userKey) {
		String userValue = null;
		boolean stopLoop = false;
		for (int i = 0; i < result.length; i++) {
			Set keys = result[i].keySet();
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();

				if (!userKey.equals(key)) {
					continue;
				}
				if (result[i].get(key) instanceof String)
					userValue = (String) result[i].get(key);
				stopLoop = true;

				break;
			}

			if (stopLoop) {
				break;
			}
		}
		return userValue;
	}
}
