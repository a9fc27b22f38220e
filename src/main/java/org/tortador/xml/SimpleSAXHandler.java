/*
 * Builds a tree of SimpleTag objects from SAX callbacks and hands each finished element to a
 * HandlerContainer. A stack holds the open elements: startElement links each new tag under the
 * current top and pushes it, and endElement pops it, attaches pending text, then asks the
 * container whether to act on it, so children are dispatched before their parents. Namespace
 * prefixes are resolved here with a NamespaceSupport, which gets one extra context for each
 * element that declares xmlns attributes.
 */
package org.tortador.xml;

import java.util.Stack;

import org.tortador.event.HandlerContainer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * sax parser handler
 * 
 *
 */
public class SimpleSAXHandler extends DefaultHandler {
	
	private Stack tagStack; //SimpleTag stack
	private StringBuffer value; //tag value
	private NamespaceSupport namespaceSupport = new NamespaceSupport();//namespace context holder
	private HandlerContainer container;
	public SimpleSAXHandler(HandlerContainer container){
		this.container=container;
	}
	public void characters(char ch[], int start, int length) throws SAXException {
		if(this.value!=null)this.value.append(ch,start,length);
	}
	
	public void startDocument() throws SAXException {
		this.tagStack = new Stack();
		this.namespaceSupport.pushContext();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String[] arr = new String[3];
		SimpleTag tag = new SimpleTag();
		
		if(this.value == null) this.value = new StringBuffer();
		// text read so far belongs to the enclosing tag, not to this child
		String text = this.value.toString().trim();
		if(this.tagStack.size()>0 && text.length()>0){
			SimpleTag parentTag = (SimpleTag) this.tagStack.peek();
			parentTag.setValue((parentTag.getValue() == null ? "" : parentTag.getValue()) + text);
		}
		this.value.delete(0, this.value.length());
		
		if(attributes != null) {
			int len = attributes.getLength();
			boolean pushed = false;
			for(int i = 0; i < len; i++) {
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				// The factory in SimpleSAXParser is left non-namespace-aware, the JAXP default, so
				// xmlns declarations arrive as ordinary attributes and are registered here; they
				// also stay in the tag's attribute map.
				if(key.startsWith("xmlns")) {
					// one namespace context per element, popped again in endElement
					if(pushed == false) {
						this.namespaceSupport.pushContext();
						tag.setHasNSContext(true);
						pushed = true;
					}
					String pre = key.indexOf(":")>-1?key.substring(key.indexOf(":") + 1):"";
					this.namespaceSupport.declarePrefix(pre, value);
				}
				tag.addAttribute(key, value);
			}
		}
		
		String[] strArr = this.namespaceSupport.processName(qName, arr, false);
		
		tag.setTagName(strArr[1]);
		tag.setNamespaceURI(strArr[0]);
		
		if(this.tagStack.size()>0){
			SimpleTag parentTag = (SimpleTag) this.tagStack.pop();
			parentTag.addChildTag(tag);
			tag.setParentTag(parentTag);
			this.tagStack.push(parentTag);
		}
		this.tagStack.push(tag);
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		SimpleTag tag = (SimpleTag) this.tagStack.pop();
		// Whitespace-only text still passes this check and trims to "", so <a>  </a> gets value ""
		// rather than null; text around child elements is trimmed piece by piece and joined
		// without a separator, e.g. <a>x <b/> y</a> gives "xy".
		if(this.value!=null && this.value.length()>0){
			tag.setValue((tag.getValue() == null ? "" : tag.getValue()) + this.value.toString().trim());
			this.value.delete(0, this.value.length());
		}
		
		if(tag.hasNSContext()) {
			this.namespaceSupport.popContext();
		}
		// At this point all children have ended, so a handler sees the complete subtree and the
		// parent link, but the parent's later text and children are not yet filled in.
		if(container.canHandling(tag)){
			container.action(tag);
		}
	}
	public void endDocument() throws SAXException {
		this.tagStack.removeAllElements();
		this.tagStack = null;
	}
}
