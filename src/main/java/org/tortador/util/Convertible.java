package org.tortador.util;

/**
 * Entry point a convertor calls when it reaches this object; ConvertorToJSON.parseObject passes
 * itself here.
 */
public interface Convertible {

    /**
     * when conversion start, convertor will accept your instance
     *
     * @param convertor
     */
    void accept(Convertor convertor);
}
