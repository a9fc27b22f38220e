/*
 * Contract for attaching handlers to events, asking whether an event can be handled, and
 * dispatching it.
 */
package org.tortador.event;

public interface HandlerContainer {

	public void addListener(Event event, Handler handler);
	public boolean canHandling(Event event);
	public void action(Event event);
}
