/*
 * Keeps a per-instance set of Protocol entries keyed by lower-cased type. The set is filled
 * through the protected addProtocol and queried by type without regard to case. Protocol equality
 * and hash depend only on the type string and are case-sensitive, while map keys are lower-cased.
 * The map is a plain HashMap with no synchronization.
 */
package org.tortador.license;

import java.util.HashMap;
import java.util.Map;

public final class Protocols {

    public static class Protocol {

        private String type;

        protected Protocol(final String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof Protocol))
                return false;

            final Protocol other = (Protocol) obj;
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            return true;
        }

    }

    private Map protocols;

    protected Protocols() {
        protocols = new HashMap();
    }

    protected void addProtocol(final Protocol protocol) {
        if (protocol == null) {
            throw new NullPointerException("Protocol is null");
        }

        // A later protocol whose type differs only in case replaces the earlier one, and a null
        // type fails at toLowerCase.
        protocols.put(protocol.getType().toLowerCase(), protocol);
    }

    public boolean isAvailableProtocol(final String protocolType) {
        if (protocolType == null) {
            throw new NullPointerException("Protocol Type is null");
        }

        return protocols.containsKey(protocolType.toLowerCase());
    }

    /**
     * Licensed here means at least one protocol has been added.
     */
    public boolean isLicensed() {
        return protocols.size() > 0;
    }

    public String[] availableProtocolNames() {
        // Returns the lower-cased keys rather than the original type spellings, in HashMap
        // iteration order.
        return (String[]) protocols.keySet().toArray(new String[0]);
    }

    public Protocol getProtocol(final String protocolType) {
        // Unlike isAvailableProtocol, a null type throws here from toLowerCase without a message;
        // an unknown type returns null.
        return (Protocol) protocols.get(protocolType.toLowerCase());
    }
}
