// Stand-in for the EaseMob IM SDK 2.x: the body of an EMMessage (TextMessageBody, CmdMessageBody).
package com.easemob.chat;

public abstract class MessageBody {
}
