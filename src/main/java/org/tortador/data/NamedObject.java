package org.tortador.data;

/**
 * Object that carries a name.
 */
public interface NamedObject {
   
   /**
    * IndexedMap and ListData include the name in equals and hashCode.
    */
   String getName();
   
    void setName(String name);
   
}
