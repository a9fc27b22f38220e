/*
 * Replaces ${key} placeholders in a string with values from a map.
 */
package org.tortador.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageFormat {
	private static final Pattern format = Pattern.compile("[$][{][a-zA-Z0-9]*[}]");

	public static String format(String source, Map param){
		StringBuffer sb = new StringBuffer();
		Matcher matcher = format.matcher(source);
		int index = 0;
		while(matcher.find(index)){
			sb.append(source.substring(index, matcher.start()));
			index = matcher.end();
			String keyString = matcher.group();
			String tag = keyString.substring(2, keyString.length() -1);
			// Tags hold only ASCII letters and digits. For example, "Hi ${u}!" with u→A gives "Hi
			// A!". A missing key drops the placeholder, and a key mapped to null appends "null".
			if(param.containsKey(tag)){
				sb.append(param.get(tag));
			}
		}

		sb.append(source.substring(index, source.length()));
		return sb.toString();
	}
}
