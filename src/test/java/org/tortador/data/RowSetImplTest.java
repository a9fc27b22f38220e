/*
 * Tests RowSetImpl, a table of named columns with a cursor. Rows and columns are numbered from 1
 * in the cursor and index methods. people() builds the three-row fixture that each test starts
 * from. The tests then move the cursor, insert, update and delete rows, sort, append another row
 * set, clone, and change columns through the metadata.
 */
package org.tortador.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class RowSetImplTest {

	/**
	 * Columns must exist before insertRow. Each insertRow moves the cursor to the new row, so
	 * setValue writes there, and the cursor ends on row 3.
	 */
	static RowSet people() {
		RowSet rs = new RowSetImpl("people", "person");
		rs.getMetaData().addColumn("name");
		rs.getMetaData().addColumn("age");
		String[] names = { "Kim", "Lee", "Park" };
		int[] ages = { 30, 25, 41 };
		for (int i = 0; i < names.length; i++) {
			rs.insertRow();
			rs.setValue("name", names[i]);
			rs.setValue("age", new Integer(ages[i]));
		}
		return rs;
	}

	@Test
	void cursorInsertDeleteUpdateAndTypedGetters() {
		RowSet rs = people();
		assertEquals(3, rs.getCurrentIndex());
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals("Kim", rs.getString("name"));
		rs.last();
		assertEquals(41, rs.getInt("age"));
		assertTrue(rs.previous());
		// After last() and previous() the cursor is on row 2, and column 1 is "name".
		assertEquals("Lee", rs.getString(1));
		rs.afterLast();
		assertFalse(rs.next());
		// Row 9 lies past the 3 rows and throws instead of moving the cursor.
		assertThrows(IndexOutOfBoundsException.class, () -> rs.absolute(9));

		// Inserts a blank row before Kim, making 4 rows. Column 2 is "age", and the string "52" is
		// converted by each typed getter.
		rs.insertRow(1);
		rs.update(1, "name", "Choi");
		rs.update(1, 2, "52");
		assertEquals(52L, rs.getLong(1, "age"));
		assertEquals(52.0, rs.getDouble(1, 2));
		assertEquals(new BigDecimal("52"), rs.getBigDecimal(1, "age"));
		rs.setValue(1, "age", new Long(0));
		// The Long 0 reads back as the Date at epoch millisecond 0, and the text "Choi" reads as
		// int 0.
		assertEquals(new Date(0), rs.getDate(1, "age"));
		assertEquals(0, rs.getInt(1, "name"));

		// Deleting the inserted row and then the current row after first() removes Kim, which
		// leaves Lee and Park.
		rs.deleteRow(1);
		rs.first();
		rs.deleteRow();
		assertEquals(2, rs.getRowSize());
		assertArrayEquals(new Object[] { "Lee", "Park" }, rs.getValues("name"));
	}

	@Test
	void sortAppendRowsAndClone() {
		RowSet rs = people();
		// Ascending by age (25, 30, 41) gives Lee, Kim, Park; descending by name gives Park, Lee,
		// Kim.
		rs.sort("age", true);
		assertArrayEquals(new Object[] { "Lee", "Kim", "Park" }, rs.getValues("name"));
		rs.sort("name", false);
		assertArrayEquals(new Object[] { "Park", "Lee", "Kim" }, rs.getValues("name"));

		RowSet other = new RowSetImpl("other");
		other.getMetaData().addColumn("name");
		other.getMetaData().addColumn("city");
		other.insertRow();
		other.setValue("name", "Jung");
		other.setValue("city", "Busan");
		// Appending adds the other set's rows and any new column: "city" becomes column 3, and the
		// old rows read null for it.
		rs.append(other);
		assertEquals(4, rs.getRowSize());
		assertEquals(3, rs.getColumnSize());
		assertEquals("Busan", rs.getRow(4).get("city"));
		assertNull(rs.getRow(1).get("city"));
		// getListData indexes rows from 0, unlike getRow, so index 0 is the first row, Park.
		assertEquals("Park", ((java.util.Map) rs.getListData().get(0)).get("name"));

		// Deleting and updating in the clone must leave the original's 4 rows and row 2 "Lee"
		// untouched; the mid name is carried over.
		RowSet copy = (RowSet) ((RowSetImpl) rs).clone();
		copy.deleteRow(1);
		assertEquals(3, copy.getRowSize());
		assertEquals(4, rs.getRowSize());
		copy.update(1, "name", "Han");
		assertEquals("Lee", rs.getString(2, "name"));
		assertEquals("person", copy.getMidName());
	}

	@Test
	void metadataColumnsAndInfo() {
		RowSet rs = people();
		RowSetMetaData meta = rs.getMetaData();
		// A column added with a default gives that value to every existing row.
		meta.addColumn("city", "Seoul");
		assertEquals("Seoul", rs.getString(2, "city"));
		// After the rename the old name is no longer found (-1), and the column keeps position 3.
		meta.updateColumnName("city", "town");
		assertEquals(3, meta.getColumnNameIndex("town"));
		assertEquals(-1, meta.getColumnNameIndex("city"));
		// Removing "name" shifts "age" to column 1. Its class name is taken from the stored
		// Integer values.
		meta.removeColumn("name");
		assertEquals(2, meta.getColumnCount());
		assertEquals("age", meta.getColumnName(1));
		assertEquals("java.lang.Integer", meta.getColumnClassName("age"));
		meta.setMetaInfo("source", "test");
		assertEquals("test", meta.getMetaInfo("source"));
		// Meta info set on the metadata is copied into a clone.
		assertEquals("test", ((RowSet) ((RowSetImpl) rs).clone()).getMetaData().getMetaInfo("source"));
	}
}
