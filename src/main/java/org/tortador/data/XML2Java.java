package org.tortador.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XML2Java {
	private static final XML2Java xml2Java = new XML2Java();

	private XML2Java() {
	}

	public static XML2Java getInstance() {
		return xml2Java;
	}

	/**
	 * Builds a new parser on each call with external entities and external DTD loading turned off.
	 * A parser that rejects one of these features fails here as an XMLException.
	 */
	private DocumentBuilder getBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티와 외부 DTD 는 읽지 않는다
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new XMLException(e);
		}
	}

	/**
	 * A parse error is logged and returns an empty map named "root". An I/O error is rethrown
	 * unchecked.
	 */
	public IndexedMap build(InputStream inXML, String encoding) {
		try {
			InputSource source = new InputSource(inXML);
			source.setEncoding(encoding);

			return build(getBuilder().parse(source).getDocumentElement());
		} catch (IOException e) {
			throw new XMLException(e);
		} catch (SAXException e) {
			TortadorLoggerManager.getLogger().warning("XML Parser Error", e);
			return new IndexedMap("root");
		}
	}

	/**
	 * The stream is opened and released here, even when parsing fails.
	 */
	public IndexedMap build(String filePath, String encoding) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(filePath));

			return build(fis, encoding);
		} catch (FileNotFoundException e) {
			throw new XMLException(e);
		} finally {
			Collector.release(fis);
		}
	}

	/**
	 * Only element children are kept, and text directly under the given element is dropped. Each
	 * value is an Object[], even when the name occurs once.
	 */
	public IndexedMap build(Element element) {
		IndexedMap dataMap = new IndexedMap(element.getNodeName());

		NodeList childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			switch (childNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				NamedObject namedObject = getElement((Element) childNode);
				if (namedObject != null) mapDataPut(dataMap, namedObject.getName(), namedObject);
				break;
			}
		}
		return dataMap;
	}

	// 같은 이름의 엘리먼트가 두개 이상일때는 하나로 합쳐서 배열로 만들어 준다
	private void mapDataPut(IndexedMap mapData, String elementName, Object obj) {
		// Example: three sibling item elements give item -> [a], then [a, b], then [a, b, c]. The
		// array is copied on each add, and the existing value must already be an Object[].
		if (mapData.containsKey(elementName)) {
			// 이미 key값이 있으면
			// get 값을 기존 데이터에 넣는다
			Object[] beforeData = (Object[]) mapData.get(elementName);

			// before data 크기보다 하나크게 저장하고 그곳에 추가로 넣을 데이타를
			// 넣는다
			Object[] renewData = new Object[beforeData.length + 1];
			for (int i = 0; i < beforeData.length; i++) {
				renewData[i] = beforeData[i];
			}

			renewData[renewData.length - 1] = obj;
			// 대체
			mapData.put(elementName, renewData);
		} else {
			// 1사이즈의 Object 배열에 XML 엘리먼트 값을 설정한다
			Object[] newData = new Object[1];
			newData[0] = obj;

			mapData.put(elementName, newData);
		}
	}

	/**
	 * Whitespace text between tags counts too. An element with one child element plus indentation
	 * usually has three content nodes and takes the default branch.
	 */
	private NamedObject getElement(Element element) {
		NamedObject namedObject = null;

		NodeList childNodes = element.getChildNodes();

		// 엘리먼트, 텍스트, CDATA 자식 노드의 수를 센다
		int contentCount = 0;
		Node contentNode = null;
		for (int i = 0, cnt = childNodes.getLength(); i < cnt; i++) {
			Node childNode = childNodes.item(i);

			switch (childNode.getNodeType()) {
			case Node.ELEMENT_NODE:
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				contentCount++;
				contentNode = childNode;
				break;
			}
		}
		switch (contentCount) {
		case 0:
			// 내용이 없으면 빈 값을 만들어 준다
			namedObject = new SimpleData(element.getNodeName(), "");

			break;
		case 1: {
			// 자식 노드를 가져온다
			if (contentNode.getNodeType() == Node.ELEMENT_NODE) {
				// 자식 노드 "Name" 에 대한 정보를 만들어 준다
				IndexedMap hashData = new IndexedMap(element.getNodeName());
				// The single child is stored directly here, not wrapped in Object[] as the default
				// branch does.
				hashData.put(contentNode.getNodeName(), getElement((Element) contentNode));

				namedObject = hashData;
			} else {
				// 텍스트 값을 가진 데이타를 만들어 준다
				namedObject = new SimpleData(element.getNodeName(), contentNode.getNodeValue());
			}
			break;
		}
		default:
			// 기본 정보 MapData 를 생성한다
			IndexedMap hashData = new IndexedMap(element.getNodeName());

			// 모든 태그 정보를 분석하기 위해 모든 Child Element 를 가져온다
			int cnt = childNodes.getLength();

			// Text nodes are skipped in this branch, and only child elements are kept.
			for (int i = 0; i < cnt; i++) {
				Node tempNode = childNodes.item(i);

				if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
					mapDataPut(hashData, tempNode.getNodeName(), getElement((Element) tempNode));
				}
			}
			namedObject = hashData;

			break;
		}

		return namedObject;
	}

}
