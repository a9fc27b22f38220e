/*
 * Decides whether a user-agent string belongs to a named browser. It uses a regex that
 * UIPlatform's bundle map holds under the key name plus suffix, compiled once in the constructor.
 */
package org.tortador.license;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PluginSupportBrowser {

    private String name;

    private Pattern pattern;

    public String getName() {
        return name;
    }

    public Pattern getPattern() {
        return pattern;
    }

    PluginSupportBrowser(final String name, final String suffix) {
        this.name = name;

        final String regex = UIPlatform
                .getAvailableBrowserRegex(name + suffix);

        // When the bundle has no such key, the pattern stays null and isAvailableAgent always
        // returns false.
        if (regex == null) {
            this.pattern = null;
        } else {
            this.pattern = Pattern.compile(regex);
        }
    }

    boolean isAvailableAgent(final String agent) {
        if (this.pattern == null) {
            return false;
        }

        final Matcher matcher = this.pattern.matcher(agent);
        // find accepts a match anywhere in the agent. Safari additionally needs "Version" in the
        // agent and Chrome needs "Safari"; other names need only the match.
        if (matcher.find()) {
            if ("Safari".equals(this.name)) {
                if (agent.indexOf("Version") > -1) {
                    return true;
                }

                return false;
            }

            if ("Chrome".equals(this.name)) {
                if (agent.indexOf("Safari") > -1) {
                    return true;
                }

                return false;
            }

            return true;
        }

        return false;
    }
}
