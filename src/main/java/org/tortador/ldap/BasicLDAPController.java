package org.tortador.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class BasicLDAPController implements LDAPController {

	public static final int USER_SEARCH_MODE = 1;
	public static final int USER_MODIFY_MODE = 2;
	public static final int USER_INSERT_MODE = 3;
	public static final int USER_DELETE_MODE = 4;
	public static final int GROUP_ATT_MODIFY_MODE = 5;

	private long searchCountLimit = 1000;
	private int searchTimeout = 30000;
	private StringBuffer strSearchCondition = new StringBuffer();

	public static final String FILTER_OR = "|";
	public static final String FILTER_AND = "&";

	protected String cn;
	private DirContext context;

	public void setCn(String cn) {
		this.cn = cn;
	}

	@Override
	public void createSubContext(String cn, Attributes attr) throws Exception {
		intializeContext(USER_INSERT_MODE);
		try {
			context.createSubcontext("cn=" + cn, attr);
		} finally {
			closeContext();
		}
	}

	@Override
	public void destroySubContext(String cn) throws Exception {
		intializeContext(USER_DELETE_MODE);
		try {
			context.destroySubcontext("cn=" + cn);
		} finally {
			closeContext();
		}
	}

	@Override
	public void modifyAttributes(int connectionMode, String userCn,
			ModificationItem[] modifyAtt) throws Exception {
		intializeContext(connectionMode);
		try {
			context.modifyAttributes("cn=" + userCn, modifyAtt);
		} finally {
			closeContext();
		}
	}

	@Override
	public void modifyAllAttributeReplace(int connectionMode, String userCn,
			int replaceOperator, Attributes attrs) throws Exception {
		intializeContext(connectionMode);
		try {
			context.modifyAttributes("cn=" + userCn, replaceOperator, attrs);
		} finally {
			closeContext();
		}
	}

	@Override
	public Collection searchContexts(int searchScope, String searchCondition)
			throws Exception {
		Collection result = null;
		Exception ex = null;

		SearchControls sc = new SearchControls();
		sc.setSearchScope(searchScope);
		sc.setCountLimit(getSearchCountLimit());
		sc.setTimeLimit(getSearchTimeout());

		intializeContext(USER_SEARCH_MODE);

		NamingEnumeration all = null;
		try {
			all = context.search(LDAPResourceBundle.getLDAP_SEARCH_BASE(),
					searchCondition, sc);

			if (all == null) {
				return null;
			}

			result = new ArrayList();
			while (all.hasMore()) {
				SearchResult searchResult = (SearchResult) all.next();

				Attributes attrs = searchResult.getAttributes();
				NamingEnumeration ids = attrs.getIDs();

				Map map = new HashMap();
				while (ids.hasMoreElements()) {
					String key = (String) ids.next();
					Attribute item = attrs.get(key);
					map.put(item.getID(), item.get());
				}

				result.add(map);
			}
		} catch (Exception e) {
			ex = e;
			e.printStackTrace();
		} finally {
			try {
				all.close();
			} catch (Exception e) {
			}
			closeContext();
		}
		if (ex != null) {
			throw ex;
		}

		return result;
	}

	protected void intializeContext(int type) throws Exception {
		if (context != null) {
			closeContext();
		}

		Hashtable phs = new Hashtable();

		switch (type) {
		case USER_SEARCH_MODE:
			phs.put(Context.PROVIDER_URL, LDAPResourceBundle.getLDAP_HOST_URL());
			break;

		case USER_INSERT_MODE:
			phs.put(Context.PROVIDER_URL, LDAPResourceBundle.getLDAP_HOST_URL()
					+ "/" + LDAPResourceBundle.getLDAP_SEARCH_BASE());
			break;

		case USER_DELETE_MODE:
			phs.put(Context.PROVIDER_URL, LDAPResourceBundle.getLDAP_HOST_URL()
					+ "/" + LDAPResourceBundle.getLDAP_SEARCH_BASE());
			break;

		case USER_MODIFY_MODE:
			phs.put(Context.PROVIDER_URL, LDAPResourceBundle.getLDAP_HOST_URL()
					+ "/" + LDAPResourceBundle.getLDAP_SEARCH_BASE());
			break;

		case GROUP_ATT_MODIFY_MODE:
			phs.put(Context.PROVIDER_URL, LDAPResourceBundle.getLDAP_HOST_URL()
					+ "/" + LDAPResourceBundle.getLDAP_GROUP_BASE());
			break;

		default:
			break;
		}

		phs.put(Context.INITIAL_CONTEXT_FACTORY,
				LDAPResourceBundle.getINITIAL_CONTEXT_FACTORY());
		phs.put(Context.SECURITY_AUTHENTICATION,
				LDAPResourceBundle.getSERCURITY_AUTHENTICATION());
		phs.put(Context.SECURITY_PRINCIPAL, LDAPResourceBundle.getMANAGER_DN());
		phs.put(Context.SECURITY_CREDENTIALS,
				LDAPResourceBundle.getMANAGER_PASSWORD());

		context = new InitialDirContext(phs);
	}

	protected void closeContext() throws Exception {
		if (context != null) {
			try {
				context.close();
				context = null;
			} catch (NamingException ne) {
				ne.printStackTrace();
				context = null;
				throw ne;
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public Attributes getAttributes(Map attributes) {
		Attributes attr = new BasicAttributes(true);

		Set names = attributes.keySet();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();

			Object me = attributes.get(name);

			Attribute attribute = new BasicAttribute(name
					.toLowerCase());
			if (me instanceof String) {
				attribute.add(me);
			} else if (me instanceof String[]) {
				String[] value = (String[]) me;
				for (int i = 0; i < value.length; i++) {
					attribute.add(value[i]);
				}
			} else {
				continue;
			}

			attr.put(attribute);
		}

		return attr;
	}

	// Appends "(key=value))" and prefixes "(op", wrapping the existing filter.
	public void addSearchCondition(String searchKey, String searchValue,
			String op) {
		strSearchCondition.append("(").append(searchKey).append("=").append(
				escapeFilterValue(searchValue)).append(")").append(")");

		strSearchCondition.insert(0, "(" + op);
	}

	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	protected String getSearchCondition() {
		String searchContext = strSearchCondition.toString();
		if (searchContext == null || "".equals(searchContext)) {
			addSearchCondition("cn", cn, FILTER_AND);
		}

		return strSearchCondition.toString();
	}

	protected void resetSearchCondition() {
		strSearchCondition.delete(0, strSearchCondition.length());
	}

	public void setSearchCountLimit(long searchCountLimit) {
		this.searchCountLimit = searchCountLimit;
	}

	public long getSearchCountLimit() {
		return searchCountLimit;
	}

	public void setSearchTimeout(int searchTimeout) {
		this.searchTimeout = searchTimeout;
	}

	public int getSearchTimeout() {
		return searchTimeout;
	}

	protected DirContext getContext() {
		return context;
	}
}
