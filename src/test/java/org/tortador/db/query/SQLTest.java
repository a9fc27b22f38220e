/*
 * Checks SQL templates. A #if-where-has or #if-value-has block up to end-if# is kept only when a
 * parameter of that kind has been set. A #type:name# placeholder becomes ? and its value is
 * collected in order.
 */
package org.tortador.db.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SQLTest {

	/**
	 * SQLBuilder.build ends its result with a newline; toText does not, as the assertions show.
	 */
	private static String build(SQL sql) {
		return SQLBuilder.getBuilder().build(sql.toText());
	}

	@Test
	void whereBlocksAppearOnlyWhenSet() {
		SQL sql = new SQL("SELECT id FROM emp WHERE #if-where-has AND dept = #string:dept# end-if#"
				+ "#if-where-has AND salary > #int:salary# end-if#");
		// With no values set, both WHERE blocks and the WHERE keyword itself are dropped.
		assertEquals("SELECT id FROM emp \n", build(sql));

		sql.setValue(SQL.WHERE, "salary", new Integer(100));
		// Setting only salary keeps its block, and the block's leading AND is dropped after WHERE.
		assertEquals("SELECT id FROM emp WHERE salary > ?\n", build(sql));
		assertArrayEquals(new Object[] { new Integer(100) }, sql.getValues());

		// A clone keeps the placeholder names in template order but none of the values.
		SQL copy = (SQL) sql.clone();
		assertEquals(0, copy.getValues().length);
		assertArrayEquals(new String[] { "dept", "salary" }, copy.getNames());

		// clearParam returns the template to its unset state.
		sql.clearParam();
		assertEquals("SELECT id FROM emp \n", build(sql));
		assertEquals(0, sql.getValues().length);
	}

	@Test
	void valueBlocksAndParamsFillInOrder() {
		SQL sql = new SQL("UPDATE emp SET #if-value-has , name = #string:name# end-if#"
				+ "#if-value-has , salary = #int:salary# end-if# WHERE id = #int:id#");
		SQLParam param = new SQLParam();
		param.putValueParam("salary", new Integer(300));
		param.putWhereParam("id", new Integer(7));
		// SQLParam keeps value and where parameters apart. "name" is never set, so its SET block
		// drops, while the bare id placeholder takes the where value.
		sql.setValue(param);

		assertEquals("UPDATE emp SET  salary = ?  WHERE id = ?\n", build(sql));
		assertArrayEquals(new Object[] { new Integer(300), new Integer(7) }, sql.getValues());

		SQL insert = new SQL("INSERT INTO emp (id#if-value-has , name end-if#) VALUES (#int:id##if-value-has , #string:name# end-if#)");
		// SQL.NONE fills a plain placeholder without opening any value block.
		insert.setValue(SQL.NONE, "id", new Integer(1));
		assertEquals("INSERT INTO emp (id) VALUES (?)", insert.toText());
		// A null value still counts as set: both name blocks appear, and null is bound.
		insert.setValue(SQL.VALUE, "name", null);
		assertEquals("INSERT INTO emp (id , name ) VALUES (? , ? )", insert.toText());
		assertArrayEquals(new Object[] { new Integer(1), null }, insert.getValues());
	}
}
