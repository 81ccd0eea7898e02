/*
 * Changes the login password of the currently selected device. The user field is prefilled from
 * the stored device record, and a set-only "ModifyPassword" config backed by mPwdCmd is
 * registered. When saving, setValues validates the form and fills the command with the user name
 * and the MD5-encrypted old and new passwords.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONF_MODIFY_PSW;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.entity.DevModifyPwdCmd;

public class DevModifyPwd extends DevConfigBase {
    SDK_CONF_MODIFY_PSW _cfg = new SDK_CONF_MODIFY_PSW();
    private DevModifyPwdCmd mPwdCmd;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activty_modify_pwd);
        SetTitle(FunSDK.TS("Modify_pwd"));

        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(DataCenter
                .Instance().strOptDevID);
        // Without a stored record for strOptDevID, the user field falls back to "admin".
        if (info != null) {
            SetValue(R.id.etUser, info.st_4_loginName);
        } else {
            SetValue(R.id.etUser, "admin");
        }

        mPwdCmd = new DevModifyPwdCmd("ModifyPassword");
        AddSetCfg(new ConfigParam("ModifyPassword", mPwdCmd));
    }

    @Override
    public void updateUI(String json, String key) {

    }

    @Override
    public void updateUIByJson(String json, boolean isSuccess) {

    }

    @Override
    public void updateUI(int id, boolean isSuccess) {
    }

    @Override
    public int setValues() {
        // Returns -1 and shows a toast when the user name is empty or the two new-password fields
        // differ. It returns 0 only after mPwdCmd has been filled.
        if (GetEditText(R.id.etUser).isEmpty()) {
            Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT)
                    .show();
        } else if (!GetEditText(R.id.etPwd2).equals(GetEditText(R.id.etPwd3))) {
            Toast.makeText(this, FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            mPwdCmd.setUserName(GetEditText(R.id.etUser));
            mPwdCmd.setPassWord(FunSDK.DevMD5Encrypt(GetEditText(R.id.etPwd1)));
            mPwdCmd.setNewPassWord(FunSDK.DevMD5Encrypt(GetEditText(R.id.etPwd3)));
            return 0;
        }
        return -1;
    }

    public void updateUI(boolean isSuccess, String key) {
    }
}
