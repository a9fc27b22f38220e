/*
 * Holds a transaction flag and an ordered list of handler entries. The class is final and its
 * constructor and setters are protected, so only code in the same package can build and fill it,
 * while others only read it.
 */
package org.tortador.license;

import java.util.ArrayList;
import java.util.List;

public final class HandlerChainMetadata {

    /**
     * Pairs a handler name with a class name, both fixed at construction.
     */
    public static class HandlerMetadata {

        private String name;

        private String className;

        public HandlerMetadata(final String name, final String className) {
            this.name = name;
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }
    }

    private boolean inTx;

    private List handlers;

    protected HandlerChainMetadata() {
        handlers = new ArrayList();
    }

    public boolean isInTx() {
        return inTx;
    }

    protected void setInTx(final boolean inTx) {
        this.inTx = inTx;
    }

    protected void addHandler(final HandlerMetadata handler) {
        handlers.add(handler);
    }

    /**
     * Returns a new array in insertion order, so changing it leaves the stored list untouched.
     */
    public HandlerMetadata[] getHandlers() {
        return (HandlerMetadata[]) handlers.toArray(new HandlerMetadata[0]);
    }
}
