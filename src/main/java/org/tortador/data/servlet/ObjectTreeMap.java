/*
 * Wraps a nested tree of maps, lists, arrays and JSON objects and answers two kinds of lookup. The
 * constructor walks the whole tree once and flattens every leaf into entryMap, keyed by the
 * nearest map key and holding a List of String values. The Map read methods all answer from that
 * flat index. search and searchForRowSet instead walk the original tree along a path of keys and
 * indexes. The mutating Map methods throw, so the index never changes after construction.
 */
package org.tortador.data.servlet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tortador.data.IndexedMap;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.RowSetMetaData;
import org.tortador.json.JSONArray;
import org.tortador.json.JSONObject;

/*******************************************************************************
 * <p>
 * 트리 형태의 Map 을 리프 키 기준으로 조회할 수 있게 한다. 변경 연산은 지원하지 않는다.
 * </p>
 */
public class ObjectTreeMap implements TreeMap {
	/**
	 * mapData is the tree as given, read by search and getTreeMap; entryMap is the flattened leaf
	 * index filled only by mapPut.
	 */
	private Map	mapData, entryMap;
	
	public ObjectTreeMap(Map mapData) {
		this.mapData = mapData;
		this.entryMap = new HashMap();

		// Flattening happens only here, so later changes to the given map show up in search but
		// not in the key lookups.
		parseLeaf(this.mapData);
	}
	
	public Object put(Object key, Object value) {
		throw new UnsupportedOperationException();
	}

