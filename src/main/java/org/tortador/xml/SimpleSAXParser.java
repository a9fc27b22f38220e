/*
 * Registers event patterns with handlers, parses an XML stream with SimpleSAXHandler, and serves
 * as that handler's container, so each ended element is checked against the registered patterns
 * and passed to the handler of the first pattern that matches.
 */
package org.tortador.xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.tortador.TortadorException;
import org.tortador.event.Event;
import org.tortador.event.Handler;
import org.tortador.event.HandlerContainer;

public class SimpleSAXParser implements HandlerContainer{
	private Map map;
	public SimpleSAXParser(){
		map = new HashMap();
	}
	public void addListener(Event event , Handler handler){
		// An equal pattern key replaces the handler registered earlier.
		map.put(event,handler);
	}
	
	public boolean canHandling(Event event){
		boolean match=false;
		if(getHandler(event)!=null){
			match=true;
		}		
		return match;
	}
	protected Handler getHandler(Event event){
		Handler handler=null;
		Event key;
		Set keySet = map.keySet();
		Iterator iter = keySet.iterator();
		while(iter.hasNext()){
			key = (Event)iter.next();
			// When several patterns match, which one wins depends on HashMap iteration order.
			if(key.match(event)){
				handler = (Handler)map.get(key);
				break;
			}
		}
		return handler;
	}
	public void action(Event event){
		Handler handler=null;
		handler = getHandler(event);
		if(handler!=null){
			handler.action(event);
		}
	}
	public void parse(InputStream is){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {
			// external entities are not resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();
			SimpleSAXHandler handler = new SimpleSAXHandler(this);
			parser.parse(is, handler);
		}catch(Exception e){
			e.printStackTrace();
			// parse declares no checked exception, so any parser or handler failure surfaces as
			// the unchecked TortadorException after its stack trace is printed.
			throw new TortadorException(e);
		}
	}

}
