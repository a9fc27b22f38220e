/*
 * Keeps a table in memory as an ordered list of column names plus one list of cells per row. Rows
 * and columns are numbered from 1, and a cursor supplies the row for the getters and setters that
 * take only a column. RowSetMetaDataImpl reads and edits the same column and row lists directly,
 * so column changes go through it while cell access and cursor moves stay here. Every typed getter
 * reads through getObject and converts the cell, returning null or zero when it cannot. setValue
 * grows the table as needed, whereas update and insertRow only work inside its current bounds.
 */
package org.tortador.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.io.Encodable;
import org.tortador.io.OutputResolver;
import org.tortador.util.Convertor;
import org.tortador.util.ConvertorToXML;

public class RowSetImpl extends Encodable implements RowSet, Cloneable, Serializable {
	static final long serialVersionUID = -4822818327620231002L;
	/**
	 * col holds the column names in order; row holds one ArrayList per row, each kept as wide as
	 * col. Both are package-private because RowSetMetaDataImpl changes them in place.
	 */
	ArrayList col, row;
    RowSetMetaData metadata;
    /**
     * Cursor as a 1-based row number: 0 means before the first row and size()+1 means after the
     * last.
     */
    private int point = 0;
    private String name;
    private String midName = "list";
    public RowSetImpl() {
        col = new ArrayList();
        row = new ArrayList();
        metadata = new RowSetMetaDataImpl(this);
    }
    /**
     * The map seeds the meta info key/value map, not the columns, so the set still starts with no
     * columns and no rows.
     */
    public RowSetImpl(Map map) {
        col = new ArrayList();
        row = new ArrayList();
        metadata = new RowSetMetaDataImpl(this, map);
    }
    public RowSetImpl(String name) {
        this();
        setName(name);
    }
    public RowSetImpl(String name, String midName) {
        this();
        setName(name);
        setMidName(midName);
    }
    public RowSetImpl(String name, Map map) {
        this(map);
        setName(name);
    }
    public RowSetImpl(String name, String midName, Map map) {
        this(map);
        setName(name);
        setMidName(midName);
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setName(String name, String midName) {
        setName(name);
        setMidName(midName);
    }
    public String getMidName() {
        return midName;
    }
    public void setMidName(String midName) {
        this.midName = midName;
    }
    public void accept(Convertor visitor) {
        visitor.convert(this);
    }
    /**
     * Only the upper bound is checked, so 0 (before first) up to size() is accepted.
     */
    public void absolute(int row) {
        if (row > this.row.size())
            throw new IndexOutOfBoundsException(String.valueOf(row));
        this.point = row;
    }
    /**
     * Stops on the last row: with 3 rows and the cursor at 3, 3+1 > 3 gives false and the cursor
     * stays at 3.
     */
    public boolean next() {
        boolean r = true;
        if (point + 1 > row.size())
            r = false;
        else
            point += 1;
        return r;
    }


    /**
     * From row 1 this moves to 0, before the first row, and still returns true; only at 0 does it
     * return false.
     */
    public boolean previous() {
        boolean r = true;
        if (point - 1 < 0)
            r = false;
        else
            point -= 1;
        return r;
    }


    public void beforeFirst() {
        point = 0;
    }


    /**
     * With no rows the cursor stays before the first row rather than pointing at a missing row 1.
     */
    public void first() {
        if (row.size() > 0)
            point = 1;
        else
            point = 0;
    }


    /**
     * On an empty set this is 0, the same as beforeFirst.
     */
    public void last() {
        point = row.size();
    }

    public void afterLast() {
        point = row.size() + 1;
    }

    public int getCurrentIndex() {
        return point;
    }


    /**
     * The cursor must be on a row, because point-1 is the list index. Afterwards it moves back
     * one, so with the cursor on row 1 it ends up before the first row.
     */
    public void deleteRow() {
        row.remove(point - 1);
        point--;
    }
    public void deleteRow(int newRow) {
        if (newRow > row.size())
            throw new IndexOutOfBoundsException(String.valueOf(newRow));
        row.remove(newRow - 1);
        // The cursor only moves back when it would lie past the new end. Example: 3 rows with the
        // cursor at 3, deleting row 1 leaves 2 rows, and 3 >= 3 moves the cursor to 2, still on
        // the same row. With the cursor at 2 instead, it stays at 2 and now rests on what was row
        // 3.
        if (point >= row.size() + 1)
            point--;
    }
    public void insertRow() {
        // Inserts just after the cursor and then moves onto the new row. From before the first row
        // it inserts at the front.
        insertRow(point + 1);
        point++;
    }
    public void insertRow(int newRow) {
        // Valid positions are 1 to size()+1, where size()+1 appends.
        if (newRow - 1 > row.size())
            throw new IndexOutOfBoundsException(String.valueOf(newRow));
        ArrayList r = new ArrayList();
        int size = col.size();
        // The new row gets one null per column so that every row stays as wide as col.
        for (int i = 0; i < size; i++) {
            r.add(null);
        }
        row.add(newRow - 1, r);
    }
    public void update(int col, Object value) {
        update(point, col, value);
    }


    public void update(String col, Object value) {
        update(metadata.getColumnNameIndex(col), value);
    }

    /**
     * Unlike setValue, this never grows the table; the row and column must already exist.
     */
    public void update(int newRow, int col, Object value) {
        if (newRow > row.size())
            throw new IndexOutOfBoundsException(String.valueOf(newRow));
        ArrayList r = (ArrayList) row.get(newRow - 1);
        if (col > r.size())
            throw new IndexOutOfBoundsException(String.valueOf(col));
        r.set(col - 1, value);
    }
    public void update(int newRow, String col, Object value) {
        update(newRow, metadata.getColumnNameIndex(col), value);
    }
    public RowSetMetaData getMetaData() {
        return metadata;
    }
    public int size() {
        return row.size();
    }
    public int getColumnSize() {
        return col.size();
    }
    public int getRowSize() {
        return row.size();
    }
    public BigDecimal getBigDecimal(int col) {
        return getBigDecimal(point, col);
    }
    public BigDecimal getBigDecimal(String col) {
        return getBigDecimal(point, col);
    }
    /**
     * A Number that is not a BigDecimal goes through its string form, so Integer 5 becomes 5 and
     * Double 0.1 becomes 0.1. Any other value is parsed from its string and gives null if that
     * fails.
     */
    public BigDecimal getBigDecimal(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return null;
        else if (o instanceof BigDecimal){
            return (BigDecimal) o;
        } else if (o instanceof Number){
            return new BigDecimal(o.toString());
        } else{
            try {
                return new BigDecimal(o.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
    public BigDecimal getBigDecimal(int newRow, String col) {
        return getBigDecimal(newRow, metadata.getColumnNameIndex(col));
    }
    public Date getDate(int col) {
        return getDate(point, col);
    }
    public Date getDate(String col) {
        return getDate(point, col);
    }
    /**
     * A Long is taken as milliseconds since the epoch. Any other value is parsed with the default
     * short date/time format of the current locale and gives null if parsing fails.
     */
    public Date getDate(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return null;
        else if (o instanceof Date){
            return (Date) o;
        } else if (o instanceof Long){
            return new Date(((Long)o).longValue());
        } else{
            try {
                return DateFormat.getInstance().parse(o.toString());
            } catch (ParseException e) {
                return null;
            }
        }
    }
    public Date getDate(int newRow, String col) {
        return getDate(newRow, metadata.getColumnNameIndex(col));
    }
    public double getDouble(int col) {
        return getDouble(point, col);
    }
    public double getDouble(String col) {
        return getDouble(point, col);
    }
    /**
     * A null or unparsable cell reads as 0.0, so it cannot be told apart from a stored zero.
     */
    public double getDouble(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return 0.0D;
        else if (o instanceof Number){
            return ((Number) o).doubleValue();
        } else{
            try {
                return Double.parseDouble(o.toString());
            } catch (NumberFormatException e) {
                return 0.0D;
            }
        }
    }
    public double getDouble(int newRow, String col) {
        return getDouble(newRow, metadata.getColumnNameIndex(col));
    }
    public int getInt(int col) {
        return getInt(point, col);
    }
    public int getInt(String col) {
        return getInt(point, col);
    }
    /**
     * Numbers are narrowed with intValue, so Double 3.9 gives 3, but the string "3.9" fails
     * parseInt and gives 0.
     */
    public int getInt(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return 0;
        else if (o instanceof Number){
            return ((Number) o).intValue();
        } else{
            try {
                return Integer.parseInt(o.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
    public int getInt(int newRow, String col) {
        return getInt(newRow, metadata.getColumnNameIndex(col));
    }
    public long getLong(int col) {
        return getLong(point, col);
    }
    public long getLong(String col) {
        return getLong(point, col);
    }
    public long getLong(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return 0L;
        else if (o instanceof Number){
            return ((Number) o).longValue();
        } else{
            try {
                return Long.parseLong(o.toString());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }
    public long getLong(int newRow, String col) {
        return getLong(newRow, metadata.getColumnNameIndex(col));
    }
    public Object getObject(int col) {
        return getObject(point, col);
    }
    public Object getObject(String col) {
        return getObject(point, col);
    }
    /**
     * Row and column are 1-based. A name that resolves to -1 becomes list index -2, so the list
     * access throws IndexOutOfBoundsException.
     */
    public Object getObject(int newRow, int col) {
        if (newRow > row.size())
            throw new IndexOutOfBoundsException(String.valueOf(newRow));
        ArrayList r = (ArrayList) row.get(newRow - 1);
        if (col > r.size())
            throw new IndexOutOfBoundsException(String.valueOf(col));
        return r.get(col - 1);
    }
    public Object getObject(int newRow, String col) {
        return getObject(newRow, metadata.getColumnNameIndex(col));
    }
    public String getString(int col) {
        return getString(point, col);
    }
    public String getString(String col) {
        return getString(point, col);
    }
    public String getString(int newRow, int col) {
        Object o = this.getObject(newRow, col);
        if (o == null)
            return null;
        else
            return o.toString();
    }
    public String getString(int newRow, String col) {
        return getString(newRow, metadata.getColumnNameIndex(col));
    }
    /**
     * Returns one entry per row, in row order, taken from the 1-based column col.
     */
    public Object[] getValues(int col) {
        ArrayList alist = new ArrayList();
        for (int i = 0; i < row.size(); i++) {
            alist.add(((ArrayList) row.get(i)).get(col - 1));
        }
        return alist.toArray();
    }
    public Object[] getValues(String col) {
        return getValues(metadata.getColumnNameIndex(col));
    }
    /**
     * Pads the table with rows of nulls until it has size rows; the new rows take the current
     * column count.
     */
    private void rowExtension(int size) {
        if (size <= row.size())
            return;
        ArrayList r = null;
        for (int i = row.size(); i < size; i++) {
            r = new ArrayList();
            for (int i2 = 0; i2 < col.size(); i2++) {
                r.add(null);
            }
            row.add(r);
        }
    }
    private void columnExtension(int size) {
        if (size <= col.size())
            return;
        ArrayList r = null;
        int iSize = row.size();
        for (int i = 0; i < iSize; i++) {
            r = (ArrayList) row.get(i);
            for (int i2 = col.size(); i2 < size; i2++) {
                r.add(null);
            }
        }
        // Names are added only after the rows are padded, because the padding loop counts from the
        // old col.size(). New columns are named after their 0-based index, so growing from 2 to 4
        // columns adds "2" and "3".
        for (int i2 = col.size(); i2 < size; i2++) {
            col.add(Integer.toString(i2));
        }
    }
    public void setValue(int col, Object o) {
        setValue(point, col, o);
    }
    public void setValue(String col, Object o) {
        setValue(point, col, o);
    }
    /**
     * After both extensions there are at least newRow rows, each at least col wide, so any
     * positive position can be written.
     */
    public void setValue(int newRow, int col, Object o) {
        this.rowExtension(newRow);
        this.columnExtension(col);
        ((ArrayList) row.get(newRow - 1)).set(col - 1, o);
    }
    /**
     * A name not in the set resolves to -1. No column is created for it, and the write throws;
     * append therefore adds its columns first.
     */
    public void setValue(int newRow, String col, Object o) {
        setValue(newRow, metadata.getColumnNameIndex(col), o);
    }
    /**
     * Grows to o.length rows and col columns, then fills the first o.length rows. Rows beyond the
     * array keep their values.
     */
    public void setValues(int col, Object[] o) {
        this.rowExtension(o.length);
        this.columnExtension(col);
        int size = row.size();
        for (int i = 0; i < size && i < o.length; i++) {
            ((ArrayList) row.get(i)).set(col - 1, o[i]);
        }
    }
    public void setValues(String col, Object[] o) {
        setValues(metadata.getColumnNameIndex(col), o);
    }
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((col == null) ? 0 : col.hashCode());
        result = 31 * result + ((metadata == null) ? 0 : metadata.hashCode());
        result = 31 * result + ((name == null) ? 0 : name.hashCode());
        result = 31 * result + point;
        result = 31 * result + ((row == null) ? 0 : row.hashCode());
        return result;
    }
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RowSetImpl))
            return false;
        final RowSetImpl other = (RowSetImpl) obj;
        if (col == null) {
            if (other.col != null)
                return false;
        } else if (!col.equals(other.col))
            return false;
        if (metadata == null) {
            if (other.metadata != null)
                return false;
        } else if (!metadata.equals(other.metadata))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (point != other.point)
            return false;
        if (row == null) {
            if (other.row != null)
                return false;
        } else if (!row.equals(other.row))
            return false;
        return true;
    }
    /**
     * Renders the whole set through ConvertorToXML, using the encoding inherited from Encodable.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        OutputResolver or = new OutputResolver(sb);
        ConvertorToXML convertor = new ConvertorToXML(or, encoding);
        accept(convertor);
        return sb.toString();
    }
    public Object clone() {
        // The new set gets its own metadata bound to itself and a copy of the meta info map.
        // midName is carried over, but the cursor starts at 0.
        RowSetImpl omap = new RowSetImpl(getName(), getMidName(), (Map)metadata.getMetaData().clone());
        omap.col = (ArrayList) col.clone();
        omap.row = (ArrayList) row.clone();
        // Each row list is copied so that later cell changes in either set stay separate; the cell
        // objects themselves are shared.
        for (int i = 0; i < row.size(); i++)
            omap.row.set(i, ((ArrayList) row.get(i)).clone());
        return omap;
    }
    /**
     * Missing columns are added first so that copyValues can write by name. Each insertRow then
     * places one row after the cursor and moves onto it, so source rows 1..size are appended in
     * order after the current last row. Columns this set has but the source lacks stay null in the
     * appended rows.
     */
    public void append(RowSet aRowSet) {
        this.updateColumnList(aRowSet.getMetaData().getColumnNames());
        this.last();
        int size = aRowSet.size();
        for (int i = 1; i <= size; i++) {
            this.insertRow();
            copyValues(i, aRowSet);
        }
    }

    /**
     * A name is added only when col does not already contain it, so repeated names in the iterator
     * add a single column. addColumn pads the existing rows with null.
     */
    protected void updateColumnList(Iterator i) {
        for(String s = null; i.hasNext();) {
            s = (String) i.next();
            if (!col.contains(s))
                metadata.addColumn(s);
        }
    }

    /**
     * Method copies all column values from the RowSet aRowSet at row
     * aRowSetRow to the current row of this RowSet.
     */
    protected void copyValues(int aRowSetRow, RowSet aRowSet) {
        // Values are matched by column name, not by position, so column order may differ between
        // the two sets.
        Iterator iter = aRowSet.getMetaData().getColumnNames();
        for(String sColName = null; iter.hasNext();) {
            sColName = (String) iter.next();
            this.setValue(sColName, aRowSet.getObject(aRowSetRow, sColName));
        }
    }

    /**
     * Quicksort over rows 1..size() that moves whole rows, so the rows stay intact. Cells are cast
     * to Comparable and compared with compareTo.
     */
    public void sort(int col, boolean asc) {
        if (asc)
            doSortAsc(col, 1, size());
        else
            doSortDesc(col, 1, size());
    }

    public void sort(String col, boolean asc) {
        sort(metadata.getColumnNameIndex(col), asc);
    }

    protected void doSortAsc(int col, int low, int high) {
        int i = low;
        int j = high;
        Object pivot = null;
        if (high > low) {
            // Pivot is the value in the middle row. Example, ascending on [3,1,2]: the pivot is
            // row 2 (value 1). i stops at 3, while j passes 2 and stops at 1, and rows 1 and 2 are
            // swapped to give [1,3,2]. Then range 2..3 is sorted with pivot 3, one swap gives
            // [1,2,3].
            pivot = this.getObject((low + high) / 2, col);
            while (i <= j) {
                while ((i < high)
                        && (compareNegative((Comparable) getObject(i, col),
                                (Comparable) pivot)))
                    i++;
                while ((j > low)
                        && (comparePositive((Comparable) getObject(j, col),
                                (Comparable) pivot)))
                    j--;
                if (i <= j) {
                    // swap takes 0-based list indexes, hence the -1.
                    swap(col, (i++) - 1, (j--) - 1);
                }
            }
            if (low < j)
                doSortAsc(col, low, j);
            if (i < high)
                doSortAsc(col, i, high);
        }
    }

    protected void doSortDesc(int col, int low, int high) {
        int i = low;
        int j = high;
        Object pivot = null;
        if (high > low) {
            pivot = this.getObject((low + high) / 2, col);
            while (i <= j) {
                while ((i < high)
                        && (comparePositive((Comparable) getObject(i, col),
                                (Comparable) pivot)))
                    i++;
                while ((j > low)
                        && (compareNegative((Comparable) getObject(j, col),
                                (Comparable) pivot)))
                    j--;
                if (i <= j) {
                    swap(col, (i++) - 1, (j--) - 1);
                }
            }
            if (low < j)
                doSortDesc(col, low, j);
            if (i < high)
                doSortDesc(col, i, high);
        }
    }

    /**
     * Null counts as larger than any value: a non-null a is less than a null b. An ascending sort
     * therefore puts nulls last and a descending sort puts them first.
     */
    protected boolean compareNegative(Comparable a, Comparable b) {
        if ((a != null) && (b != null) && (a.compareTo(b) < 0))
            return true;
        else if ((a != null) && (b == null))
            return true;
        else
            return false;
    }

    protected boolean comparePositive(Comparable a, Comparable b) {

        if ((a != null) && (b != null) && (a.compareTo(b) > 0))
            return true;
        else if ((a == null) && (b != null))
            return true;
        else
            return false;
    }

    protected void swap(int col, int posA, int posB) {
        Object tmp = row.get(posA);
        row.set(posA, row.get(posB));
        row.set(posB, tmp);
    }

    public Map getCurreuntRow() {
        return getRow(point);
    }
    /**
     * Maps each column name to the cell value. A HashMap keeps no column order, and if names
     * repeat, the last column with that name wins.
     */
    public Map getRow(int row) {
        int r = row - 1;

        if (r < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (r >= this.row.size()) {
            throw new IndexOutOfBoundsException();
        }

        Map map = new HashMap();
        List rows = (List)this.row.get(r);
        int c = rows.size();
        for (int i = 0; i < c; i++) {
            map.put(col.get(i), rows.get(i));
        }
        return map;
    }
    /**
     * Builds one map per row in row order, using getRow's 1-based numbering.
     */
    public List getListData() {
        List list = new ArrayList();
        int r = this.row.size();
        for (int i  = 1; i <= r; i++) {
            list.add(getRow(i));
        }
        return list;
    }
}
