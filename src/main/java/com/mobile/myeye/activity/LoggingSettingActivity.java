/*
 * Edits logging settings kept in SPUtil: a server, a port and three on/off image switches.
 * initData loads the stored values, or defaults when none are stored, into the fields and
 * switches. Each switch shows checked_no for 0 and checked_yes for its own value of 1, 2 or 4.
 * Saving checks the port, writes the values back, starts LoggingService and closes the screen.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

public class LoggingSettingActivity extends BaseActivity {

    private ImageView back;
    private TextView save;
    private EditText server;
    private EditText port;
    private ImageView uiShow;
    private ImageView fileShow;
    private ImageView netShow;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_logging_setting_back);
        save = (TextView) findViewById(R.id.tv_logging_setting_save);
        server = (EditText) findViewById(R.id.et_logging_setting_server);
        port = (EditText) findViewById(R.id.et_logging_setting_port);
        uiShow = (ImageView) findViewById(R.id.iv_ui_show);
        fileShow = (ImageView) findViewById(R.id.iv_file_show);
        netShow = (ImageView) findViewById(R.id.iv_net_show);
    }

    private void initData() {
        // Each switch has its own checked value; GetIntValue later returns 0 or that value.
        InitImageCheck(R.id.iv_ui_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
        InitImageCheck(R.id.iv_file_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 2);
        InitImageCheck(R.id.iv_net_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 4);
        server.setText(SPUtil.getInstance(this).getSettingParam("logging_server", "203.0.113.10"));
        // The port is stored as an int and shown as decimal text, 9911 by default.
        port.setText(String.valueOf(SPUtil.getInstance(this).getSettingParam("logging_port", 9911)));
        // Defaults leave the ui and file switches on and the net switch off.
        SetValue(R.id.iv_ui_show,SPUtil.getInstance(this).getSettingParam("logging_ui",1));
        SetValue(R.id.iv_file_show,SPUtil.getInstance(this).getSettingParam("logging_file",2));
        SetValue(R.id.iv_net_show,SPUtil.getInstance(this).getSettingParam("logging_net",0));
    }

    private void initListener() {
        uiShow.setOnClickListener(this);
        fileShow.setOnClickListener(this);
        netShow.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.tv_logging_setting_save:
                String s =  GetStringValue(R.id.et_logging_setting_server);
                String p = GetStringValue(R.id.et_logging_setting_port);
                // A port that is not a number from 0 to 65535 is refused before anything is saved.
                if (MyUtils.notEmpty(p) && (!p.matches("\\d{1,5}") || Integer.parseInt(p) > 65535)) {
                    Toast.makeText(this, FunSDK.TS("Info_Invalid"), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Server and port are saved only when both fields are filled.
                if (MyUtils.notEmpty(s) && MyUtils.notEmpty(p)) {
                    SPUtil.getInstance(LoggingSettingActivity.this).setSettingParam("logging_server",
                            s);
                    SPUtil.getInstance(LoggingSettingActivity.this).setSettingParam("logging_port",
                            Integer.parseInt(p));
                }
                SPUtil.getInstance(LoggingSettingActivity.this).setSettingParam("logging_ui",
                        GetIntValue(R.id.iv_ui_show));
                SPUtil.getInstance(LoggingSettingActivity.this).setSettingParam("logging_file",
                        GetIntValue(R.id.iv_file_show));
                SPUtil.getInstance(LoggingSettingActivity.this).setSettingParam("logging_net",
                        GetIntValue(R.id.iv_net_show));
                // LoggingService is started only after every value has been written.
                startService(new Intent(this,LoggingService.class));
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Back leaves without saving anything.
            case R.id.iv_logging_setting_back:
                finish();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
