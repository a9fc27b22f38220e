/*
 * Reads a license XML document through the inherited Parser and keeps its sections as metadata
 * objects on one process-wide instance. init or getManager creates that instance, and its
 * constructor calls reload at once. When reloadable() allows it, reload parses the document and
 * rebuilds the encrypt, handler-chain, protocols, ui-platform and transaction sections in that
 * order. Each parse method throws ConfigException if its element is missing. The static getters
 * other than getTransactionInfo call reload before returning a field, and throw ConfigException if
 * no instance exists yet. destroy clears the cached sections.
 */
package org.tortador.license;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.tortador.config.ConfigException;
import org.tortador.config.Parser;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TortadorLicenseManager extends Parser {

	/**
	 * The single shared instance; set once by init or getManager and read by every static getter.
	 */
	private static TortadorLicenseManager manager;

	private EncryptMetadata encryptMetadata;

	private HandlerChainMetadata handlerChainMetadata;

	private Protocols protocols;

	private UIPlatform uiPlatform;

	private TransactionInfo transactionInfo;

	/**
	 * Because reload runs here, a missing section makes construction throw, and the caller then
	 * stores no instance.
	 */
	private TortadorLicenseManager(String file) {
		super(file);
		reload();
		TortadorLoggerManager.getLogger().info(
				"tortaDor License Manager has been initialized.");
	}

	/**
	 * The path is resolved on every call, but only the first call creates the manager; a later
	 * call with a different file does not replace it.
	 */
	public static synchronized void init(ServletContext context, String file) {
		file = getConfFileRealPath(context, file);
		if (manager == null) {
			manager = new TortadorLicenseManager(file);
		}
	}

	/**
	 * Turns a web-application path into an absolute file path, falling back to
	 * /WEB-INF/tortador-config.xml when the given path names no existing regular file or resolving
	 * it throws (new File(null) throws NullPointerException if getRealPath returns null).
	 */
	protected static String getConfFileRealPath(ServletContext context,
			String file) {
		File f = null;
		String fileStr = null;
		try {
			fileStr = context.getRealPath(file);
			f = new File(fileStr);
			if (!f.exists() || !f.isFile()) {
				fileStr = context.getRealPath("/WEB-INF/tortador-config.xml");
				f = new File(fileStr);
			}
		} catch (Exception e) {
			fileStr = context.getRealPath("/WEB-INF/tortador-config.xml");
			f = new File(fileStr);
		}

		// The fallback's absolute path is returned even if that file does not exist either.
		return f.getAbsolutePath();
	}

	public static HandlerChainMetadata getHandlerChainMetadata() {
		if (manager != null) {
			manager.reload();
			return manager.handlerChainMetadata;
		}
		throw new ConfigException("License doesn't initialized.");
	}

	public static EncryptMetadata getEncryptMetadata() {
		if (manager != null) {
			manager.reload();
			if (manager.encryptMetadata == null) {
				throw new ConfigException("Encrypt is not Licensed.");
			}
			return manager.encryptMetadata;
		}
		throw new ConfigException("License doesn't initialized.");
	}

	public static Protocols getProtocols() {
		if (manager != null) {
			manager.reload();
			if (manager.protocols == null) {
				throw new ConfigException("Protocol is not Licensed.");
			}
			return manager.protocols;
		}
		throw new ConfigException("License doesn't initialized.");
	}

	public static UIPlatform getUIPlatform() {
		if (manager != null) {
			manager.reload();
			if (manager.uiPlatform == null) {
				throw new ConfigException("UIPlatform is not Licensed.");
			}
			return manager.uiPlatform;
		}
		throw new ConfigException("License doesn't initialized.");
	}

	/**
	 * The instance is created lazily, checked once before and once inside a lock on the class
	 * object; managerClass caches that object. The file argument matters only for the call that
	 * creates the instance.
	 */
	public static TortadorLicenseManager getManager(String file) {

		if (manager == null) {
			Class clazz = managerClass == null ? (managerClass = classForName("org.tortador.license.TortadorLicenseManager"))
					: managerClass;
			synchronized (clazz) {
				if (manager == null) {
					manager = new TortadorLicenseManager(file);
				}
			}

		}
		return manager;

	}

	private void parseEncryptNode(Document document) {
		NodeList encryptNodes = document.getElementsByTagName("encrypt");
		// Only the first encrypt element in the document is read.
		if (encryptNodes != null && encryptNodes.getLength() != 0) {
			EncryptMetadata obj = new EncryptMetadata();

			Element encryptElement = (Element) encryptNodes.item(0);

			NodeList children = encryptElement.getChildNodes();
			int size = children.getLength();
			Node childNode;
			Element childElement;
			String name;
			String value;

			for (int i = 0; i < size; i++) {
				childNode = children.item(i);
				// Node type 1 is Node.ELEMENT_NODE, so text, whitespace and comment children are
				// skipped.
				if (1 == childNode.getNodeType()) {
					childElement = (Element) childNode;
					name = childElement.getNodeName();
					value = XMLUtil.getNodeValue(childElement);
					// Child names match ignoring case; unknown children are ignored, and a
					// repeated child overwrites the earlier value.
					if ("algorithm".equalsIgnoreCase(name)) {
						obj.setAlgorithm(value);
					} else if ("mode".equalsIgnoreCase(name)) {
						obj.setMode(value);
					} else if ("padding".equalsIgnoreCase(name)) {
						obj.setPadding(value);
					} else if ("key-size".equalsIgnoreCase(name)) {
						// key-size must be a decimal integer, otherwise a NumberFormatException
						// leaves reload.
						obj.setKeySize(new Integer(value).intValue());
					} else if ("key".equalsIgnoreCase(name)) {
						// setEncodedKey decodes immediately, so malformed key text fails here as
						// TortadorException.
						obj.setEncodedKey(value);
					}
				}
			}

			// The field is replaced only after every child has been read, so a failure above
			// leaves the previous metadata in place.
			this.encryptMetadata = obj;
		} else {
			throw new ConfigException("Encrypt node is missing.");
		}
	}

	private void parseHandlerChainNode(Document document) {

		NodeList HandlerChainNodes = document
				.getElementsByTagName("handler-chain");
		if (HandlerChainNodes != null && HandlerChainNodes.getLength() != 0) {
			HandlerChainMetadata obj = new HandlerChainMetadata();

			Element hNode = (Element) HandlerChainNodes.item(0);

			NodeList children = hNode.getChildNodes();
			// DOM getAttribute returns "" for an absent attribute, so a missing inTx gives false.
			obj.setInTx(Boolean.valueOf(hNode.getAttribute("inTx"))
					.booleanValue());
			int size = children.getLength();
			Node childNode;
			Element childElement;
			String name;
			String className;

			for (int i = 0; i < size; i++) {
				childNode = children.item(i);
				// Every element child becomes a handler in document order, whatever its tag name;
				// absent name or class attributes become empty strings.
				if (1 == childNode.getNodeType()) {
					childElement = (Element) childNode;
					name = childElement.getAttribute("name");
					className = childElement.getAttribute("class");

					obj.addHandler(new HandlerChainMetadata.HandlerMetadata(name, className));
				}
			}

			this.handlerChainMetadata = obj;
		} else {
			throw new ConfigException("HandlerChain node is missing.");
		}
	}

	private void parseProtocolsNode(Document document) {
		NodeList protocolsNodes = document.getElementsByTagName("protocols");

		if (protocolsNodes != null && protocolsNodes.getLength() != 0) {
			Protocols obj = new Protocols();

			Element protocolsElement = (Element) protocolsNodes.item(0);
			NodeList children = protocolsElement.getChildNodes();
			int size = children.getLength();
			Node childNode;
			Element childElement;
			String type;
			Protocols.Protocol protocol;

			for (int i = 0; i < size; i++) {
				childNode = children.item(i);
				if (1 == childNode.getNodeType()) {
					childElement = (Element) childNode;
					// Each element child contributes its type attribute as one protocol, in
					// document order.
					type = childElement.getAttribute("type");
					protocol = new Protocols.Protocol(type);
					obj.addProtocol(protocol);
				}
			}

			this.protocols = obj;
		} else {
			throw new ConfigException("Protocols node is missing.");
		}
	}

	private void parseTransactionNode(Document document) {
		NodeList protocolsNodes = document.getElementsByTagName("transaction");

		if (protocolsNodes != null && protocolsNodes.getLength() != 0) {
			TransactionInfo info = new TransactionInfo();

			Element transactionElement = (Element) protocolsNodes.item(0);
			// Only the type attribute of the first transaction element is kept.
			String type = transactionElement.getAttribute("type");
			info.setTransactionType(type);

			this.transactionInfo = info;
		} else {
			throw new ConfigException("Transaction node is missing.");
		}
	}

	private void parseUIPlatformNode(Document document) {
		NodeList uiPlatformNodes = document.getElementsByTagName("ui-platform");

		if (uiPlatformNodes == null || uiPlatformNodes.getLength() == 0) {
			throw new ConfigException("UIPlatform node is missing.");
		}

		UIPlatform uiPlatform = new UIPlatform();
		Element uiPlatformElement = (Element) uiPlatformNodes.item(0);
		String sourcePlatform = uiPlatformElement.getAttribute("source");
		String targetPlatform = uiPlatformElement.getAttribute("target");
		String targetBuilderClass = uiPlatformElement
				.getAttribute("targetBuilderClass");
		String modeType = uiPlatformElement.getAttribute("modelType");

		// getPlatform returns null for an unrecognised value, so either platform may be null.
		Platform sPlatform = getPlatform(sourcePlatform);
		Platform tPlatform = getPlatform(targetPlatform);

		uiPlatform.setSourcePlatform(sPlatform);
		uiPlatform.setTargetPlatform(tPlatform);
		uiPlatform.setTargetBuilderClass(targetBuilderClass);
		uiPlatform.setModelType(modeType);

		// getElementsByTagName searches all descendants, and only the first libScope match is
		// used.
		Element libScopeEle = (Element) uiPlatformElement.getElementsByTagName(
				"libScope").item(0);
		String libScope = libScopeEle.getAttribute("scope");
		String enablePageSetting = libScopeEle
				.getAttribute("enablePageSetting");
		uiPlatform.setLibScope(libScope);
		// enablePageSetting is true only for "true" in any letter case.
		uiPlatform.setEnablePageSetting(new Boolean(enablePageSetting)
				.booleanValue());

		JREConfiguration jreConfig = new JREConfiguration();
		// The configuration is attached before it is filled, so the constructor's defaults remain
		// when no jre-configuration element exists.
		uiPlatform.setJreConfig(jreConfig);
		NodeList jreNodeList = uiPlatformElement
				.getElementsByTagName("jre-configuration");
		if (jreNodeList != null && jreNodeList.getLength() > 0) {
			Element jreElement = (Element) jreNodeList.item(0);
			jreConfig.setAppletPath(jreElement.getAttribute("appletPath"));
			NodeList jreChildren = jreElement.getChildNodes();
			if (jreChildren != null && jreChildren.getLength() > 0) {
				Node childNode = null;
				String nodeName = null;
				Element child = null;
				for (int i = 0; i < jreChildren.getLength(); i++) {
					childNode = jreChildren.item(i);
					nodeName = childNode.getNodeName();
					if (1 == childNode.getNodeType()) {
						child = (Element) childNode;
						if ("jvm".equalsIgnoreCase(nodeName)) {
							jreConfig.setVersion(child.getAttribute("version"));
							jreConfig.setInitHeapSize(child
									.getAttribute("initHeapSize"));
							jreConfig.setMaxHeapSize(child
									.getAttribute("maxHeapSize"));
							jreConfig.setJvmArgument(child
									.getAttribute("jvm-argument"));
						} else if ("update-option".equalsIgnoreCase(nodeName)) {
							jreConfig.setUpdateCheck(child
									.getAttribute("check"));
							jreConfig.setUpdatePolicy(child
									.getAttribute("policy"));
						} else if ("properties".equalsIgnoreCase(nodeName)) {
							NodeList properties = child.getChildNodes();
							Node propNode;
							Element childElement;
							// Each element child adds its name attribute and its text as a
							// property; a later repeated name replaces the earlier one.
							for (int j = 0; j < properties.getLength(); j++) {
								propNode = properties.item(j);
								boolean childFlag = (1 == propNode.getNodeType());
								if (childFlag) {
									childElement = (Element) propNode;
									jreConfig.setProperty(childElement
											.getAttribute("name"), XMLUtil
											.getNodeValue(childElement));
								}
							}
						} else if ("offline-allowed"
								.equalsIgnoreCase(nodeName)) {
							jreConfig.setOfflineAllowed(XMLUtil
									.getNodeValue(child));
						}
					}
				}
			}
		}

		// The search covers the whole document, not only the ui-platform element.
		NodeList pluginNodes = document
				.getElementsByTagName("plugin-support-browser");
		if (pluginNodes != null && pluginNodes.getLength() > 0) {
			Element plugins = (Element) pluginNodes.item(0);
			NodeList pluginList = plugins.getChildNodes();
			List psbList = new ArrayList();
			NodeList pluginBrowser = null;
			Node pluginNode = null;
			Element ele = null;
			String version = null;
			String name = null;
			for (int i = 0; i < pluginList.getLength(); i++) {
				pluginNode = pluginList.item(i);
				if (1 == pluginNode.getNodeType()) {
					pluginBrowser = pluginNode.getChildNodes();
					for (int k = 0; k < pluginBrowser.getLength(); k++) {
						// Reusing pluginNode here does not disturb the outer loop, which reloads
						// it from pluginList on each pass.
						pluginNode = pluginBrowser.item(k);
						if (pluginNode.getNodeType() == 1) {
							ele = (Element) pluginNode;
							String nodeName = ele.getNodeName();
							if ("name".equalsIgnoreCase(nodeName)) {
								name = XMLUtil.getNodeValue(ele);
							} else if ("version".equalsIgnoreCase(nodeName)) {
								version = XMLUtil.getNodeValue(ele);
							}
						}
					}

					// A browser entry lacking a name or version child gets null for that value.
					PluginSupportBrowser psb = new PluginSupportBrowser(name,
							version);
					psbList.add(psb);
					// Reset so the next browser entry does not inherit this entry's values.
					name = null;
					version = null;
				}
			}
			uiPlatform
					.setPluginSupportBrowserList((PluginSupportBrowser[]) psbList
							.toArray(new PluginSupportBrowser[psbList.size()]));
		}

		// The whole object is replaced at the end, so a failure earlier leaves the previous
		// uiPlatform in place.
		this.uiPlatform = uiPlatform;
	}

	@Override
	protected void reload() {
		// Sections are rebuilt in sequence, so an exception in one step leaves the earlier
		// sections already replaced and the later ones holding their previous values.
		if (reloadable()) {
			Document document = parse();
			parseEncryptNode(document);
			parseHandlerChainNode(document);
			parseProtocolsNode(document);
			parseUIPlatformNode(document);
			parseTransactionNode(document);
		}
	}

	/**
	 * Unlike the other getters, this returns the section from the last reload without reloading or
	 * checking for a missing section.
	 */
	public static TransactionInfo getTransactionInfo() {
		return manager.transactionInfo;
	}

	/**
	 * An extension match is tried before a name match, so a value accepted as both resolves by
	 * extension; a value matching neither gives null.
	 */
	private Platform getPlatform(String name) {
		if (Platform.isAvailableExtension(name)) {
			return Platform.forExtension(name);
		} else if (Platform.isAvailableName(name)) {
			return Platform.forName(name);
		} else {
			return null;
		}
	}

	/**
	 * Only the instance fields are cleared; the static manager reference is kept, so getters still
	 * reach this instance.
	 */
	public void destroy() {
		encryptMetadata = null;
		handlerChainMetadata = null;
		protocols = null;
		transactionInfo = null;
		uiPlatform = null;
	}

	/**
	 * Caches the class object that getManager locks on.
	 */
	static Class managerClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError with the original exception
			// attached as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError())
					.initCause(e);
		}
	}

}
