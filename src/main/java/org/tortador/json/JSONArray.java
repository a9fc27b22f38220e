/*
 * Wraps a list and renders it as JSON text, passing each element through JSONObject.valueToString
 * and separating elements with commas inside brackets, so an empty list gives [].
 */
package org.tortador.json;

import java.util.Iterator;
import java.util.List;

public class JSONArray implements JSON {
	private List list;

	public JSONArray(List list) {
		this.list = list;
	}

	public List getList() {
		return list;
	}

	public Object getJavaType() {
		return list;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (Iterator it = list.iterator(); it.hasNext();) {
			sb.append(JSONObject.valueToString(it.next()));
			if (it.hasNext()) sb.append(',');
		}
		return sb.append(']').toString();
	}
}
