/*
 * Map from keys to arrays of values that reads like columns indexed by row: key "name" holding [a,
 * b] means row 0 has a and row 1 has b. put and add append to a key's array instead of replacing
 * it, putArray and putAll store values as given, and getArray wraps a single non-array value in a
 * one-element array so the indexed getters can read any entry. Typed getters turn missing, empty
 * or unparsable values into null, false or 0 rather than throwing. The name and midName labels
 * take part in equals and hashCode.
 */
package org.tortador.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

/**
 * ArrayMap用于保存数组数据。
 * 如果仅保存一个数据的话，则数据长度应该为1。
 * <pre>
 *         Object[] value = (Object[]) map.get(key);
 *         if (value != null) {
 *             return value[index];
 *         }
 *         return null;
 * </pre>
 *
 *
 */
public class ArrayMap implements NamedObject, Convertible, Map, Cloneable, Serializable {

	static final long serialVersionUID = 7045684563017850515L;

	private String name;

	/**
	 * Default label; only the three-argument constructors and setMidName change it.
	 */
	private String midName = "list";

	private HashMap map;

	public ArrayMap() {
		super();
		map = new HashMap();
	}

	public ArrayMap(String name) {
		this();
		setName(name);
	}

	public ArrayMap(String name, String midName) {
		this();
		setName(name);
		setMidName(midName);
	}

	public ArrayMap(HashMap map) {
		super();
		// Copies the given map's entries, so later changes to that map are not seen here; the
		// value arrays themselves are shared.
		this.map = new HashMap(map);
	}

	public ArrayMap(HashMap map, String name) {
		this(map);
		setName(name);
	}

