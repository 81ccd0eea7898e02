// Stand-in for the vendor SDK's com.lib.MsgContent: the extra content of an SDK answer.
package com.lib;

public class MsgContent {
	/** Device id, config name, user name, file path or JSON text, by message. */
	public String str;
	/** Struct bytes or zero-terminated JSON, by message. */
	public byte[] pData;
	/** The last int argument of the request, echoed back. */
	public int seq;
	/** The play handle for media messages. */
	public int sender;
	public int arg3;
}
