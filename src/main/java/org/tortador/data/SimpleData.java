/*
 * Pairs a name with a single value and hands itself to a Convertor visitor. Two instances are
 * equal when both name and value are equal.
 */
package org.tortador.data;

import java.io.Serializable;

import org.tortador.util.Convertible;
import org.tortador.util.Convertor;

public class SimpleData implements NamedObject, Convertible, Serializable, Cloneable {
	static final long serialVersionUID = 6215275822293755868L;
	private String name;
    private Object value;
    public SimpleData(String name, Object value) {
        setName(name);
        setValue(value);
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setValue(Object value) {
        this.value = value;
    }
    public Object getValue() {
        return value;
    }
    public void accept(Convertor visitor) {
        visitor.convert(this);
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, so equal instances hash alike.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        
        if (!(obj instanceof SimpleData))
            return false;
        final SimpleData other = (SimpleData) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }
    @Override
    public String toString() {
        // Shows only the value, not the name, and returns null rather than a string when the value
        // is null.
        return (value == null)?null:value.toString();
    }
    public Object clone() {
        // The copy shares the same value object, so changing a mutable value shows in both.
        return new SimpleData(name, value);
    }
    
}
