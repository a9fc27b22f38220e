/*
 * Holds one parsed XML element, with its namespace URI, local name, trimmed text, attributes,
 * parent and ordered children, and implements Event so it can be both a parsed tag and a pattern
 * registered with SimpleSAXParser. match compares only a pattern's namespace and tag name with
 * another tag's, while equals and hashCode compare nearly all fields so patterns work as HashMap
 * keys. addAttribute expands style and exstyle values into separate attributes, and toXML writes
 * the tree back out as text.
 */
package org.tortador.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.tortador.event.Event;
import org.tortador.util.XMLUtil;

/**
 * simple tag implement 
 *
 */
public class SimpleTag implements Event{
	private String prefix;//name space prefix
	private String namespaceURI;//name space
	private String tagName;//tag name
	private String value;//tag value
	private SimpleTag parentTag;//parent tag
	private List childs;//child tags
	private Map attributes;//attributes map	
	/**
	 * True only when the element itself declared xmlns attributes; SimpleSAXHandler reads it to
	 * pop exactly the namespace context it pushed for this element.
	 */
	private boolean hasNSContext = false;
	
	public SimpleTag(){
		this.childs = new ArrayList();
		this.attributes = new HashMap();
	}
	public SimpleTag(String ns ,String tagName){
		this();
		this.namespaceURI=ns;
		this.tagName=tagName;
	}
	public String getPrefix(){
		return this.prefix;
	}
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	public void setTagName(String tagName){
		this.tagName=tagName;
	}
	public String getTagName(){
		return this.tagName;
	}
	public void setNamespaceURI(String namespaceURI){
		this.namespaceURI=namespaceURI;
	}
	public String getNamespaceURI(){
		return this.namespaceURI;
	}
	public void setValue(String value){
		this.value=value;
	}
	public String getValue(){
		return this.value;
	}
	public void setParentTag(SimpleTag parentTag){
		this.parentTag=parentTag;
	}
	public SimpleTag getParentTag(){
		return this.parentTag;
	}
	public void addAttribute(String key , String value){
		// A style value is not stored under its own key; each name:value declaration becomes an
		// attribute. For style="color: red; width:10px;" the trailing ';' is cut, the rest splits
		// into "color: red" and " width:10px", giving color=red and width=10px. Declarations share
		// the map with plain attributes, so a later put overwrites an earlier one of the same
		// name.
		if(key.equals("style") || key.equals("exstyle")) {
			if(value == null || "".equals(value.trim())){
				return;
			}
			if(value.endsWith(";")) {
				value = value.substring(0, value.lastIndexOf(";"));
			}
			if(value.indexOf(";")>-1){
				String[] mats = this.splitMultiAttr(value);
				for(int i =0 ;i<mats.length;i++){
					String[] nv=this.splitKeyValue(mats[i]);
					if(nv[0]!=null && !"".equals(nv[0].trim())){
						// A declaration without a colon, such as "bold", is stored with an empty
						// value.
						if(nv.length < 2){
							this.attributes.put(nv[0].trim(),"");	
						}else {
							if(nv[1]==null) nv[1]="";
							this.attributes.put(nv[0].trim(),nv[1].trim());
						}
					}
				}
			}else {
				String[] nv=this.splitKeyValue(value);
				if(nv[0]==null || "".equals(nv[0].trim())){
					return;
				}
				if(nv.length < 2) {
					this.attributes.put(nv[0].trim(),"");
				} else {
					this.attributes.put(nv[0].trim(),nv[1].trim());
				}
			}
		} else {
			this.attributes.put(key,value);
		}
	}
	private String[] splitMultiAttr(String str){
		String[] mats = str.split("[;]");
		return mats;
	}
	
	private String[] splitKeyValue(String str){
		// The limit of 2 keeps later colons in the value: "background:url(a:b)" gives key
		// background and value "url(a:b)".
		String[] nv = str.split("[:]", 2);
		return nv;
	}
	public String[] getAttributeNames(){
		Set keySet=this.attributes.keySet();
		return (String[])keySet.toArray(new String[0]);
	}
	public boolean hasAttribute(String key){
		return this.attributes.containsKey(key);
	}
	public String getAttribute(String key){
		return (String)this.attributes.get(key);
	}
	public Map.Entry [] getAllAttribute(){
		// Returns null, not an empty array, when there are no attributes; toString checks
		// getAttributeCnt first for that reason.
		if(this.attributes.size()==0){
			return null;
		}
		Set entrys=this.attributes.entrySet();
		return (Map.Entry [])entrys.toArray(new Map.Entry[0]);
	}
	
