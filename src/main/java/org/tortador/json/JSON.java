/*
 * Declares one accessor that yields an implementing value as a plain Object.
 */
package org.tortador.json;

public interface JSON {
	public Object getJavaType();
}
