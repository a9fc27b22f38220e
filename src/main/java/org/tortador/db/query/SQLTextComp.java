/*
 * A literal SQL fragment that always renders its text unchanged.
 */
package org.tortador.db.query;

public class SQLTextComp implements Component {
  private String text;
  
  /**
   * Used only by clone, which sets the text field directly.
   */
  protected SQLTextComp() {
  }
  
  public SQLTextComp(String text) {
    this.text = text;
  }
  
  public String toText() {
    return this.text;
  }
  
  public boolean isTextable() {
    return true;
  }
  
  public Object clone() {
    SQLTextComp comp = new SQLTextComp();
    comp.text = text;
    return comp;
  }
}
