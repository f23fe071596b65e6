// Stand-in for the EaseMob IM SDK 2.x: one message event handed to an EMEventListener.
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		/** data: the new EMMessage */
		EventNewMessage,
		/** data: the List<EMMessage> kept while the user was offline */
		EventOfflineMessage,
		/** data: null */
		EventConversationListChanged,
		/** data: the new EMMessage of Type.CMD */
		EventNewCMDMessage
	}

	private Event event;
	private Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
