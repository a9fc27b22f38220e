/*
 * A placeholder parsed from "#type:name#". It renders "?" and reports textable only while a value
 * is bound to its name.
 */
package org.tortador.db.query;

public class SQLVariableComp implements Component {
  protected String type, name;
  protected Object value;
  protected boolean isTextable = false;
  
  protected SQLVariableComp() {}
  
  public SQLVariableComp(String text) {
    // "#string:id" gives type "string" and name "id". Text with no ":" leaves tags with one
    // element, and reading tags[1] throws.
    String[] tags = text.replaceAll("[#]","").trim().split("[:]");
    type = tags[0].trim();
    name = tags[1].trim();
  }
  
  public String toText() {
    return "?";
  }
  
  public boolean isTextable() {
    return isTextable;
  }

  protected String getName() {
    return this.name;
  }

  protected Object getValue() {
    return this.value;
  }
  
  public void setValue(String name, Object value) {
    // Names match ignoring case. ClearObject unbinds and nulls the value, so getValues skips it
    // afterwards.
    if (this.name.equalsIgnoreCase(name)) {
      if (value instanceof SQL.ClearObject) {
        isTextable = false;
        this.value = null;
      } else {
        isTextable = true;
        this.value = value;
      }
    }
  }
  
  /**
   * Only type and name are copied, so the copy starts unbound.
   */
  public Object clone() {
    SQLVariableComp comp = new SQLVariableComp();
    comp.type = this.type;
    comp.name = this.name;
    return comp;
  }
}
