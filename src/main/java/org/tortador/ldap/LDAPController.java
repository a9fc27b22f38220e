/*
 * Contract for directory operations keyed by common name. It creates and destroys entries and
 * changes attributes, either through modification items or through one operator applied to a whole
 * attribute set. It also runs searches that return a Collection.
 */
package org.tortador.ldap;

import java.util.Collection;

import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

public interface LDAPController {

	public void createSubContext(String userCn, Attributes attr)
			throws Exception;

	public void destroySubContext(String userCn) throws Exception;

	public void modifyAttributes(int connectionMode, String userCn,
			ModificationItem[] modifyAtt) throws Exception;

	public void modifyAllAttributeReplace(int connectionMode, String userCn,
			int replaceOperator, Attributes attrs) throws Exception;

	public Collection searchContexts(int searchScope, String searchCondition)
			throws Exception;

}
