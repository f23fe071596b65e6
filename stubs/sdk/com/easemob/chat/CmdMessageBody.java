// Stand-in for the EaseMob IM SDK 2.x: the body of a CMD (pass-through) message, which carries an action name.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
