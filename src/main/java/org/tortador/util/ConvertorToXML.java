/*
 * Writes the library's named data containers (ArrayMap, ListData, IndexedMap, RowSet, SimpleData
 * and the AutoWriteTable pieces) as XML text appended to an OutputResolver. convert(NamedObject)
 * dispatches on the runtime type. Each container writes its wrapping element and hands every value
 * to parse, which flattens arrays, and then to parseObject, which either lets a Convertible or
 * NamedObject write itself or writes a single text element. Leaf text is escaped by running a DOM
 * text node through one Transformer shared by every instance, with this instance's encoding set
 * under a lock; without a transformer, XMLUtil is used instead. When a declaration is written, the
 * constructor writes it before any body.
 */
package org.tortador.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
import org.tortador.log.TortadorLoggerManager;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

/**
 * <p>Title: Tortador Util </p>
 * <p>Description: Tortador Util 컬랙션들을 xml 로 변환 생성하기 위한 컨버터 </p>
 *
 */
public class ConvertorToXML extends AbstractConvertor {

    /**
     * Null when the factory could not be created; parseObject then writes text through normalWrite
     * instead.
     */
    private static final Transformer transformer;
    /**
     * Used only to create the text nodes fed to the transformer; each convertor has its own.
     */
    private Document document = XMLUtil.createDocument();
    /**
     * Encoding named in the declaration. It stays null when no declaration was written or it had
     * no encoding, and parseObject then serializes as UTF-8.
     */
    private String encoding;

    static {
        Transformer temp = null;
        TransformerFactory tf = null;
        try {
            // Prefers the Apache Xalan factory when its class file is visible to this class
            // loader, and otherwise loads the JDK's internal XSLTC factory by name. Either way,
            // newTransformer() with no stylesheet gives an identity transform.
            if(ConvertorToXML.class.getClassLoader().getResource("org/apache/xalan/processor/TransformerFactoryImpl.class") != null){
                tf = (TransformerFactory) Class.forName("org.apache.xalan.processor.TransformerFactoryImpl").newInstance();
            }else{
                tf = (TransformerFactory) Class.forName("com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl").newInstance();
            }
            temp = tf.newTransformer();
            TortadorLoggerManager.getLogger().debug("init complete XMLTransformer : " + temp.getClass().getName());
        } catch (Exception e) {
            //무시
            TortadorLoggerManager.getLogger().warning("can not initialize TransformerFactory");
            StringWriter sw= new StringWriter();
            PrintWriter pw= new PrintWriter(sw);
            e.printStackTrace(pw);
            TortadorLoggerManager.getLogger().warning(sw.getBuffer().toString());
            pw.close();
        }
        // Any failure above leaves temp null, so the class still loads and text output takes the
        // fallback path.
        transformer = temp;
        if(transformer != null){
            // Without a declaration, transforming a lone text node yields only its escaped
            // characters, which parseObject can splice into the stream.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
        }
    }

    private ConvertorToXML() {
    }
    /**
     *  생성자
     * @param resolver OutputResolver 객체
     * @param encoding String 객체 : xml 인코딩
     */
    public ConvertorToXML(OutputResolver resolver,String encoding) {
        this();
        setOutputResolver(resolver);
        markDeclaration(encoding);
    }
    /**
     *  생성자
     * @param resolver OutputResolver 객체
     * @param encoding String 객체 : xml encoding
     * @param format String 객체  : 아웃풋 포맷 사양
     */
    public ConvertorToXML(OutputResolver resolver,String encoding, String format) {
        this();
        setOutputResolver(resolver);
        // The declaration is written only when format contains "xml" in any case, e.g. "text/XML";
        // otherwise encoding stays null. A null format throws NullPointerException here.
        if(format.toLowerCase().indexOf("xml") > -1){
            markDeclaration(encoding);
        }
    }

    /**
     * Writes e.g. <?xml version="1.0" encoding="UTF-8"?> plus a newline, leaves out the encoding
     * attribute when it is null, and records the encoding for later text serialization.
     */
    private void markDeclaration(String encoding){
        resolver.append("<?xml version=\"1.0\"");
        if(encoding != null){
            resolver.append(" encoding=\"");
            resolver.append(encoding);
            resolver.append("\"");
        }
        resolver.append("?>\n");
        this.encoding = encoding;
    }

