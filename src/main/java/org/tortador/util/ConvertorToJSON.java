/*
 * Serializes the util data types as JSON text appended to an OutputResolver. Each container
 * becomes an object keyed by its name that holds an array or a map of values. Every cell goes
 * through parse, which expands object arrays and passes nested Convertible or NamedObject values
 * back into the dispatch, so nesting recurses. The AutoWriteTable pieces each emit only a
 * fragment, and a caller emits them in sequence. Names and keys are written between quotes as
 * given.
 */
package org.tortador.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.data.ArrayMap;
import org.tortador.data.AutoWriteTable;
import org.tortador.data.IndexedMap;
import org.tortador.data.ListData;
import org.tortador.data.NamedObject;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.RowSetMetaData;
import org.tortador.data.SimpleData;
import org.tortador.io.OutputResolver;

public class ConvertorToJSON extends AbstractConvertor {

    public ConvertorToJSON(OutputResolver resolver) {
        setOutputResolver(resolver);
    }

    /**
     * Writes one row object for each index from 0 to getMaxRowSize() - 1, each holding every key
     * in keySet order. So keys x and y with two rows give name:[{x:..,y:..},{x:..,y:..}].
     */
    void convert(ArrayMap am, OutputResolver o) {
        o.append("{\"").append(am.getName()).append("\":[");

        int size = am.getMaxRowSize();
        String[] keys = (String[]) am.keySet().toArray(new String[0]);

        for (int i = 0; i < size; i++) {
            o.append("{");
            for (int j = 0; j < keys.length; j++) {
                o.append("\"").append(keys[j]).append("\":");
                parse(am.get(keys[j], i), o);
                if (j + 1 < keys.length) {
                    o.append(",");
                }
            }
            o.append("}");
            if (i + 1 < size) {
                o.append(",").append("\n");
            }

        }
        o.append("]}").append("\n");
    }

    void convert(ListData l, OutputResolver o) {
        // A null list writes nothing, not even its name.
        if (l == null) {
            return;
        }
        o.append("{\"").append(l.getName()).append("\":");
        Iterator iterator = l.iterator();
        o.append("[").append("\n");
        while (iterator.hasNext()) {
            parse(iterator.next(), o);
            if (iterator.hasNext()) {
                o.append(",");
            }
        }
        o.append("]}").append("\n");
    }

    void convert(IndexedMap im, OutputResolver o) {
        if (im == null) {
            return;
        }
        convertMapObj(im, o);
    }

    /**
     * The map must also be a NamedObject, since its name is taken by cast, and its keys must be
     * Strings.
     */
    private void convertMapObj(Map im, OutputResolver o) {
        Iterator iterator = im.entrySet().iterator();
        String name = ((NamedObject) im).getName();
        o.append("{\"").append(name).append("\":").append("{");
        while (iterator.hasNext()) {
            Map.Entry e = (Map.Entry) iterator.next();
            String key = (String) e.getKey();
            o.append("\"").append(key).append("\":");
            parse(e.getValue(), o);

            if (iterator.hasNext()) {
                o.append(",");
            }
        }
        o.append("}}").append("\n");
    }

    void convert(RowSet s, OutputResolver o) {
        RowSetImpl impl = (RowSetImpl) s;
        RowSetMetaData metaData = impl.getMetaData();
        o.append("{\"").append(s.getMidName()).append("\":");
        o.append("[");
        int rowSize = impl.getRowSize();
        int columnSize = impl.getColumnSize();
        for (int i = 0; i < rowSize; i++) {
            o.append("{");
            for (int j = 0; j < columnSize; j++) {
                // Row and column accessors are 1-based, hence i + 1 and j + 1 against the 0-based
                // loops. Two rows of columns a and b give [{a:..,b:..},{a:..,b:..}] under
                // getMidName().
                o.append("\"").append(metaData.getColumnName(j + 1)).append("\":");
                parse(impl.getObject(i + 1, j + 1), o);
                if (j + 1 < columnSize) {
                    o.append(",");
                }
            }
            o.append("}");
            if (i + 1 < rowSize) {
                o.append(",").append("\n");
            }
        }
        o.append("]}").append("\n");
    }

    /**
     * Writes only the value, with no name wrapper, so a SimpleData nested in a map appears as a
     * bare value.
     */
    void convert(SimpleData s, OutputResolver o) {
        if (s == null) {
            return;
        }
        Object obj = s.getValue();
        parseObject(obj, o);
    }

