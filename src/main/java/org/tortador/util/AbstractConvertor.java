/*
 * Routes any Convertible to a per-type convert method that a concrete convertor implements,
 * passing along the OutputResolver held in the resolver field. A caller sets the resolver through
 * setOutputResolver first (ConvertorToJSON does this in its constructor) and then calls
 * convert(Convertible). The chain of instanceof tests picks the overload, and the subclass writes
 * to the resolver. The abstract methods are package-private, so only subclasses in this package
 * can implement them.
 */
package org.tortador.util;

import org.tortador.data.ArrayMap;
import org.tortador.data.AutoWriteTable;
import org.tortador.data.IndexedMap;
import org.tortador.data.ListData;
import org.tortador.data.NamedObject;
import org.tortador.data.RowSet;
import org.tortador.data.SimpleData;
import org.tortador.db.query.TableData;
import org.tortador.io.OutputResolver;

public abstract class AbstractConvertor implements Convertor {
    protected OutputResolver resolver;

    /**
     * dispatch c to the convert method matching its type.
     *
     * @param c convertible
     */
    public void convert(Convertible c) {
        // Tests run top to bottom and the first match wins, so an object that is both an ArrayMap
        // and a NamedObject goes to the ArrayMap overload. NamedObject is tested near the end as
        // the broader case, and objects matching none of the types produce no output.
        if (c instanceof ArrayMap) {
            convert((ArrayMap) c, getOutputResolver());
        } else if (c instanceof RowSet) {
            convert((RowSet) c, getOutputResolver());
        } else if (c instanceof IndexedMap) {
            convert((IndexedMap) c, getOutputResolver());
        } else if (c instanceof ListData) {
            convert((ListData) c, getOutputResolver());
        } else if (c instanceof SimpleData) {
            convert((SimpleData) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.RootHeader) {
            convert((AutoWriteTable.RootHeader) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.RootTail) {
            convert((AutoWriteTable.RootTail) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.TableHeader) {
            convert((AutoWriteTable.TableHeader) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.TableBody) {
            convert((AutoWriteTable.TableBody) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.TableRowDelimiter) {
            convert((AutoWriteTable.TableRowDelimiter) c, getOutputResolver());
        } else if (c instanceof AutoWriteTable.TableTail) {
            convert((AutoWriteTable.TableTail) c, getOutputResolver());
        } else if (c instanceof NamedObject) {
            convert((NamedObject) c, getOutputResolver());
        } else if (c instanceof TableData) {
            // TableData is not written as a whole: its insert, update and delete data are written
            // one after another in that order, each through the overload chosen for its declared
            // type.
            TableData td = (TableData) c;
            convert(td.getInsertData(), getOutputResolver());
            convert(td.getUpdateData(), getOutputResolver());
            convert(td.getDeleteData(), getOutputResolver());
        }
    }

    public void setOutputResolver(OutputResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns null until setOutputResolver has been called, and every dispatch above passes this
     * value on unchanged.
     */
    protected OutputResolver getOutputResolver() {
        return resolver;
    }

    abstract void convert(ArrayMap am, OutputResolver o);

    abstract void convert(RowSet s, OutputResolver o);

    abstract void convert(IndexedMap im, OutputResolver o);

    abstract void convert(ListData l, OutputResolver o);

    abstract void convert(SimpleData l, OutputResolver o);

    abstract void convert(AutoWriteTable.RootHeader header, OutputResolver o);

    abstract void convert(AutoWriteTable.RootTail tail, OutputResolver o);

    abstract void convert(AutoWriteTable.TableHeader header, OutputResolver o);

    abstract void convert(AutoWriteTable.TableBody body, OutputResolver o);

    abstract void convert(AutoWriteTable.TableRowDelimiter delimiter, OutputResolver o);

    abstract void convert(AutoWriteTable.TableTail table, OutputResolver o);

    abstract void convert(NamedObject namedObject, OutputResolver o);
}