    /**
     * Keys are columns and indexes are rows. For name "list", midName "row", keys a and b, and 2
     * rows, the output is <list><row><a/><b/></row><row>…</row></list>, with each value written
     * through parse.
     */
    void convert(ArrayMap dataMap, OutputResolver resolver){
        resolver.append("<").append(dataMap.getName()).append(">").append("\n");
        int listSize = dataMap.getMaxRowSize();
        Set keySet = dataMap.keySet();
        String midName = dataMap.getMidName();
        // The keys are copied once, so every row writes its columns in the same keySet order.
        String[] keys = (String[])keySet.toArray(new String[0]);
        for (int i = 0; i < listSize; i++) {
            resolver.append("<").append(midName).append(">").append("\n");
            for (int j = 0; j < keys.length; j++) {
                parse(keys[j], dataMap.get(keys[j], i), resolver);
            }
            resolver.append("</").append(midName).append(">").append("\n");
        }
        resolver.append("</").append(dataMap.getName()).append(">").append("\n");
    }

    /**
     * Each item becomes a child element named by the list's midName; a null list writes nothing.
     */
    void convert(ListData data, OutputResolver resolver) {
        if(data == null) return;
        Iterator iterator = data.iterator();

        resolver.append("<").append(data.getName()).append(">").append("\n");
        while (iterator.hasNext()) {
            parse(data.getMidName(), iterator.next(), resolver);
        }
        resolver.append("</").append(data.getName()).append(">").append("\n");
    }

    void convert(IndexedMap indexedMap, OutputResolver resolver){
        if(indexedMap == null) return;
        convertMapObj(indexedMap, resolver);
    }

