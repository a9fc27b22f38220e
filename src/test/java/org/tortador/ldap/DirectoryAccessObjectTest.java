/*
 * Runs DirectoryAccessObject against an UnboundID in-memory LDAP server built from the host, port,
 * manager credentials and search base that LDAPResourceBundle supplies, and checks
 * BasicLDAPController's filter and attribute building without a server. One DAO is reused for
 * insert, search, modify and delete. clearObject switches its mode, then conditions or attributes
 * are set and execute runs, so each step has to begin with clearObject.
 */
package org.tortador.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

class DirectoryAccessObjectTest {

	/**
	 * Runs a subtree search on one cn and returns the entries, each read as a Map of attribute
	 * name to value. clearObject comes first so that attributes from the previous mode don't carry
	 * into the search.
	 */
	private static Collection search(DirectoryAccessObject dao, String cn) throws Exception {
		dao.clearObject(BasicLDAPController.USER_SEARCH_MODE);
		dao.setExecuteCondition(SearchControls.SUBTREE_SCOPE);
		dao.addSearchCondition("cn", cn, BasicLDAPController.FILTER_AND);
		dao.execute();
		return dao.getSearchResult();
	}

	@Test
	void insertSearchModifyAndDelete() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=tortador,dc=org");
		// The manager DN and password that the DAO binds with are registered as valid credentials
		// on the server.
		config.addAdditionalBindCredentials(LDAPResourceBundle.getMANAGER_DN(), LDAPResourceBundle.getMANAGER_PASSWORD());
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName(LDAPResourceBundle.getLDAP_HOST()), Integer.parseInt(LDAPResourceBundle.getLDAP_PORT()), null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// The root entry and the search base have to exist before a user entry can be added
		// beneath them.
		server.add("dn: dc=tortador,dc=org", "objectClass: top", "objectClass: domain", "dc: tortador");
		server.add("dn: " + LDAPResourceBundle.getLDAP_SEARCH_BASE(), "objectClass: top", "objectClass: organizationalUnit", "ou: users");
		server.startListening();
		try {
			DirectoryAccessObject dao = new DirectoryAccessObject(BasicLDAPController.USER_INSERT_MODE);
			// The later modify and delete run without another setCn, so the cn set here outlives
			// clearObject.
			dao.setCn("kim");
			// A multi-valued attribute is passed as a String array.
			dao.addAttribute("objectClass", new String[] { "top", "person" });
			dao.addAttribute("cn", "kim");
			dao.addAttribute("sn", "Kim");
			assertTrue(dao.execute());

			Map entry = (Map) search(dao, "kim").iterator().next();
			assertEquals("Kim", entry.get("sn"));

			dao.clearObject(BasicLDAPController.USER_MODIFY_MODE);
			// The DirContext constant REPLACE_ATTRIBUTE chooses how the modify applies the new sn
			// value.
			dao.setExecuteCondition(DirContext.REPLACE_ATTRIBUTE);
			dao.addAttribute("sn", "Park");
			dao.execute();
			assertEquals("Park", ((Map) search(dao, "kim").iterator().next()).get("sn"));

			dao.clearObject(BasicLDAPController.USER_DELETE_MODE);
			dao.execute();
			// After delete the search still succeeds but finds no entry.
			assertEquals(0, search(dao, "kim").size());

			// a search that fails is reported, not returned as a result
			server.delete(LDAPResourceBundle.getLDAP_SEARCH_BASE());
			// With the base gone, the LDAP error surfaces as NameNotFoundException from both
			// execute and searchContexts.
			assertThrows(NameNotFoundException.class, () -> search(dao, "kim"));
			assertThrows(NameNotFoundException.class, () -> dao.searchContexts());
		} finally {
			// shutDown(true) also closes client connections, which frees the port for other tests.
			server.shutDown(true);
		}
	}

	@Test
	void searchConditionsAreEscapedAndNested() {
		BasicLDAPController controller = new BasicLDAPController();
		// The RFC 4515 filter specials are hex-escaped: * becomes \2a, ( becomes \28, ) becomes
		// \29 and the backslash becomes \5c.
		controller.addSearchCondition("cn", "a*(b)\\", BasicLDAPController.FILTER_AND);
		controller.addSearchCondition("sn", "Kim", BasicLDAPController.FILTER_OR);
		// Each added condition wraps the filter built so far, so the AND group holding cn ends up
		// nested inside an OR with sn.
		assertEquals("(|(&(cn=a\\2a\\28b\\29\\5c))(sn=Kim))", controller.getSearchCondition());

		Map values = new HashMap();
		values.put("Mail", "kim@example.org");
		values.put("phone", new String[] { "1", "2" });
		values.put("age", new Integer(3));
		// Only the String and the String array become attributes and the Integer is left out, so
		// the size is 2. The array gives one attribute with two values.
		Attributes attributes = controller.getAttributes(values);
		assertEquals(2, attributes.size());
		assertEquals(2, attributes.get("phone").size());
		// Lookup by name ignores case, and the stored ID is the lower-cased key mail rather than
		// Mail.
		assertEquals("mail", attributes.get("MAIL").getID());
	}
}