	public void putAll(Map map) {
		throw new UnsupportedOperationException();
	}
	
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}
	
	public void clear() {
		throw new UnsupportedOperationException();
	}
	
	
	
	
	/**
	 * Values are appended, never replaced, so a key found at several places in the tree gathers
	 * all its values in visit order; e.g. {a:"1", b:{a:"2"}} can give a -> ["1","2"], the order
	 * following map iteration.
	 */
	protected void mapPut(String mapKey, String mapValue) {
		if(this.entryMap.containsKey(mapKey)) {
			List mapList = (List) this.entryMap.get(mapKey);
			mapList.add(mapValue);
			this.entryMap.put(mapKey, mapList);
		} else {
			List mapList = new ArrayList();
			mapList.add(mapValue);
			this.entryMap.put(mapKey, mapList);
		}
	}

	/**
	 * Nested maps and JSONObjects are walked with their own keys, so the parent key is dropped;
	 * lists, JSONArrays and arrays have no keys, so their leaves are filed under the key that held
	 * them.
	 */
	protected void parseLeaf(Map mapLoop) {
		if(mapLoop == null) return;
		if(mapLoop.size() == 0) return;
		
		Set set = mapLoop.entrySet();
		for(Iterator it = set.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			final String mapKey = (String) entry.getKey();
			final Object mapValue = entry.getValue();
			
			// Null and the empty string are both stored as "", so such a key still appears in
			// keySet with one empty value.
			if(mapValue == null || "".equals(mapValue)) {
				mapPut(mapKey, "");
			} else {
				if(mapValue instanceof Map) {
					parseLeaf((Map) mapValue);
				} else if(mapValue instanceof List) {
					parseLeaf(mapKey, (List) mapValue);
				} else if(mapValue instanceof JSONObject) {
					parseLeaf(((JSONObject) mapValue).getMap());
				} else if(mapValue instanceof JSONArray) {
					parseLeaf(mapKey, ((JSONArray) mapValue).getList());
				} else if(mapValue.getClass().isArray()) {
					parseLeaf(mapKey, (Object[]) mapValue);
				} else {
					mapPut(mapKey, mapValue.toString());
				}
			}
		}
	}

	/**
	 * Scalar elements go under parentKey at any nesting depth; e.g. {ids:[1,[2,3]]} gives ids ->
	 * ["1","2","3"].
	 */
	protected void parseLeaf(String parentKey, List listLoop) {
		if(listLoop == null) return;
		if(listLoop.size() == 0) return;
		
		for(Iterator it = listLoop.iterator(); it.hasNext();) {
			final Object mapValue = it.next();
			
			if(mapValue instanceof Map) {
				parseLeaf((Map) mapValue);
			} else if(mapValue instanceof List) {
				parseLeaf(parentKey, (List) mapValue);
			} else if(mapValue instanceof JSONObject) {
				parseLeaf(((JSONObject) mapValue).getMap());
			} else if(mapValue instanceof JSONArray) {
				parseLeaf(parentKey, ((JSONArray) mapValue).getList());
			} else if(mapValue != null && mapValue.getClass().isArray()) {
				parseLeaf(parentKey, (Object[]) mapValue);
			} else {
				if(mapValue == null) {
					mapPut(parentKey, "");
				} else {
					mapPut(parentKey, mapValue.toString());
				}
			}
		}
	}

	/**
	 * Unlike the List variant, JSONObject, JSONArray and nested array elements are not unwrapped
	 * here and are stored through toString.
	 */
	protected void parseLeaf(String mapKey, Object[] arrayLoop) {
		if(arrayLoop == null) return;
		if(arrayLoop.length == 0) return;
		
		for(int i = 0; i < arrayLoop.length; i++) {
			final Object mapValue = arrayLoop[i];
			
			if(mapValue instanceof Map) {
				parseLeaf((Map) mapValue);
			} else if(mapValue instanceof List) {
				parseLeaf(mapKey, (List) mapValue);
			} else {
				if(mapValue == null) {
					mapPut(mapKey, "");
				} else {
					mapPut(mapKey, mapValue.toString());
				}
			}
		}
	}


	/**
	 * Keys here are leaf keys from the whole tree, not only the top-level keys of mapData.
	 */
	public boolean containsKey(Object key) {
		return this.entryMap.containsKey(key);
	}

	
	/**
	 * Index values are Lists of String, so the argument is compared with those lists.
	 */
	public boolean containsValue(Object value) {
		return this.entryMap.containsValue(value);
	}

	
	/**
	 * entrySet and values expose the stored Lists, while get returns arrays.
	 */
	public Set entrySet() {
		return this.entryMap.entrySet();
	}

	
	/**
	 * Builds a new String[] on every call; e.g. a -> ["1","2"] returns {"1","2"}, and an unknown
	 * key returns null.
	 */
	public Object get(Object key) {
		List list = (List) this.entryMap.get(key);
		return (list == null) ? null : list.toArray(new String[] {} );
	}

	
	public boolean isEmpty() {
		return this.entryMap.isEmpty();
	}

	
	public Set keySet() {
		return this.entryMap.keySet();
	}

	
	public int size() {
		return this.entryMap.size();
	}

	
	public Collection values() {
		return this.entryMap.values();
	}
	
	public Map getTreeMap() {
		return Collections.unmodifiableMap(mapData);
	}
	
	/**
	 * Walks mapData step by step: a String key first unwraps a non-empty list or array to its
	 * first element and then needs a Map, otherwise the result is null; a Number key indexes into
	 * a list or array. Keys of any other type are skipped. E.g. on {a:[{b:"x"},{b:"y"}]},
	 * {"a","b"} gives "x" and {"a",1,"b"} gives "y".
	 */
	public Object search(Object[] keys) {
		if(keys == null) return null;
		Object refValue = this.mapData;

		for(int i = 0; i < keys.length && refValue != null; i++) {
			if(keys[i] instanceof String) {
				// List, Array 인 경우 첫번째 요소를 가져온다
				if(refValue instanceof List) {
					List list = (List) refValue;
					if(list.size() > 0) {
						refValue = list.get(0);
					}
				} else if(refValue.getClass().isArray()) {
					Object[] objects = (Object[]) refValue;
					if(objects.length > 0) {
						refValue = objects[0];
					}
				}

				if(refValue instanceof Map) {
					refValue = ((Map) refValue).get(keys[i]);
				} else {
					refValue = null;
					break;
				}
			} else if(keys[i] instanceof Number) {
				// 인덱스 번호에 해당되는 요소를 호출한다
				int index = ((Number) keys[i]).intValue();
				// An empty list or array is left as the current value; an out-of-range index on a
				// non-empty one throws from get or the array access.
				if(refValue instanceof List) {
					List list = (List) refValue;

					if(list.size() > 0) {
						refValue = list.get(index);
					}
				} else if(refValue.getClass().isArray()) {
					Object[] objects = (Object[]) refValue;
					if(objects.length > 0) {
						refValue = objects[index];
					}
				} else {
					refValue = null;
					break;
				}
			}
		}

		// A list or array result is collapsed to its first element, so callers get a single value
		// when there are several.
		if(refValue != null) {
			// 검색 결과가 List 나 배열이면 첫 번째 요소를 반환한다
			if(refValue instanceof List) {
				List list = (List) refValue;
				if(list.size() > 0) {
					refValue = list.get(0);
				}
			} else if(refValue.getClass().isArray()) {
				Object[] objects = (Object[]) refValue;
				if(objects.length > 0) {
					refValue = objects[0];
				}
			}
		}

		return refValue;
	}

	/**
	 * The search result must be an IndexedMap; its tagMapName entry, one value or an array such as
	 * XML2Java builds for repeated elements, becomes the rows. Row numbers are i + 1 by array
	 * position, so a skipped non-map element still uses up its number. Columns are added the first
	 * time any row has that key.
	 */
	public RowSet searchForRowSet(Object[] keys, String tagMapName) {
		if(keys == null) return null;
		RowSet rowSet = null;
		
		Object searchObject = search(keys);
		if(searchObject instanceof IndexedMap) {
			// RowSet이 될 수 있는 대상을 의미한다
			IndexedMap inputData = (IndexedMap) searchObject;
			Object searchValue = inputData.get(tagMapName);
			if(searchValue == null) return null;

			Object[] dataArray = null;
			if(searchValue.getClass().isArray()) {
				dataArray = (Object[]) searchValue;
			} else {
				dataArray = new Object[] { searchValue };
			}
			
			// RowSet으로 반환할 수 있는지 확인한다
			if(dataArray != null && dataArray.length > 0) {
				rowSet = new RowSetImpl(inputData.getName(), tagMapName);
				RowSetMetaData metaData = rowSet.getMetaData();
				for(int i = 0; i < dataArray.length; i++) { // RowSet Row
					if(!(dataArray[i] instanceof IndexedMap)) continue;
					IndexedMap row = (IndexedMap) dataArray[i];

					for(Iterator it = row.keySet().iterator(); it.hasNext();) {
						String rowData = (String) it.next();

						if(!metaData.hasColumn(rowData)) {
							metaData.addColumn(rowData);
						}
						
						rowSet.setValue(i + 1, rowData, getStringValue(row.get(rowData)));
					}
				}
			}
		}

		return rowSet;
	}

	/**
	 * Arrays are reduced to their first element, recursively; e.g. {"x"} gives "x".
	 */
	private String getStringValue(Object obj) {
		if(obj == null) return null;
		if(obj.getClass().isArray()) return getStringValue(((Object[]) obj)[0]);
		return obj.toString();
	}
	
	/**
	 * Prints the flattened leaf index, not the original tree.
	 */
	public String toString() {
		return entryMap.toString();
	}
}
