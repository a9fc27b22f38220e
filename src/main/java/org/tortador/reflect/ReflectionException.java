/*
 * Unchecked exception that ProcessorLoader throws in place of checked reflection failures such as
 * ClassNotFoundException, so its callers need no throws clauses.
 */
package org.tortador.reflect;

/**
 * Exceptions occurred in Reflection.
 */
public class ReflectionException extends RuntimeException {

    private static final long serialVersionUID = -3864101593720443108L;

    public ReflectionException() {
        super();
    }

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(Throwable t) {
        super(t);
    }

    public ReflectionException(String message, Throwable t) {
        super(message, t);
    }
}
