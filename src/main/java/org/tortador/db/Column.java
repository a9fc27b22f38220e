/*
 * Holds one column's name, numeric data type code and type name, set once by the constructor and
 * then only read.
 */
package org.tortador.db;

public class Column {
	private String name;
	private int dataType;
	private String typeName;

	public Column(String name, int dataType, String typeName) {
		this.name = name;
		this.dataType = dataType;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return typeName;
	}
}
