/*
 * Collects attribute values from one XML file or from every entry in a directory by running SAX
 * over them. Callers register element names with addElement and attribute names with addAttribute,
 * set the path, then call parseXml; the single handler collects results across all parses into a
 * map from element name to a map from attribute name to a list of distinct values. If no element
 * is registered before the first document starts, every element encountered is recorded instead.
 * Instances come from XMLUtil.getXmlNavigator, and the results stay in the handler across parseXml
 * calls without being cleared.
 */
package org.tortador.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlNavigator {
    private SAXParser parser;

    private CustomHandler handler;
    private String xmlFilePath;

    /**
     * Parser setup failures are only printed, which leaves the parser and handler fields null.
     */
    protected XmlNavigator() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 外部エンティティは解決しない
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            this.parser = factory.newSAXParser();
            this.handler = new CustomHandler();
        } catch ( ParserConfigurationException e ) {
            e.printStackTrace();
        } catch ( SAXException e ) {
            e.printStackTrace();
        }
    }

    public void setXmlFilePath( String xmlFilePath ) {
        this.xmlFilePath = xmlFilePath;
    }

    public void addElement( String tag ) {
        this.handler.addElement( tag );
    }

    public void addAttribute( String attr ) {
        this.handler.addAttribute( attr );
    }

    /**
     * A path that does not exist is silently ignored. For a directory, each listed entry is parsed
     * in turn with the same handler without descending into subdirectories, so results from all
     * files merge.
     */
    public void parseXml() throws SAXException, IOException {
        File file = new File( xmlFilePath );
        if ( file.exists() ) {
            if ( file.isFile() ) {
                parseFile( file );
            } else {
                File[] files = file.listFiles();
                for ( int i = 0; i < files.length; i++ ) {
                    parseFile( files[ i ] );
                }
            }
        }
    }

    /**
     * Returns the handler's live map rather than a copy, so later parses change what the caller
     * already holds.
     */
    public Map getElementsMap() {
        return handler.getElementsMap();
    }

    private void parseFile( File file ) throws SAXException, IOException {
        parser.parse( file, handler );
    }

    private class CustomHandler extends DefaultHandler {
        /**
         * Element name without namespace prefix, mapped to a map from attribute name to a list of
         * distinct values in first-seen order.
         */
        private Map elementsMap = new HashMap();
        private Set attributesSet = new HashSet();
        /**
         * Set in startDocument when nothing was registered and never reset afterwards, so later
         * documents parsed by the same handler also record every element.
         */
        private boolean checkAllElements;

        public CustomHandler() {
            super();
        }

        public Map getElementsMap() {
            return elementsMap;
        }

        /**
         * Registering an element that is already present keeps its collected values instead of
         * replacing them.
         */
        public void addElement( String tag ) {
            if ( !elementsMap.containsKey( tag ) ) {
                Map inner = new HashMap();
                elementsMap.put( tag, inner );
            }
        }

        public void addAttribute( String attr ) {
            attributesSet.add( attr );
        }

        public void startElement( String uri, String localName, String qName, Attributes attrs ) throws SAXException {
            // Drops the namespace prefix so "svg:rect" is stored under "rect"; attribute names, by
            // contrast, are matched with any prefix they carry.
            int index = qName.indexOf( ":" );
            if ( index > -1 ) {
                qName = qName.substring( index + 1, qName.length() );
            }
            Map elem = ( Map ) elementsMap.get( qName );
            if ( checkAllElements || elem != null ) {
                if ( elem == null ) {
                    elem = new HashMap();
                    elementsMap.put( qName, elem );
                }
                String attributeName = null, attributeValue = null;
                int length = attrs.getLength();
                List tempAttrValues = null;
                for ( int i = 0; i < length; i++ ) {
                    attributeName = attrs.getQName( i );
                    // Only attributes registered through addAttribute are recorded; with none
                    // registered, matched elements appear in the map with an empty inner map.
                    if ( attributesSet.contains( attributeName ) ) {
                        attributeValue = attrs.getValue( attributeName );
                        tempAttrValues = ( List ) elem.get( attributeName );
                        if ( tempAttrValues == null ) {
                            tempAttrValues = new ArrayList();
                            tempAttrValues.add( attributeValue );
                            elem.put( attributeName, tempAttrValues );
                        } else {
                            // Repeated values for the same attribute of the same element name are
                            // stored once.
                            if ( !tempAttrValues.contains( attributeValue ) ) {
                                tempAttrValues.add( attributeValue );
                            }
                        }
                    }
                }
            }
        }

        /**
         * Clears the target map, then splits the style text on ';' and each piece on ':' into a
         * key and value, so "color:red;width:1" gives color to red and width to 1. Null or empty
         * text leaves the map cleared and empty.
         */
        protected void parseStyleAttribute( Map map, String styleAttr ) {
            if ( map != null ) {
                map.clear();
            }
            if ( styleAttr == null || "".equals( styleAttr ) ) {
                return;
            }
            String[] attrs = styleAttr.split( "[;]" );
            String[] stmp = null;
            for ( int i = 0; i < attrs.length; i++ ) {
                stmp = attrs[ i ].split( "[:]" );
                map.put( stmp[ 0 ], stmp[ 1 ] );
            }
        }


        /**
         * Checked at the start of each document, so elements registered before the first parse
         * switch off collect-all mode for that parse.
         */
        public void startDocument() throws SAXException {
            if ( elementsMap.size() == 0 ) {
                checkAllElements = true;
            }
            super.startDocument();
        }
    }

}