    /**
     * The map must also be a NamedObject, whose name wraps the entries, and every key must be a
     * String. Entries are written through parse in entrySet order.
     */
    private void convertMapObj(Map map, OutputResolver resolver){
        Iterator iterator = map.entrySet().iterator();
        String name = ((NamedObject) map).getName();
        resolver.append("<").append(name).append(">").append("\n");
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            parse( (String)entry.getKey(), entry.getValue(), resolver);
        }
        resolver.append("</").append(name).append(">").append("\n");
    }

    void convert(RowSet rowSet, OutputResolver resolver){

        // The argument must be a RowSetImpl, since it is cast to one to read its size, name and
        // values.
        RowSetImpl rowSetImpl = (RowSetImpl) rowSet;
        RowSetMetaData rowSetMetaData = rowSetImpl.getMetaData();
        resolver.append("<").append(rowSetImpl.getName()).append(">").append("\n");
        int rowCount = rowSetImpl.getRowSize();
        int colCount = rowSetImpl.getColumnSize();
        String midName = rowSetImpl.getMidName();
        for (int i = 0; i < rowCount; i++) {
            resolver.append("<").append(midName).append(">").append("\n");
            for (int j = 0; j < colCount; j++) {
                // Row and column accessors are 1-based, hence i + 1 and j + 1. The metadata's
                // column names become the child element names.
                parse(rowSetMetaData.getColumnName(j + 1), rowSetImpl.getObject(i + 1, j + 1), resolver);
            }
            resolver.append("</").append(midName).append(">").append("\n");
        }
        resolver.append("</").append(rowSetImpl.getName()).append(">").append("\n");
    }
    /**
     * Writes no extra wrapper: the value goes out directly under the SimpleData's own name.
     */
    void convert(SimpleData data, OutputResolver resolver) {
        if(data == null) return;
        parseObject(data.getName(), data.getValue(), resolver);
    }

    /**
     * Opens the root element without a newline; a matching RootTail call must close it.
     */
    void convert(AutoWriteTable.RootHeader data
                 ,OutputResolver resolver) {
        resolver.append("<");
        resolver.append(data.getName());
        resolver.append(">");
    }

    void convert(AutoWriteTable.RootTail data
                 ,OutputResolver resolver) {
        resolver.append("</");
        resolver.append(data.getName());
        resolver.append(">");
    }

    void convert(AutoWriteTable.TableHeader data
                 ,OutputResolver resolver) {
        resolver.append("<");
        resolver.append(data.getName());
        resolver.append(">");
    }

    /**
     * Writes one complete row element. Values are matched to names by index, so getColumnValues
     * must hold at least as many entries as getColumnNames.
     */
    void convert(AutoWriteTable.TableBody data
                 ,OutputResolver resolver) {
        resolver.append("<");
        resolver.append(data.getName());
        resolver.append(">");

        String[] cNames = data.getColumnNames();
        List value = data.getColumnValues();

        for (int i = 0; i < cNames.length; i++) {
            parseObject(cNames[i], value.get(i), resolver);
        }
        resolver.append("</");
        resolver.append(data.getName());
        resolver.append(">");
    }

    /**
     * Row delimiters produce no output in XML, because each row is already enclosed by its
     * TableBody element.
     */
    void convert(AutoWriteTable.TableRowDelimiter data
                 ,OutputResolver resolver) {
    }

    void convert(AutoWriteTable.TableTail data
                 ,OutputResolver resolver) {
        resolver.append("</");
        resolver.append(data.getName());
        resolver.append(">");
    }

    /**
     * Types are checked in this order, so an object implementing several of them goes to the first
     * match, e.g. ArrayMap before RowSet.
     */
    void convert(NamedObject obj, OutputResolver resolver) {
        if(obj == null) return;
        if (obj instanceof ArrayMap) {
            convert((ArrayMap) obj, resolver);
        }else if (obj instanceof RowSet) {
            convert((RowSet) obj, resolver);
        }else if (obj instanceof IndexedMap) {
            convert((IndexedMap) obj, resolver);
        }else if (obj instanceof ListData) {
            convert((ListData) obj, resolver);
        }else if (obj instanceof SimpleData) {
            convert((SimpleData) obj, resolver);
        }else {
            parseObject(obj.getName(), obj, resolver);
        }
    }

    protected void parse(String name, Object value, OutputResolver resolver) {
        // Array values are flattened into repeated sibling elements. Anything else, including
        // null, goes to parseObject.
        if (value != null && value.getClass().isArray()) {
            getArrayStr(name, (Object[]) value, resolver);
        }else {
            parseObject(name, value, resolver);
        }
    }

    /**
     * A null or empty array writes nothing, and null elements are skipped. Nested arrays recurse
     * under the same name, so name "v" with {"a", {"b","c"}, null} gives <v>a</v><v>b</v><v>c</v>.
     */
    protected void getArrayStr(String name, Object[] value, OutputResolver resolver) {
        if(value == null || value.length == 0){
            return ;
        }else{
            for (int i = 0; i < value.length; i++) {
                Object object = value[i];
                if(object != null){
                    if (object.getClass().isArray()) {
                        getArrayStr(name, (Object[])object, resolver);
                    } else {
                        parseObject(name, object, resolver);
                    }
                }
            }
        }
    }

    protected void parseObject(String name, Object value, OutputResolver resolver){
        // A Convertible writes itself through this convertor's visitor methods, and a NamedObject
        // is dispatched again. Neither gets an extra element called name.
        if(value instanceof Convertible){
            ((Convertible)value).accept(this);
        }else if(value instanceof NamedObject){
            convert((NamedObject)value, resolver);
        }else{
            resolver.append("<").append(name).append(">");
            // Null becomes an empty element, e.g. <code></code>.
            String s = value == null ? "" : value.toString();
            if(transformer == null){
                normalWrite(resolver, s);
            }else{
                // The text node goes through the identity transform, so "a<b" comes out as
                // "a&lt;b", serialized in this convertor's encoding.
                try {
                    Text textNode = document.createTextNode(s);
                    StringWriter out = new StringWriter();
                    // the transformer is shared: each convertor writes with its own encoding
                    synchronized (transformer) {
                        // Setting the encoding and transforming must happen under the same lock,
                        // or another thread could change the encoding between the two calls.
                        transformer.setOutputProperty(OutputKeys.ENCODING, encoding == null ? "UTF-8" : encoding);
                        transformer.transform(new DOMSource(textNode), new StreamResult(out));
                    }
                    resolver.append(out.toString());
                } catch (TransformerException e) {
                    // On a transform failure the text still goes out through normalWrite, and the
                    // stack trace is logged as a warning.
                    normalWrite(resolver, s);
                    StringWriter sw= new StringWriter();
                    PrintWriter pw= new PrintWriter(sw);
                    e.printStackTrace(pw);
                    TortadorLoggerManager.getLogger().warning(sw.getBuffer().toString());
                    pw.close();
                }
            }
            resolver.append("</").append(name).append(">").append("\n");
        }
    }
    private void normalWrite(OutputResolver resolver, String s){
        // XMLUtil.requireCDATAEncoding decides whether the text needs converting by
        // XMLUtil.toXMLCharText; if not, it is appended unchanged.
        if(XMLUtil.requireCDATAEncoding(s)){
            resolver.append(XMLUtil.toXMLCharText(s));
        }else{
            resolver.append(s);
        }
    }
    /**
     * Each call creates a new builder bound to this convertor's current output resolver.
     */
    public ConvertibleBuilder getConvertibleBuilder(){
        return new ConvertibleBuilderForXML(this.getOutputResolver());
    }
}
