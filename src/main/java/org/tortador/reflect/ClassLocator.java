/*
 * Maps a string key to a class name; implementations choose the mapping.
 */
package org.tortador.reflect;

public interface ClassLocator { 
	public String getClassName(String key);
}