	public int getAttributeCnt(){
		return this.attributes.size();
	}
	
	/**
	 * 是否存在命名空间环境
	 * @return 是否存在命名空间环境
	 */
	public boolean hasNSContext() {
		return this.hasNSContext;
	}
	
	/**
	 * 设置是否存在命名空间环境
	 * @param hasNSContext
	 */
	public void setHasNSContext(boolean hasNSContext) {
		this.hasNSContext = hasNSContext;
	}
	
	public void addChildTag(SimpleTag child){
		this.childs.add(child);
	}
	/**
	 * 获取子标记数量
	 * @return 子标记数量
	 */
	public int getChildTagCnt(){
		return this.childs.size();
	}
	
	/**
	 * 获取子标记,通过索引获得
	 * @param index 子元素索引
	 * @return 子标记
	 */
	public SimpleTag getChildTag(int index){
		return (SimpleTag)this.childs.get(index);
		
	}
	
	/**
	 * 获取所有的子标记
	 * @return 子标记
	 */
	public SimpleTag [] getChilds(){
		return (SimpleTag [])this.childs.toArray(new SimpleTag[0]);
	}
	
	/**
	 * 获取子标记
	 * @param tagName 标记名称
	 * @return 子标记
	 */
	public SimpleTag [] getChilds(String tagName){
		List result = new ArrayList();
		Iterator iter = this.childs.iterator();
		SimpleTag tag ;
		while(iter.hasNext()){
			tag = (SimpleTag)iter.next();
			// Names are compared ignoring case here, unlike match, which is case-sensitive.
			if(tag.getTagName().equalsIgnoreCase(tagName)){
				result.add(tag);
			}
		}
		return (SimpleTag[])result.toArray(new SimpleTag[0]);
	}
	
	/**
	 * 获取制定xml标记名称和命名空间
	 * @param namespace xml命名空间
	 * @param tagName 标记名称
	 * @return 子标记
	 */
	public SimpleTag [] getChilds(String namespace,String tagName){
		List result = new ArrayList();
		Iterator iter = this.childs.iterator();
		SimpleTag tag ;
		while(iter.hasNext()){
			tag = (SimpleTag)iter.next();
			if(tag.getNamespaceURI().equalsIgnoreCase(namespace)
					&& tag.getTagName().equalsIgnoreCase(tagName)){
				result.add(tag);
			}
		}
		return (SimpleTag[])result.toArray(new SimpleTag[0]);
	}
	/**
	 * 显示标记信息
	 * @return 当前标记的相关信息
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("TagName=").append(this.getTagName()).append("\n");
		buff.append("Namespace=").append(this.getNamespaceURI()).append("\n");
		buff.append("TagValue=").append(this.getValue()).append("\n");
		if(this.getAttributeCnt()>0){
			buff.append("Attribute List").append("\n");
			Map.Entry [] entrys = this.getAllAttribute();
			for(int i =0;i<entrys.length;i++){
				buff.append("att name=").append(entrys[i].getKey()).append(",att value=").append(entrys[i].getValue()).append("\n");
			}		
		}
		if(this.getChildTagCnt()>0){
			buff.append("Child List").append("\n");
			int len = this.getChildTagCnt();
			for(int i=0;i<len;i++){
				buff.append("Child Tag[").append(this.getChildTag(i).toString()).append("]").append("\n");
			}
		}		
		return buff.toString();
	}
	
	/**
	 * output xml string
	 */
	public String toXML(){
		return this.toXML(true);
	}
	public String toXML(boolean isNS){
		StringBuffer buff = new StringBuffer();
		buff.append("<");
		// An empty prefix is reset to null on the object itself, so the closing tag and later
		// calls also omit it.
		if(prefix!=null && !"".equals(prefix)){
			buff.append(prefix);
			buff.append(":");
		}else {
			prefix=null;
		}
		buff.append(this.getTagName());
		// Attributes are written in HashMap order, and style declarations come out as the separate
		// attributes addAttribute made from them.
		if(attributes.size()>0){
			Map.Entry entry;
			Iterator it = attributes.entrySet().iterator();
			while(it.hasNext()){
				entry = (Map.Entry)it.next();
				buff.append(" ");
				buff.append(entry.getKey());
				buff.append("=\"");
				buff.append(XMLUtil.toXMLCharText((String) entry.getValue()));
				buff.append("\"");
			}			
		}
		buff.append(">");
		// The text is written before all children, so text that sat between child elements comes
		// out in one piece at the front.
		if(this.getValue()!=null){
			buff.append(XMLUtil.toXMLCharText(this.getValue()));
		}
		if(childs.size()>0){
			// Each child is followed by a newline, which becomes part of this element's content.
			SimpleTag [] children = (SimpleTag [])childs.toArray(new SimpleTag[0]);
			for(int i=0;i<children.length;i++){
				buff.append(children[i].toXML());
				buff.append("\n");
			}
		}		
		buff.append("</");
		if(prefix!=null){
			buff.append(prefix);
			buff.append(":");
		}
		buff.append(this.getTagName());
		buff.append(">");	
		return buff.toString();		
	}
	
