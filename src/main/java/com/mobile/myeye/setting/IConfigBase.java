package com.mobile.myeye.setting;

/**
 * A device config that DevConfigBase can save: it builds the whole JSON message to send.
 */
public interface IConfigBase {
	/** The full message, {"Name":name, name:payload}. */
	String getSendMsg();
}
