/*
 * Writes a JDBC result set as simple XML text: one outer element, one repeated element per row,
 * and inside each row one element per column. Column elements are named after the lower-cased
 * column name and hold the column's string value. Output goes through an OutputResolver built on
 * the given stream, writer or string buffer. Values that XMLUtil says need CDATA encoding are
 * passed through its toXMLCharText, and other values are written unchanged.
 */
package org.tortador.io;

import java.io.OutputStream;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.tortador.util.XMLUtil;

public class ResultSetPrinter implements Printer {

	private String currentNodeName;
	private String repeatNodeName;
	
	private OutputResolver out;
	
	/**
	 * Shared by the public constructors, each of which then creates out; both node names are used
	 * verbatim as tag names.
	 */
	private ResultSetPrinter(String currentNodeName, String repeatNodeName){
		this.currentNodeName = currentNodeName;
		this.repeatNodeName = repeatNodeName;
	}
	
	public ResultSetPrinter(String currentNodeName, String repeatNodeName, OutputStream stream){
		this(currentNodeName, repeatNodeName);
		out = new OutputResolver(stream);
	}

	public ResultSetPrinter(String currentNodeName, String repeatNodeName, Writer writer){
	    this(currentNodeName, repeatNodeName);
	    out = new OutputResolver(writer);
	}
	
	public ResultSetPrinter(String currentNodeName, String repeatNodeName, StringBuffer stringBuffer){
		this(currentNodeName, repeatNodeName);
		out = new OutputResolver(stringBuffer);
	}
	
	/**
	 * Printer entry point; data must be a ResultSet or the cast throws ClassCastException, and
	 * SQLException is rethrown unchecked.
	 */
	public void print(Object data) {
		try {
			this.print((ResultSet)data);
		} catch (SQLException e) {
			throw new TortadorIOException(e);
		}
	}

	/**
	 * With currentNodeName list, repeatNodeName row and columns ID and NAME holding 1 and abc, the
	 * output is <list>, <row>, <id>1</id>, <name>abc</name>, </row>, </list>, each followed by a
	 * newline. The method calls next until it returns false, so the cursor ends past the last row,
	 * and an empty result produces only the outer tags.
	 */
	public void print(ResultSet rs) throws SQLException {
		out.append("<").append(this.currentNodeName).append(">").append("\n");

		String[] names = this.columnNames(rs.getMetaData());
		int length = names.length;
		
		while(rs.next()){
			out.append("<").append(repeatNodeName).append(">").append("\n");			
			
			for(int i = 0;i<length;i++){
				out.append("<").append(names[i]).append(">");
				
				// JDBC column indexes start at 1
				String value = rs.getString(i + 1);
				
				if(XMLUtil.requireCDATAEncoding(value)){
					out.append(XMLUtil.toXMLCharText(value));
				}else{
					out.append(value);
				}
				
				out.append("</").append(names[i]).append(">").append("\n");
			}
			
			out.append("</").append(repeatNodeName).append(">").append("\n");
		}
		
		out.append("</").append(this.currentNodeName).append(">").append("\n");
	}
	
	/**
	 * Column indexes start at 1 in JDBC; names are lower-cased with the default locale.
	 */
	private String[] columnNames(ResultSetMetaData meta) throws SQLException{
		List list = new ArrayList();
		
		int count = meta.getColumnCount();
		for(int i = 0;i<count;i++){
			String columnName = meta.getColumnName(i + 1).toLowerCase();
			list.add(columnName);
		}
		
		return (String[])list.toArray(new String[0]);
	}
}