	/**
	 * check this event match to the parameter <code>event</code>
	 * @param event event
	 * @return true if namespace and tag name match
	 */
	public boolean match(Event event){
		// A null or empty namespace in the pattern is not a wildcard: it matches only tags whose
		// namespace is also null or empty, and the same holds for the tag name. For example, new
		// SimpleTag(null, "item") matches a parsed <item> in no namespace but not <p:item> whose
		// prefix is bound to a URI.
		if(!(event instanceof SimpleTag)) {
			return false;
		}
		
		SimpleTag tag = (SimpleTag)event;
		
		if(this.getNamespaceURI() != null && !"".equals(this.getNamespaceURI())) {
			if(!this.getNamespaceURI().equals(tag.getNamespaceURI())) {
				return false;
			}
		} else {
			if(tag.getNamespaceURI() != null && !"".equals(tag.getNamespaceURI())) {
				return false;
			}
		}
		
		if(this.getTagName() != null && !"".equals(this.getTagName())) {
			if(!this.getTagName().equals(tag.getTagName())) {
				return false;
			}
		} else {
			if(tag.getTagName() != null && !"".equals(tag.getTagName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only the parent's tagName is hashed, because hashing the whole parent would recurse through
	 * its childs list back to this tag. Children are hashed deeply, so a tag used as a key in
	 * SimpleSAXParser must not be changed after addListener.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((childs == null) ? 0 : childs.hashCode());
		result = prime * result + (hasNSContext ? 1231 : 1237);
		result = prime * result + ((namespaceURI == null) ? 0 : namespaceURI.hashCode());
		result = prime * result + ((parentTag == null || parentTag.tagName == null) ? 0 : parentTag.tagName.hashCode());
		result = prime * result + ((prefix == null) ? 0 : prefix.hashCode());
		result = prime * result + ((tagName == null) ? 0 : tagName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final SimpleTag other = (SimpleTag) obj;
		if (attributes == null) {
			if (other.attributes != null) return false;
		} else if (!attributes.equals(other.attributes)) return false;
		if (childs == null) {
			if (other.childs != null) return false;
		} else if (!childs.equals(other.childs)) return false;
		if (hasNSContext != other.hasNSContext) return false;
		if (namespaceURI == null) {
			if (other.namespaceURI != null) return false;
		} else if (!namespaceURI.equals(other.namespaceURI)) return false;
		if (parentTag == null) {
			if (other.parentTag != null) return false;
		} else if (other.parentTag == null || !Objects.equals(parentTag.tagName, other.parentTag.tagName)) return false;
		if (prefix == null) {
			if (other.prefix != null) return false;
		} else if (!prefix.equals(other.prefix)) return false;
		if (tagName == null) {
			if (other.tagName != null) return false;
		} else if (!tagName.equals(other.tagName)) return false;
		if (value == null) {
			if (other.value != null) return false;
		} else if (!value.equals(other.value)) return false;
		return true;
	}
	
	
}
