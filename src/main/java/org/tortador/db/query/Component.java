/*
 * A node in a parsed SQL tree: it renders its text, says whether it should be rendered now, and
 * copies itself.
 */
package org.tortador.db.query;

public interface Component extends Cloneable{
    public String toText();
    public boolean isTextable();
    public Object clone();
}
