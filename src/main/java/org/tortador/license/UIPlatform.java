/*
 * Holds the UI settings for a page: source and target Platform, builder class name, model type,
 * lib scope, page-setting flag and JRE configuration. Its static initializer loads the
 * plugin_support_browser_list bundle at class load and copies every key and regex into a map,
 * which PluginSupportBrowser reads through getAvailableBrowserRegex. The source, target, builder
 * and model setters are package-private, so only same-package code sets them, and isLicensed needs
 * the first three. Equality and hash use model type, both platforms and builder class, and ignore
 * lib scope, page setting and JRE configuration.
 */
package org.tortador.license;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.tortador.config.ConfigException;

public final class UIPlatform {

    /**
     * The allowed model types; setModelType stores the upper-case spelling from this array, not
     * the caller's spelling.
     */
    public final static String[] AVAILABLE_MODEL_TYPE = new String[] {
            "XHTML", "PLUGIN", "JRE" };

    public final static String DEFAULT_MODEL_TYPE = "XHTML";

    private Platform sourcePlatform;

    private Platform targetPlatform;

    private String targetBuilderClass;

    private String modelType;

    private String libScope;

    /**
     * Defaults to false until set.
     */
    private boolean enablePageSetting;

    private JREConfiguration jreConfig;

    /**
     * @return Returns the jreConfig.
     */
    public JREConfiguration getJreConfig() {
        return this.jreConfig;
    }

    /**
     * @param jreConfig
     *            The jreConfig to set.
     */
    public void setJreConfig(final JREConfiguration jreConfig) {
        this.jreConfig = jreConfig;
    }

    /**
     * Static map from bundle key to regex, filled once at class load and read by
     * PluginSupportBrowser under the key browser name plus suffix.
     */
    private static Map browserSeparatorList = new HashMap();

    private static final String PLUGIN_SUPPORT_BROWSER_LIST_BUNDLE_NAME = "plugin_support_browser_list";

    static {
        // If this bundle is absent, ResourceBundle.getBundle throws MissingResourceException and
        // class initialization fails, so every use of UIPlatform depends on the resource.
        final ResourceBundle bundle = ResourceBundle
                .getBundle("org.tortador.license."
                        + PLUGIN_SUPPORT_BROWSER_LIST_BUNDLE_NAME);

        String key, regex = null;
        for (final Enumeration keysEnumeration = bundle.getKeys(); keysEnumeration
                .hasMoreElements();) {
            key = (String) keysEnumeration.nextElement();
            regex = bundle.getString(key);
            browserSeparatorList.put(key, regex);
        }

        regex = null;
    }

    /**
     * Returns null for a key the bundle does not define.
     */
    public static String getAvailableBrowserRegex(final String browser) {
        return (String) browserSeparatorList.get(browser);
    }

    public void setPluginSupportBrowserList(
            final PluginSupportBrowser[] pluginBrowserList) {
    }

    /**
     * Fields not passed to a constructor stay null (enablePageSetting false), so isLicensed is
     * false until source, target and builder are all set.
     */
    public UIPlatform() {
    }

    public UIPlatform(final Platform sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
    }

    public UIPlatform(final Platform sourcePlatform,
            final Platform targetPlatform) {
        this.sourcePlatform = sourcePlatform;
        this.targetPlatform = targetPlatform;
    }

    public UIPlatform(final Platform sourcePlatform,
            final Platform targetPlatform, final String targetBuilderClass) {
        this.sourcePlatform = sourcePlatform;
        this.targetPlatform = targetPlatform;
        this.targetBuilderClass = targetBuilderClass;
    }

    /**
     * the platform for the source file
     * 
     * @return
     */
    public Platform getSourcePlatform() {
        return this.sourcePlatform;
    }

    void setSourcePlatform(final Platform sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
    }

    /**
     * the target platform
     * 
     * @return
     */
    public Platform getTargetPlatform() {
        return this.targetPlatform;
    }

    void setTargetPlatform(final Platform targetPlatform) {
        this.targetPlatform = targetPlatform;
    }

    /**
     * the builder class name
     * 
     * @return
     */
    public String getTargetBuilderClass() {
        return this.targetBuilderClass;
    }

    void setTargetBuilderClass(final String targetBuilderClass) {
        this.targetBuilderClass = targetBuilderClass;
    }

    public String getModelType() {
        return this.modelType;
    }

    void setModelType(final String type) {
        // Cleared first so a rejected type leaves modelType null instead of the earlier value.
        // Example: "plugin" stores "PLUGIN"; "applet", or null (equalsIgnoreCase(null) is false),
        // throws ConfigException.
        this.modelType = null;

        for (int i = 0; i < AVAILABLE_MODEL_TYPE.length; i++) {
            if (AVAILABLE_MODEL_TYPE[i].equalsIgnoreCase(type)) {
                this.modelType = AVAILABLE_MODEL_TYPE[i];
            }
        }

        if (this.modelType == null) {
            throw new ConfigException("Not support " + type
                    + " model type.");
        }
    }

    /**
     * Needs only source platform, target platform and builder class name to be non-null; model
     * type and the other fields play no part.
     */
    public boolean isLicensed() {
        boolean licensed = false;

        if (getSourcePlatform() != null && getTargetPlatform() != null
                && getTargetBuilderClass() != null) {
            licensed = true;
        }

        return licensed;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((modelType == null) ? 0 : modelType.hashCode());
        result = prime * result
                + ((sourcePlatform == null) ? 0 : sourcePlatform.hashCode());
        result = prime
                * result
                + ((targetBuilderClass == null) ? 0 : targetBuilderClass
                        .hashCode());
        result = prime * result
                + ((targetPlatform == null) ? 0 : targetPlatform.hashCode());
        return result;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // An exact class check, so a subclass instance never equals a UIPlatform.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final UIPlatform other = (UIPlatform) obj;
        if (modelType == null) {
            if (other.modelType != null) {
                return false;
            }
        } else if (!modelType.equals(other.modelType)) {
            return false;
        }

        // Delegates to Platform.equals, which compares name and extension.
        if (sourcePlatform == null) {
            if (other.sourcePlatform != null) {
                return false;
            }
        } else if (!sourcePlatform.equals(other.sourcePlatform)) {
            return false;
        }

        if (targetBuilderClass == null) {
            if (other.targetBuilderClass != null) {
                return false;
            }
        } else if (!targetBuilderClass.equals(other.targetBuilderClass)) {
            return false;
        }

        if (targetPlatform == null) {
            if (other.targetPlatform != null) {
                return false;
            }
        } else if (!targetPlatform.equals(other.targetPlatform)) {
            return false;
        }

        return true;
    }

    /**
     * Always returns true.
     */
    public boolean isAvailableBrowser(final String browser) {
        return true;
    }

    public String getLibScope() {
        return this.libScope;
    }

    public void setLibScope(final String libScope) {
        this.libScope = libScope;
    }

    /**
     * @return Returns the enablePageSetting.
     */
    public boolean isEnablePageSetting() {
        return this.enablePageSetting;
    }

    /**
     * @param enablePageSetting
     *            The enablePageSetting to set.
     */
    public void setEnablePageSetting(final boolean enablePageSetting) {
        this.enablePageSetting = enablePageSetting;
    }
}
