/*
 * Defines a fixed set of page platforms, each pairing a display name with a source-file extension.
 * At class load a static table of name/extension pairs becomes an unmodifiable map, keyed by
 * lower-cased name, that holds one instance per platform. Lookups by name go straight to that map.
 * Lookups by extension first scan the table for a row whose extension equals the lower-cased
 * input, then fetch the instance by that row's name. The constructor is private, so forName and
 * forExtension hand out the shared map instances, and equality compares both name and extension.
 */
package org.tortador.license;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Platform {
    /**
     * XHTML Platform
     */
    public final static String XHTML = "XHTML";

    /**
     * Silverlight Platform
     */
    public final static String SILVERLIGHT = "Silverlight";

    /**
     * Flex(MXML) Platform
     */
    public final static String FLEX = "Flex";

    /**
     * Webforms
     */
    public final static String WEBFORMS = "Webforms";

    /**
     * XForms
     */
    public final static String XFORMS = "XForms";

    /**
     * Each row is {display name, extension}. Extension lookups compare the lower-cased input
     * against column 1 with equals, so extensions here must stay lower-case to be found; for
     * example "MXML" becomes "mxml", which matches the Flex row.
     */
    private static final String[][] availablePlatforms = new String[][]{
            new String[]{XHTML, "xhtml"}, new String[]{SILVERLIGHT, "xaml"},
            new String[]{FLEX, "mxml"}, new String[]{WEBFORMS, "wfm"},
            new String[]{XFORMS, "xrf"},};

    /**
     * Raw map from lower-cased display name to Platform (for example "silverlight" to the
     * Silverlight instance), which is why the getters cast.
     */
    private final static Map platformMap;

    private String fileExtension;

    private String platformNm;

    private Platform(final String name, final String extention) {
        platformNm = name;
        fileExtension = extention;
    }

    static {
        final Map map = new HashMap();
        for (int i = 0; i < availablePlatforms.length; i++) {
            // Lower-casing the key lets name lookups accept any case; two rows whose names differ
            // only in case would leave only the later one.
            map.put(availablePlatforms[i][0].toLowerCase(), new Platform(
                    availablePlatforms[i][0], availablePlatforms[i][1]));
        }
        // Wrapped unmodifiable so the shared instances cannot be replaced after class
        // initialization.
        platformMap = Collections.unmodifiableMap(map);
    }

    /**
     * return platform name
     * @return
     */
    public String getPlatformNm() {
        return platformNm;
    }

    /**
     * return page source file's extension for this platform
     * @return
     */
    public String getFileExtenstion() {
        return fileExtension;
    }

    /**
     * if given the extension is available, return true, else return false
     * @param extention
     */
    public static boolean isAvailableExtension(final String extention) {
        // Null and empty input both throw NullPointerException rather than returning false.
        if (extention == null || "".equals(extention)) {
            throw new NullPointerException("Extension is Null");
        }

        final String ext = extention.toLowerCase();

        String platformName = null;

        for (int i = 0; i < availablePlatforms.length; i++) {
            if (availablePlatforms[i][1].equals(ext)) {
                platformName = availablePlatforms[i][0];
                break;
            }
        }

        // No table row carries this extension, for example "html".
        if (platformName == null) {
            return false;
        }

        // Every table row was put into the map, so a matched extension always yields true here.
        return platformMap.containsKey(platformName.toLowerCase());
    }

    /**
     * if given the platform name is available, return true, else return false
     * @param platformName
     */
    public static boolean isAvailableName(final String platformName) {
        if (platformName == null || "".equals(platformName)) {
            throw new NullPointerException(
                    "Platform Name is Null");
        }

        // Case-insensitive, so "flex" and "FLEX" both report true.
        return platformMap.containsKey(platformName.toLowerCase());
    }

    /**
     * return Platform according to given the file's extension
     * @param extention
     * @return
     */
    public static Platform forExtension(final String extention) {
        if (extention == null || "".equals(extention)) {
            throw new NullPointerException(
                    "Extension is Null");
        }

        final String ext = extention.toLowerCase();

        String platformName = null;

        for (int i = 0; i < availablePlatforms.length; i++) {
            if (availablePlatforms[i][1].equals(ext)) {
                platformName = availablePlatforms[i][0];
                break;
            }
        }

        // An unknown extension throws NotSupportPlatformException, naming the lower-cased
        // extension.
        if (platformName == null) {
            throw new NotSupportPlatformException(
                    "Platform Extension = " + ext);
        }

        // Example: "XRF" becomes "xrf", which matches the XForms row and is fetched under key
        // "xforms".
        return (Platform) platformMap.get(platformName.toLowerCase());
    }

    /**
     * return Platform according to given the platform's name
     * @param platformName
     * @return
     */
    public static Platform forName(final String platformName) {
        // There is no null or empty guard here: null fails at toLowerCase with
        // NullPointerException, and "" misses the map and throws NotSupportPlatformException.
        final String name = platformName.toLowerCase();
        if (!platformMap.containsKey(name)) {
            throw new NotSupportPlatformException(
                    "Platform Name = " + name);
        }

        return (Platform) platformMap.get(name);
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the extension, then the name, which are the two fields equals compares, so equal
        // instances hash alike.
        result = prime * result
                + ((fileExtension == null) ? 0 : fileExtension.hashCode());
        result = prime * result
                + ((platformNm == null) ? 0 : platformNm.hashCode());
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

        // The class is final, so instanceof here accepts exactly Platform instances.
        if (!(obj instanceof Platform)) {
            return false;
        }

        final Platform other = (Platform) obj;
        // A null field counts as equal only to a null field on the other side.
        if (fileExtension == null) {
            if (other.getFileExtenstion() != null) {
                return false;
            }
        } else if (!fileExtension.equals(other.getFileExtenstion())) {
            return false;
        }

        if (platformNm == null) {
            if (other.getPlatformNm() != null) {
                return false;
            }
        } else if (!platformNm.equals(other.getPlatformNm())) {
            return false;
        }

        return true;
    }
}