	public ArrayMap(HashMap map, String name, String midName) {
		this(map, name);
		setMidName(midName);
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param midName The midName to set.
	 */
	public void setMidName(String midName) {
		this.midName = midName;
	}

	/**
	 * @return Returns the midName.
	 */
	public String getMidName() {
		return midName;
	}

	/**
	 * Longest array among the values, where any present key counts as at least 1: {a: [x, y, z],
	 * b: "s"} gives 3, an empty map gives 0, and a map holding only empty arrays gives 1.
	 */
	public int getMaxRowSize() {
		int max = 0;
		Iterator it = map.keySet().iterator();
		if (it.hasNext()) {
			max = 1;
		} else {
			return max;
		}
		while (it.hasNext()) {
			Object o = map.get(it.next());
			if (o == null) {
				continue;
			}
			// Non-array values count as a single row, which the starting value of 1 already
			// covers.
			if (!o.getClass().isArray()) {
				continue;
			}
			Object[] obj = (Object[]) o;
			if (max < obj.length) {
				max = obj.length;
			}
		}
		return max;
	}

	public void putArray(String key, String[] strArray) {
		map.put(key, strArray);
	}

	public void putArray(String key, Object[] objArray) {
		map.put(key, objArray);
	}

	/**
	 * Copies the existing array into one a slot longer and appends; a missing key starts a
	 * one-element array. Each call copies the whole array, so n appends cost quadratic copying.
	 */
	public void add(String key, Object value) {
		if (map.containsKey(key)) {
			Object[] va = (Object[]) map.get(key);
			Object[] ta = new Object[va.length + 1];
			for (int i = 0; i < va.length; i++) {
				ta[i] = va[i];
			}
			ta[va.length] = value;
			map.put(key, ta);
		} else {
			map.put(key, new Object[]{value});
		}
	}

	/**
	 * Writes slot i, enlarging the array to i + 1 with null gaps when it is too short: length 2
	 * and i = 4 give length 5 with slots 2 and 3 null. Within bounds, the stored array itself is
	 * written.
	 */
	public void set(String key, Object value, int i) {
		Object[] list = getArray(key);
		if (list == null) {
			list = new Object[i + 1];
		} else {
			if (list.length <= i) {
				Object[] temp = new Object[i + 1];
				for (int j = 0; j < list.length; j++) {
					temp[j] = list[j];
				}
				list = temp;
			}
		}
		list[i] = value;
		map.put(key, list);
	}

	/**
	 * Null for a missing key or an index past the end, so callers can read ragged columns without
	 * bounds checks.
	 */
	public Object get(String key, int i) {
		Object[] value = getArray(key);
		if (value == null) {
			return null;
		}
		if (value.length <= i) {
			return null;
		}
		return value[i];
	}

	public String getString(String key, int i) {
		Object o = get(key, i);
		if (o == null) {
			return null;
		}
		return o.toString();
	}

	public boolean getBoolean(String key, int i) {
		String str = getString(key, i);
		boolean v = false;
		try {
			// Boolean parsing gives true only for "true" in any letter case; null and any other
			// text give false.
			v = (new Boolean(str)).booleanValue();
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Null, empty and unparsable text all give 0, so a 0 result cannot tell a real zero from a bad
	 * value.
	 */
	public double getDouble(String key, int i) {
		String str = getString(key, i);
		if (str == null || str.equals("")) {
			return 0;
		}
		double v = 0;
		try {
			v = Double.valueOf(str).doubleValue();
		} catch (Exception e) {
		}
		return v;
	}

	public float getFloat(String key, int i) {
		return (float) getDouble(key, i);
	}

	/**
	 * Truncates the parsed double toward zero: "3.9" gives 3.
	 */
	public int getInt(String key, int i) {
		return (int) getDouble(key, i);
	}

	/**
	 * Parses directly as a long, so "3.9" fails and gives 0, unlike getInt, which gives 3.
	 */
	public long getLong(String key, int i) {
		String str = getString(key, i);
		if (str == null || str.equals("")) {
			return 0;
		}
		long v = 0;
		try {
			v = Long.valueOf(str).longValue();
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Arrays are returned as stored, not copied, so writing into the result changes the map; a
	 * single value is wrapped in a fresh one-element array.
	 */
	public Object[] getArray(String key) {
		Object[] value = null;
		Object obj = map.get(key);
		if (obj != null) {
			if (obj.getClass().isArray()) {
				value = (Object[]) obj;
			} else {
				value = new Object[]{obj};
			}
		}
		return value;
	}

	public String[] getStrArray(String key) {
		String[] value = null;
		Object[] list = getArray(key);
		if (list != null) {
			value = new String[list.length];
			for (int i = 0; i < value.length; i++) {
				// Null elements stay null instead of becoming the text "null".
				if (list[i] == null) {
					value[i] = null;
				} else {
					value[i] = list[i].toString();
				}
			}
		}
		return value;
	}

	/**
	 * First element of the key's array, or null when the key is missing or the array is empty.
	 */
	public String getString(String key) {
		String[] sa = getStrArray(key);
		if (sa == null || sa.length == 0) {
			return null;
		}
		return sa[0];
	}

	public int size(String key) {
		Object[] value = getArray(key);
		if (value == null) {
			return 0;
		}
		return value.length;
	}

	/**
	 * Visitor-style hook that hands this map to convertor.convert.
	 */
	public void accept(Convertor convertor) {
		convertor.convert(this);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		map.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	public Set entrySet() {
		return map.entrySet();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(Object key) {
		return map.get(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	public Set keySet() {
		return map.keySet();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(Object key, Object value) {
		// Unlike a normal Map.put, this appends to the key's array: put("a", 1) then put("a", 2)
		// stores [1, 2], and the second call returns the old array [1].
		if (map.containsKey(key)) {
			Object[] va = (Object[]) map.get(key);
			Object[] ta = new Object[va.length + 1];
			for (int i = 0; i < va.length; i++) {
				ta[i] = va[i];
			}
			ta[va.length] = value;
			return map.put(key, ta);
		} else {
			return map.put(key, new Object[]{value});
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map map) {
		// Stores values as given, without wrapping or appending, so a value added here may be a
		// non-array that getArray later wraps.
		this.map.putAll(map);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public Object remove(Object key) {
		return map.remove(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#size()
	 */
	public int size() {
		return map.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	public Collection values() {
		return map.values();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The HashMap clone is shallow and the constructor copies it again, so the clone has its
		// own key set but shares the value arrays with this map.
		return new ArrayMap((HashMap) map.clone(), name, midName);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((map == null) ? 0 : map.hashCode());
		result = PRIME * result + ((midName == null) ? 0 : midName.hashCode());
		result = PRIME * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ArrayMap)) {
			return false;
		}
		final ArrayMap other = (ArrayMap) obj;
		// Value arrays compare by identity under HashMap.equals, so two maps holding equal
		// contents in different array objects are not equal.
		if (map == null) {
			if (other.map != null) {
				return false;
			}
		} else if (!map.equals(other.map)) {
			return false;
		}
		if (midName == null) {
			if (other.midName != null) {
				return false;
			}
		} else if (!midName.equals(other.midName)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}


}
