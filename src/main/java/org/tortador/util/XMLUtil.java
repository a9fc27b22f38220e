/*
 * DOM and string helpers for XML: building parsers with external entities switched off, loading
 * documents from paths, files, streams or input sources, finding child nodes or attributes by
 * name, reading text content, and escaping text for attributes and element bodies. The getDocument
 * overloads all pass through getDocumentBuilder, so each parse gets a fresh builder with the same
 * entity settings. getXmlNavigator is the route to the SAX-based XmlNavigator, whose constructor
 * is not public.
 */
package org.tortador.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {

    /**
     * A new factory and builder are created on every call, so no parser state is shared between
     * callers or threads. A configuration failure is printed and rethrown unchecked, so callers
     * see a RuntimeException rather than a checked one.
     */
    public static DocumentBuilder getDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 外部エンティティは解決しない
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            return factory.newDocumentBuilder();
        } catch ( ParserConfigurationException e ) {
            e.printStackTrace();
            throw new RuntimeException( e );
        }
    }

    public static XmlNavigator getXmlNavigator() {
        return new XmlNavigator();
    }

    public static Document createDocument() {
        return getDocumentBuilder().newDocument();
    }

    public static Document getDocument( String xmlFilePath ) throws ParserConfigurationException, SAXException, IOException {
        return getDocument( new File( xmlFilePath ) );
    }

    public static Document getDocument( File xmlFile ) throws ParserConfigurationException, SAXException, IOException {
        return getDocumentBuilder().parse( xmlFile );
    }

    public static Document getDocument( InputStream is ) throws ParserConfigurationException, SAXException, IOException {
        return getDocumentBuilder().parse( is );
    }

    public static Document getDocument( InputSource is ) throws ParserConfigurationException, SAXException, IOException {
        return getDocumentBuilder().parse( is );
    }

    /**
     * Returns the first text or CDATA node in the list, trimmed, and ignores every later one; null
     * when the list has none.
     */
    public static String getTextValue( NodeList nodeList ) {
        Node node;
        for ( int i = 0; i < nodeList.getLength(); i++ ) {
            node = nodeList.item( i );
            if ( node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE ) {
                return node.getNodeValue().trim();
            }
        }
        return null;
    }

    /**
     * The ampersand is replaced first so the ampersands in the entities added afterwards are not
     * escaped again. Null input comes back as null, because replaceString returns null for it.
     */
    public static String toXMLCharText( String text ) {

        try {
            text = replaceString( text, "&", "&amp;" );
            text = replaceString( text, "<", "&lt;" );
            text = replaceString( text, ">", "&gt;" );
            text = replaceString( text, "\"", "&quot;" );
            text = replaceString( text, "'", "&apos;" );
        } catch ( NullPointerException e ) {
            //シカトする
        }
        return text;
    }

    /**
     * Replaces every non-overlapping occurrence from left to right by cutting the text after each
     * match, so "a&b&" with "&" to "&amp;" becomes "a&amp;b&amp;". A null text or source returns
     * null.
     */
    public static String replaceString( String text, String src, String target ) {
        String result = null;
        try {
            StringBuffer buf = new StringBuffer();
            int srcLength = src.length();

            int found = 0;
            int index = 0;
            while ( ( found = text.indexOf( src ) ) > -1 ) {
                index = found + srcLength;
                buf.append( text.substring( 0, found ) ).append( target );
                text = text.substring( index );
            }
            buf.append( text );
            result = buf.toString();
        } catch ( NullPointerException e ) {
            //シカトする
        }
        return result;
    }

    /**
     * Keeps the first text or CDATA child that is non-empty after trimming; children "  " then "x"
     * yield "x", since the blank first value is overwritten and later values are ignored once one
     * is found.
     */
    public static String getNodeValue( Node node ) {
        NodeList nodeList = node.getChildNodes();
        Node child = null;
        String value = null;
        for ( int i = 0; i < nodeList.getLength(); i++ ) {
            child = nodeList.item( i );
            if ( Node.TEXT_NODE == child.getNodeType() || Node.CDATA_SECTION_NODE == child.getNodeType() ) {
                if ( value == null || value.length() == 0 ) {
                    value = child.getNodeValue().trim();
                }
            }
        }

        return value;
    }

    /**
     * Matches by node name only, so any node type with that name qualifies; a null list returns
     * null.
     */
    public static Node getFirstNodeByName( NodeList nodeList, String name ) {
        if ( nodeList == null ) {
            return null;
        }
        Node node = null;
        int length = nodeList.getLength();
        for ( int i = 0; i < length; i++ ) {
            node = nodeList.item( i );
            if ( node.getNodeName().equals( name ) ) {
                return node;
            }
        }
        return null;
    }

    /**
     * A missing attribute gives an empty string, not null, so callers cannot tell it apart from an
     * attribute that is present but empty.
     */
    public static String getAttributeByName( Node node, String name ) {
        Node attribute = node.getAttributes().getNamedItem( name );
        if ( attribute == null ) {
            return "";
        }
        return attribute.getNodeValue();
    }

    /**
     * Returns null for a null parent and an empty array when no direct child matches; only direct
     * children are examined, not deeper descendants.
     */
    public static Node[] getChildNodesArrayByName( Node parent, String name ) {
        if ( parent == null ) {
            return null;
        }
        ArrayList nodeList = new ArrayList();
        NodeList childList = parent.getChildNodes();
        Node node = null;
        int length = childList.getLength();
        for ( int i = 0; i < length; i++ ) {
            node = childList.item( i );
            if ( node.getNodeName().equals( name ) ) {
                nodeList.add( node );
            }
        }
        return ( Node[] ) nodeList.toArray( new Node[ nodeList.size() ] );
    }

    /**
     * Unlike getFirstNodeByName, a match must also be an element node, which makes the cast to
     * Element valid.
     */
    public static Element getFirstChildNodeByName( Node parent, String name ) {
        if ( parent == null ) {
            return null;
        }
        NodeList childList = parent.getChildNodes();
        Node node = null;
        int length = childList.getLength();
        for ( int i = 0; i < length; i++ ) {
            node = childList.item( i );
            if ( node.getNodeName().equals( name ) && Node.ELEMENT_NODE == node.getNodeType() ) {
                return ( Element ) node;
            }
        }
        return null;
    }

    //// テキストのコード変換(<.>とかが含まれていたらtrue)
    public static boolean requireCDATAEncoding( String str ) {
        // True when any of these characters occurs, or when two consecutive spaces appear.
        return str.indexOf( '<' ) != -1 || str.indexOf( '.' ) != -1 || str.indexOf( ';' ) != -1 || str.indexOf( '>' ) != -1 || str.indexOf( '&' ) != -1 || str.indexOf( '\t' ) != -1 || str.indexOf( '\n' ) != -1 || str.indexOf( "  " ) != -1;
    }

    /**
     * Uses regex character classes so each special character is matched literally; the ampersand
     * goes first for the same reason as in toXMLCharText.
     */
    public static String getEscapeAttrString( String text ) {
        if ( text != null ) {
            text = text.replaceAll( "[&]", "&amp;" );
            text = text.replaceAll( "[<]", "&lt;" );
            text = text.replaceAll( "[>]", "&gt;" );
            text = text.replaceAll( "[\"]", "&quot;" );
            text = text.replaceAll( "[']", "&apos;" );
        }
        return text;
    }

    /**
     * Lets the platform transformer do the escaping by serialising the text inside a temporary
     * root element and cutting out what lies between the first '>' and the next '<'; "a<b"
     * serialises as "<root>a&lt;b</root>" and yields "a&lt;b". On any exception the stack trace is
     * printed and the input is returned unescaped.
     */
    public static String getEscapeTextString( String text ) {
        try {
            Document tempDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element node = tempDoc.createElement( "root" );
            tempDoc.appendChild( node );
            node.appendChild( tempDoc.createTextNode( text ) );

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
            StringWriter sw = new StringWriter();
            transformer.transform( new DOMSource( node ), new StreamResult( sw ) );
            StringBuffer result = sw.getBuffer();
            int openTagIndex = result.indexOf( ">" );
            return result.substring( openTagIndex + 1, result.indexOf( "<", openTagIndex + 1 ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return text;
    }
}
