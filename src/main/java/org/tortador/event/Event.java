package org.tortador.event;

/**
 * 
 *
 * 이벤트를 식별한다.
 * 
 */
public interface Event {

	/** 
	 * 이벤트 식별법. 이 이벤트와 전달된 이벤트가 같은지 비교한다.
	 * @param event
	 * @return 같을경우 true
	 */
	boolean match(Event event);
	
	/** 
	 * 이벤트 식별법.
	 * @param obj
	 * @return 같을경우 true
	 */
	boolean equals(Object obj);
	
	/** 
	 * 
	 * @return 이벤트 해시값
	 */
	int hashCode();
}
