/*
 * Checks how a wrapper around table data exposes it. A "table@source" name is split into its table
 * and data-source parts, declared and default column types are reported, and the queued insert,
 * update and delete values come back as row sets read by 1-based row index.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Types;

import org.junit.jupiter.api.Test;
import org.tortador.data.RowSet;
import org.tortador.db.query.TableData;

class TableDataWrapperTest {

	@Test
	void givesInsertUpdateAndDeleteColumnsAsRowSets() {
		// The text before '@' is asserted as the table name and the text after it as the
		// data-source name.
		TableData table = new TableData("emp@hrDS");
		table.addInsert("id", "1");
		table.addInsert("name", "Kim");
		// A second "id" insert is asserted to start row 2, so the insert size is 2 and that row's
		// unset "name" reads back as null.
		table.addInsert("id", "2");
		table.addUpdate("name", new Integer(7));
		table.addDelete("id", "9");
		table.putColumnType("id", Types.INTEGER);
		TableDataWrapper wrapper = new TableDataWrapper(table);

		assertEquals("emp", wrapper.getTableName());
		assertEquals("hrDS", wrapper.getDSName());
		assertEquals(Types.INTEGER, wrapper.getColumnType("id"));
		// "name" never gets putColumnType, so VARCHAR is asserted as the fallback type.
		assertEquals(Types.VARCHAR, wrapper.getColumnType("name"));
		// Without an '@' in the name, no data-source name is set.
		assertNull(new TableData("dept").getDataSourceName());

		RowSet insert = wrapper.getInsertData();
		assertEquals(2, wrapper.getInsertSize());
		assertEquals("2", insert.getString(2, "id"));
		assertNull(insert.getString(2, "name"));
		// The Integer given to addUpdate reads back through getInt on row 1.
		assertEquals(7, wrapper.getUpdateData().getInt(1, "name"));
		assertEquals("9", wrapper.getDeleteData().getString(1, "id"));
	}
}
