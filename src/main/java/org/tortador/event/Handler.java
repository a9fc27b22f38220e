package org.tortador.event;

/**
 * 
 *
 * 이벤트 처리기
 */
public interface Handler {

	/** 
	 * 이벤트를 처리한다.
	 * @param event
	 * 
	 */
	public void action(Event event);
}
