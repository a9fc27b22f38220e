/*
 * Literal column text inside a VALUE block. It renders only after some value is bound to its
 * column name. The column is the text without commas or spaces, so " name, " gives "name".
 */
package org.tortador.db.query;

public class SQLValueText implements Component {
  private String text;
  private String column;
  private boolean isTextable = false;
  
  public SQLValueText(String text) {
    this.text = text;
    this.column = text.replaceAll(",","").trim().replaceAll("[ ]","");
    
  }
  
  public void setValue(String column, Object param) {
    // Names match ignoring case. Any value other than ClearObject shows the text, including null,
    // which arrives as NullValue. A name that does not match leaves the state unchanged.
    if (this.column.equalsIgnoreCase(column)) {
      if (param instanceof SQL.ClearObject) {
        isTextable = false; 
      } else {
        isTextable = true;
      }
    }
  }
  
  public boolean isTextable() {
    return isTextable;
  }
  
  public String toText() {
    return this.text;
  }
  
  public Object clone() {
    return new SQLValueText(this.text);
  }
}
