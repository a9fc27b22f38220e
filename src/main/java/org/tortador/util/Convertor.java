package org.tortador.util;

import org.tortador.io.OutputResolver;

/**
 * Formats Convertible objects into an OutputResolver, which must be set through setOutputResolver
 * before convert is called.
 */
public interface Convertor {

    /**
     * set output resolver, this method should call before using
     *
     * @param resolver
     */
    void setOutputResolver(OutputResolver resolver);

    /**
     * Convert object into a certain format
     *
     * @param convertible
     */
    void convert(Convertible convertible);

    /**
     * get ConvertibleBuilder
     *
     * @return
     */
    ConvertibleBuilder getConvertibleBuilder();
}
