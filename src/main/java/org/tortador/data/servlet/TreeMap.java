package org.tortador.data.servlet;

import java.util.Map;

import org.tortador.data.RowSet;

/*******************************************************************************
 * <p>
 * 트리 구조 데이타를 키 경로로 조회할 수 있는 Map 인터페이스.
 * </p>
 */
public interface TreeMap extends Map {
	Map getTreeMap();
	/**
	 * Keys are String map keys or Number list indexes, walked from the root.
	 */
	Object search(Object[] keys);
	RowSet searchForRowSet(Object[] keys, String tagMapName);
}
