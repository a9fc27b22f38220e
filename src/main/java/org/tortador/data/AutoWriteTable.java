/*
 * Streams query results to a PrintWriter as a sequence of marker objects. The order is a root
 * header once, then for each result set a table header, one body per row with delimiters between
 * rows, and a table tail, and finally a root tail. Each marker is printed through
 * PrintWriter.print, which writes its toString; headers and tails return their name, while bodies
 * and delimiters carry data for a Convertor through accept. Callers bracket writes with start and
 * end, since write emits no root markers, and the private marker constructors mean only this class
 * creates them.
 */
package org.tortador.data;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.tortador.TortadorException;
import org.tortador.db.JDBCHelper;
import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

public class AutoWriteTable extends JDBCHelper implements NamedObject {
	private PrintWriter out;
	private String name;
	private boolean started = false;

	/**
	 * A null writer is rejected at once; a null name becomes "root".
	 */
	public AutoWriteTable(String name, PrintWriter out) {
		super();
		if (out == null) {
			throw new TortadorException("Output Writer is Null");
		}
		this.out = out;
		this.name = name == null ? "root" : name;
	}

	public void start() {
		// Guarded by started, so repeated calls print the root header only once.
		if (!started) {
			out.print(new RootHeader(name));
			started = true;
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * @param data The data to write.
	 */
	public void add(SimpleData data) {
		// Prints the data as given; it does not call start, so the caller must order it against
		// the other markers.
		out.print(data);
	}

	/**
	 * rootName labels the table header and tail, and tableName labels each row body. Column
	 * metadata is read once and shared by every row body.
	 */
	public void write(String rootName, String tableName, ResultSet rs) throws SQLException {
		out.print(new TableHeader(rootName));
		ResultSetMetaData rsmd = rs.getMetaData();
		int colnum = rsmd.getColumnCount();
		String[] columnNames = getColumnNames(rsmd, colnum);
		int[] columnSqlType = getColumnTypeValues(rsmd, colnum);
		int[] columnSize = getColumnSize(rsmd, colnum);
		boolean added = false;
		// Delimiters go only between rows: three rows print body, delimiter, body, delimiter,
		// body, and an empty result prints just the header and tail.
		while (rs.next()) {
			if (added) {
				out.print(new TableRowDelimiter());
			} else {
				added = true;
			}
			// TableBody reads the current row's values while it is being built, so it must be
			// created before the next rs.next().
			out.print(new TableBody(tableName, columnNames, columnSqlType, columnSize, rs));
		}
		out.print(new TableTail(rootName));
	}

	public void write(String rootName, String tableName, ResultSet rs, int maxRows) throws SQLException {
		out.print(new TableHeader(rootName));
		ResultSetMetaData rsmd = rs.getMetaData();
		int colnum = rsmd.getColumnCount();
		String[] columnNames = getColumnNames(rsmd, colnum);
		int[] columnSqlType = getColumnTypeValues(rsmd, colnum);
		int[] columnSize = getColumnSize(rsmd, colnum);
		boolean added = false;
		// Stops after maxRows rows or at the end of the data, whichever comes first; maxRows of 0
		// or less prints only the header and tail. The limit is checked before rs.next(), so no
		// extra row is consumed when the limit is reached.
		for (int i = 0; i < maxRows && rs.next(); i++) {
			if (added) {
				out.print(new TableRowDelimiter());
			} else {
				added = true;
			}
			out.print(new TableBody(tableName, columnNames, columnSqlType, columnSize, rs));
		}
		out.print(new TableTail(rootName));
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param rootName The rootName to set.
	 */
	public void setName(String rootName) {
		this.name = rootName;
	}

	public void end() {
		//将根后缀打印，表示所有文档输出完毕
		if (started) {
			out.print(new RootTail(name));
		}
	}

	/**
	 * Marks the end of one table; printing it writes its name.
	 */
	public class TableTail implements NamedObject, Convertible {
		private String name;

		private TableTail(String name) {
			super();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name;
		}

	}

	/**
	 * Carries no data and keeps Object's toString, so it is meaningful only to a Convertor.
	 */
	public class TableRowDelimiter implements Convertible {
		private TableRowDelimiter() {
			super();
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

	}

	/**
	 * Snapshot of one row, with values taken in column-name order through the enclosing helper's
	 * getColumnValue.
	 */
	public class TableBody implements NamedObject, Convertible {
		private String name;

		private String[] columnNames;

		private int[] columnTypes;

		private int[] sizes;

		private List columnValues;

		/**
		 * The name, type and size arrays are shared by all bodies of one write call, not copied.
		 */
		private TableBody(String name, String[] columnNames, int[] columnTypes, int[] sizes, ResultSet rs) throws SQLException {
			super();
			this.name = name;
			this.columnNames = columnNames;
			this.columnTypes = columnTypes;
			this.sizes = sizes;
			this.columnValues = new ArrayList();
			parse(rs);
		}

		private void parse(ResultSet rs) throws SQLException {
			for (int i = 0; i < columnNames.length; i++) {
				columnValues.add(getColumnValue(rs, columnNames[i], columnTypes[i], sizes[i]));
			}
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		public List getColumnValues() {
			return columnValues;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

	}

	/**
	 * Marks the start of one table; printing it writes its name.
	 */
	public class TableHeader implements NamedObject, Convertible {
		private String name;

		private TableHeader(String name) {
			super();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name;
		}

	}

	/**
	 * Closes the whole output; printing it writes the root name.
	 */
	public class RootTail implements NamedObject, Convertible {
		private String name;

		private RootTail(String name) {
			super();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name;
		}

	}

	/**
	 * Opens the whole output; start prints it at most once.
	 */
	public class RootHeader implements NamedObject, Convertible {
		private String name;

		private RootHeader(String name) {
			super();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void accept(Convertor convertor) {
			convertor.convert(this);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name;
		}

	}
}
