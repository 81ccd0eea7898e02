/*
 * Builds the password change message for the command named at construction: {"Name": name, name:
 * {"EncryptType":"MD5", "UserName", "PassWord", "NewPassWord"}}. The three setters must run before
 * getSendMsg. org.json drops a key whose value is null, so an unset field is left out.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "ModifyPassword" command: the user, the old and the new password, both passwords already
 * in the device's MD5 form.
 */
public class DevModifyPwdCmd implements IConfigBase {
	private String mName;
	private String mUserName;
	private String mPassWord;
	private String mNewPassWord;

	public DevModifyPwdCmd(String name) {
		mName = name;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}

	public void setNewPassWord(String newPassWord) {
		mNewPassWord = newPassWord;
	}

	@Override
	public String getSendMsg() {
		JSONObject send = new JSONObject();
		try {
			JSONObject cmd = new JSONObject();
			// This only labels the form; the passwords are put exactly as they were set.
			cmd.put("EncryptType", "MD5");
			cmd.put("UserName", mUserName);
			cmd.put("PassWord", mPassWord);
			cmd.put("NewPassWord", mNewPassWord);
			send.put("Name", mName);
			send.put(mName, cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return send.toString();
	}
}
