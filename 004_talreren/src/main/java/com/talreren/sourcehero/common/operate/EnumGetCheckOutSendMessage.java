package com.talreren.sourcehero.common.operate;

/**
 * Unlike the other Enum types, this is a class with instance fields, so reading a value needs an
 * instance.
 */
public class EnumGetCheckOutSendMessage {
	public final int enumAllMessage = 0; // sending messages to both client and daemon
	public final int enumNoMessage = 1; // don't send any message
    public final int enumOnlyBeginMessage = 2; // sending out the message to client about beginning this operation
    public final int enumOnlyEndMessage = 3; // sending out the message to client about finishing this operation
}
