/*
 * Sends an HTTP request built from a URL, a method, headers and form parameters, and returns the
 * response body. Headers and parameters are collected per key as lists of values. getContent opens
 * a new HttpURLConnection, applies the method and headers, writes the parameters as a URL-encoded
 * body when output is enabled, and keeps the connection in a field. getResponseCode and
 * getHeaderFields read that field, so a getContent, getContentString or urlTouch call must come
 * first; close disconnects it.
 */
package org.tortador.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.log.TortadorLoggerManager;

/**
 * <p>Title: Tortador Util </p>
 * <p>Description: HTTP Client 클레스 </p>
 *
 */
public class HttpClient{

    private URL url;
    /**
     * Each key maps to a List of values in the order they were added; the keys themselves come out
     * in HashMap order.
     */
    private Map reqHeader = new HashMap();
    private Map reqParameter = new HashMap();
    private String method;
    private String encoding;
    private HttpURLConnection httpConnection;

    public HttpClient() {
    }

    public HttpClient(String url) throws MalformedURLException{
        this();
        setUrl(url);
    }

    public HttpClient(String host, int port, String file) throws MalformedURLException{
        this();
        if(file == null) file ="";
        setUrl(host, port, file);
    }
    public void setUrl(String url) throws MalformedURLException{
        this.url = new URL(url);
    }
    public void setUrl(String host, int port, String file) throws MalformedURLException{
        // Builds the URL from its parts with the "HTTP" protocol; the three-argument constructor
        // first turns a null file into an empty path.
        this.url = new URL("HTTP", host, port,file);
    }
    public void setRequestMethod(String method){
        this.method = method;
    }
    public void setEncoding(String encoding){
        this.encoding = encoding;
    }
    public void addHeader(String key, String value){
        add(key, value, reqHeader);
    }
    public void addParameter(String key, String value){
        add(key, value, reqParameter);
    }
    protected void add(String key, String value, Map map){
        if(map.containsKey(key)){
            List values = (List) map.get(key);
            values.add(value);
        }else{
            List values = new ArrayList();
            values.add(value);
            map.put(key, values);
        }
    }
    /**
     * Reads the whole body in 64-byte chunks and discards it, then returns the status code of that
     * same connection.
     */
    public int urlTouch() throws IOException{
        InputStream in = getContent();
        byte[] buffer = new byte[64];
        while(in.read(buffer) > 0);
        Collector.release(in);
        return httpConnection.getResponseCode();
    }
    public InputStream getContent() throws IOException{
        try {
            httpConnection = (HttpURLConnection) url.openConnection();
            // writing a body turns a GET into a POST, so a GET without parameters writes none
            httpConnection.setDoOutput(!"GET".equalsIgnoreCase(method) || !reqParameter.isEmpty());
            // A null method keeps the connection's default. A null method also counts as not GET
            // in the line above, so output is enabled and writeParameter runs even with no
            // parameters.
            if(method != null) httpConnection.setRequestMethod(method);

            // The method and headers must be set before writeParameter opens the output stream,
            // because HttpURLConnection refuses them once it is connected.
            addHeader();
            if(httpConnection.getDoOutput()) writeParameter();
            return (InputStream)httpConnection.getContent();
        } catch (IOException ex) {
            TortadorLoggerManager.getLogger().warning(ex);
            throw ex;
        }
    }

    public String getContentString() throws IOException{
        InputStream inputStream = getContent();
        Reader reader = null;
        String httpEncoding = null;
        String contentType = httpConnection.getContentType();
        // Takes the charset from Content-Type. For example, text/html; charset="UTF-8"; x=y yields
        // the text after "charset=" (8 characters), cut at ";", stripped of quotes and trimmed,
        // giving UTF-8.
        int charset = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        if(charset > -1) httpEncoding = contentType.substring(charset + 8).split(";")[0].replace("\"", "").trim();
        //서버 응답이 인코딩을 모를때 설정되어 있는 걸루
        if(httpEncoding == null){
            // When the server names no charset, the configured encoding is used, or the platform
            // default if none is set.
            reader = encoding == null ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encoding);
        }else{
            reader = new InputStreamReader(inputStream, httpEncoding);
        }
        StringWriter sw = new StringWriter();
        char[] buffer = new char[512];
        int len = 0;
        while((len = reader.read(buffer)) > -1){
            sw.write(buffer, 0, len);
        }
        Collector.release(reader);
        return sw.toString();
    }

    /**
     * Decodes with the given encoding, regardless of any charset in the Content-Type.
     */
    public String getContentString(String encoding) throws IOException{
        StringWriter sw = new StringWriter();
        Reader reader = new InputStreamReader(getContent(), encoding);
        char[] buffer = new char[512];
        int len = 0;
        while((len = reader.read(buffer)) > -1){
            sw.write(buffer, 0, len);
        }
        Collector.release(reader);
        return sw.toString();
    }

    public int getResponseCode() throws IOException{
        return httpConnection.getResponseCode();
    }
    public Map getHeaderFields(){
        return httpConnection.getHeaderFields();
    }

    /**
     * Each value of a multi-valued header is added as a separate request property, so a repeated
     * key is sent more than once.
     */
    protected void addHeader(){

        for(Iterator iterator = reqHeader.entrySet().iterator(); iterator.hasNext();){
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            List valList = (List)entry.getValue();
            for (int i = 0, size = valList.size(); i < size; i++) {
                String value = (String) valList.get(i);
                httpConnection.addRequestProperty(key, value);
            }
        }

    }

    protected void writeParameter() throws IOException{
        // With no encoding set, the file.encoding system property is read with privileges and
        // stored in the field, so later calls, including getContentString's fallback, use it too.
        if(encoding == null){
            encoding = (String)AccessController.doPrivileged(
                    new PrivilegedAction() {
                        public Object run() {
                            return System.getProperty("file.encoding");
                        }
                    });
        }
        OutputStreamWriter osw = new OutputStreamWriter(httpConnection.getOutputStream(), encoding);

        // Names and values are URL-encoded, and every pair after the first is preceded by '&'. For
        // a=[1,2] and b=["x y"] the body is a=1&a=2&b=x+y, with key order following HashMap
        // iteration.
        Iterator it = reqParameter.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            String name = URLEncoder.encode((String) entry.getKey(), encoding);
            List paramList = (List) entry.getValue();

            for (int j = 0, size = paramList.size(); j < size; j++) {
                osw.write(name);
                osw.write('=');
                osw.write(URLEncoder.encode((String) paramList.get(j), encoding));
                if(j+1 < size){
                    osw.write('&');
                }
            }
            if(it.hasNext()){
                osw.write('&');
            }
        }
        // Flushing pushes the body onto the connection before getContent reads the response.
        osw.flush();
    }

    /**
     * Disconnects when the object is finalized, if close was not called earlier.
     */
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public void close() {
        // Does nothing when getContent has never opened a connection.
        if(httpConnection != null){
            httpConnection.disconnect();
        }
    }
}