    /**
     * The fragments combine as RootHeader, then TableHeader, TableBody objects separated by
     * TableRowDelimiter, and TableTail, then RootTail; for example {name:[{..},{..}]}.
     */
    void convert(AutoWriteTable.RootHeader header, OutputResolver o) {
        o.append("{");
    }

    void convert(AutoWriteTable.RootTail tail, OutputResolver o) {
        o.append("}").append("\n");
    }

    void convert(AutoWriteTable.TableHeader header, OutputResolver o) {
        o.append("\"").append(header.getName()).append("\":[");
    }

    void convert(AutoWriteTable.TableBody body, OutputResolver o) {
        o.append("{");
        // Values are written through toString rather than parse, so arrays and nested objects
        // appear in their string form. The value list needs at least as many entries as there are
        // names.
        String[] names = body.getColumnNames();
        List list = body.getColumnValues();
        for (int i = 0; i < names.length; i++) {
            o.append("\"").append(names[i]).append("\":");
            Object obj = list.get(i);
            o.append(TextUtil.toJSONString(obj == null ? "" : obj.toString()));
            if (i + 1 < names.length) {
                o.append(",");
            }
        }
        o.append("}");
    }

    void convert(AutoWriteTable.TableRowDelimiter delimiter, OutputResolver o) {
        o.append(",");
    }

    void convert(AutoWriteTable.TableTail table, OutputResolver o) {
        o.append("]");
    }

    /**
     * Overloads bind by static type, so this re-checks the runtime type to reach the specific
     * converter for objects typed only as NamedObject.
     */
    void convert(NamedObject namedObject, OutputResolver o) {
        if (namedObject == null) {
            return;
        }
        if (namedObject instanceof ArrayMap) {
            convert((ArrayMap) namedObject, o);
        } else if (namedObject instanceof RowSet) {
            convert((RowSet) namedObject, o);
        } else if (namedObject instanceof IndexedMap) {
            convert((IndexedMap) namedObject, o);
        } else if (namedObject instanceof ListData) {
            convert((ListData) namedObject, o);
        } else if (namedObject instanceof SimpleData) {
            convert((SimpleData) namedObject, o);
        } else {
            parseObject(namedObject, o);
        }
    }

    /**
     * Only object arrays are expanded here; everything else, including null, goes to parseObject.
     */
    protected void parse(Object obj, OutputResolver o) {
        if (obj == null) {
            parseObject(null, o);
            return;
        }
        Class clz = obj.getClass();
        if (clz.isArray()) {
            getArrayStr((Object[]) obj, o);
        } else {
            parseObject(obj, o);
        }
    }

    /**
     * For example, {a} writes a alone, {a,b} writes [a,b], {a,{b,c}} writes [a,[b,c]], and null or
     * empty writes [].
     */
    protected void getArrayStr(Object[] array, OutputResolver o) {
        if (array == null || array.length == 0) {
            o.append("[]");
            return;
        }
        // a single value stands alone, several make a JSON array
        if (array.length > 1) {
            o.append("[");
        }
        for (int i = 0; i < array.length; i++) {
            Object obj = array[i];
            if (i > 0) {
                o.append(",");
            }
            if (obj == null) {
                parseObject(null, o);
                continue;
            }
            Class clz = obj.getClass();
            if (clz.isArray()) {
                getArrayStr((Object[]) obj, o);
            } else {
                parseObject(obj, o);
            }
        }
        if (array.length > 1) {
            o.append("]");
        }
    }

    /**
     * A Convertible value hands control to its accept method with this convertor, and a
     * NamedObject is dispatched again. Anything else is written as its toString through
     * TextUtil.toJSONString, with null treated as an empty string.
     */
    protected void parseObject(Object obj, OutputResolver o) {
        if (obj instanceof Convertible) {
            ((Convertible) obj).accept(this);
        } else if (obj instanceof NamedObject) {
            convert((NamedObject) obj, o);
        } else {
            o.append(TextUtil.toJSONString(obj == null ? "" : obj.toString()));
        }
    }

    /**
     * Each call makes a new builder on this convertor's current resolver, so builder output mixes
     * into the same stream as converted output.
     */
    public ConvertibleBuilder getConvertibleBuilder() {
        return new ConvertibleBuilderForJSON(getOutputResolver());
    }

}
