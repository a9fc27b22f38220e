/*
 * Collects JVM launch settings and renders them as a block of JavaScript assignments under
 * this.jre. Each string setter passes its input through getDefValue, so null or blank input falls
 * back to a default and any other input is trimmed. The constructor calls the setters with null so
 * that every such field starts at its default. Heap sizes are stored with their -Xms or -Xmx flag
 * already prefixed, and the JVM argument is escaped through XMLUtil before it is stored. Free-form
 * name/value properties go into a map that getMetadataString emits as a JSON object.
 */
package org.tortador.license;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.tortador.json.JSONObject;
import org.tortador.util.XMLUtil;

public class JREConfiguration {
	
	public static String[] UPDATE_CHECK_VALUES = new String[] {"always","timeout","background"};
	
	public static String[] UPDATE_POLICY_VALUES = new String[] {"always","prompt-update","prompt-run"};
	
	public static String DEF_VERSION = "1.6+";
	
	public static String DEF_UPDATECHECK = "background";
	
	public static String DEF_UPDATEPOLICY = "prompt-run";
	
	public static String DEF_INITHEAP = "256m";
	
	public static String DEF_MAXHEAP = "256m";
	
	public static String DEF_JVMARGUMENT = "-XX:MaxPermSize=64m";
	
	private String appletPath;
	
	private String version;
	
	private String initHeapSize;
	
	private String maxHeapSize;
	
	private String updateCheck;
	
	private String updatePolicy;
	
	private String jvmArgument;
	
	/**
	 * Not touched by the constructor, so it stays false until setOfflineAllowed is called.
	 */
	private boolean offlineAllowed;
	
	private Map propertiesMap = new HashMap();
	
	public boolean isOfflineAllowed() {
		return offlineAllowed;
	}
	
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null, blank or any other text
	 * gives false.
	 */
	public void setOfflineAllowed(String offlineAllowed) {
		this.offlineAllowed = Boolean.valueOf(offlineAllowed).booleanValue();
	}
	
	public JREConfiguration() {
		setAppletPath(null);
		setVersion(null);
		setInitHeapSize(null);
		setMaxHeapSize(null);
		setUpdateCheck(null);
		setUpdatePolicy(null);
		setJvmArgument(null);
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		// For example null or "  " becomes "1.6+", while " 1.7 " becomes "1.7".
		this.version = getDefValue(version, DEF_VERSION);
	}
	
	public String getUpdateCheck() {
		return updateCheck;
	}
	
	public void setUpdateCheck(String updateCheck) {
		// Blank or null input is stored as an empty string, not as DEF_UPDATECHECK.
		this.updateCheck = getDefValue(updateCheck, "");
	}
	
	public String getUpdatePolicy() {
		return updatePolicy;
	}
	
	public void setUpdatePolicy(String updatePolicy) {
		this.updatePolicy = getDefValue(updatePolicy ,"");
	}
	
	public String getJvmArgument() {
		return jvmArgument;
	}
	
	public void setJvmArgument(String jvmArgument) {
		// Escaping is applied after defaulting, so getJvmArgument returns the escaped form.
		this.jvmArgument = XMLUtil.getEscapeAttrString(getDefValue(jvmArgument, ""));
	}
	
	public String getInitHeapSize() {
		return initHeapSize;
	}
	
	public void setInitHeapSize(String initHeapSize) {
		// Callers pass only the size: null gives "-Xms256m" and "512m" gives "-Xms512m".
		this.initHeapSize = new StringBuffer()
				.append("-Xms")
				.append(getDefValue(initHeapSize, DEF_INITHEAP))
				.toString();
	}

	public String getMaxHeapSize() {
		return maxHeapSize;
	}
	
	public void setMaxHeapSize(String maxHeapSize) {
		this.maxHeapSize = new StringBuffer()
				.append("-Xmx")
				.append(getDefValue(maxHeapSize, DEF_MAXHEAP))
				.toString();
	}

	public String getAppletPath() {
		return appletPath;
	}

	public void setAppletPath(String appletPath) {
		this.appletPath = getDefValue(appletPath, "");
	}

	public String getProperty(String key) {
		return (String) propertiesMap.get(key);
	}
	
	public void setProperty(String key, String value) {
		// A repeated key replaces the earlier value.
		this.propertiesMap.put(key, value);
	}

	/**
	 * Yields property names only, in HashMap iteration order, which is unspecified.
	 */
	public Iterator getProperties() {
		return this.propertiesMap.keySet().iterator();
	}
	
	/**
	 * Returns value trimmed, or def when value is null or only whitespace.
	 */
	private String getDefValue(String value, String def) {
		return null == value || "".equals(value.trim()) ? def : value.trim();
	}
	
	/**
	 * @return 返回this.jre形式的metadata配置信息.
	 */
	public String getMetadataString() {
		StringBuffer buffer = new StringBuffer();
		// Each string field is written between double quotes exactly as stored, for example
		// this.jre.initHeapSize = "-Xms256m"; offlineAllowed is written bare as a JavaScript
		// boolean.
		buffer
			.append("this.jre = {};\n")
			.append("this.jre.appletPath = \"")
			.append(appletPath)
			.append("\";\n")
			.append("this.jre.version = \"")
			.append(version)
			.append("\";\n")
			.append("this.jre.initHeapSize = \"")
			.append(initHeapSize)
			.append("\";\n")
			.append("this.jre.maxHeapSize = \"")
			.append(maxHeapSize)
			.append("\";\n")
			.append("this.jre.jvmArgument = \"")
			.append(jvmArgument)
			.append("\";\n")
			.append("this.jre.updateCheck = \"")
			.append(updateCheck)
			.append("\";\n")
			.append("this.jre.updatePolicy = \"")
			.append(updatePolicy)
			.append("\";\n")
			.append("this.jre.offLineAllowed = ")
			.append(offlineAllowed)
			.append(";\n");
		
		// The property map is wrapped in a JSONObject and appended through its string form.
		JSONObject propertiesJSON = new JSONObject(this.propertiesMap);
		buffer.append("this.jre.properties = ")
			.append(propertiesJSON)
			.append(";\n");
		
		return buffer.toString();
	}
	
}
