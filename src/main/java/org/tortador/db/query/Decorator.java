/*
 * A Component that can be built from text and can hold child components, as SQL does.
 */
package org.tortador.db.query;

public interface Decorator extends Component {
  public void setText(String text);

  public void appendChild(Component component);

}
