/*
 * Edits a device's recording config for the main stream ("Record") and the sub stream
 * ("ExtRecord"): pre-record time, packet length and record mode. MyOnCreate registers a get-only
 * "SupportExtRecord" ability query plus two get-and-set record configs, then calls GetConfig. The
 * ability reply decides which streams the stream spinner offers and drops the config of a stream
 * that is not supported. The record replies fill the seek bars and the mode spinner. streamType
 * selects which record object the seek bars and mode spinner write to, and _isGet keeps mode
 * writes off until a record reply has arrived.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.bean.DEV_RecordJSON_JSON;
import com.mobile.bean.DEV_SupportExtRecordJSON_JSON;
import com.mobile.goodeye.R;

/**
 * 录像配置
 */
public class DevVideoSettingActivity extends Dev2ConfigBase implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * Stays true until the first Record or ExtRecord reply. While it is true, setRecordMode does
     * nothing, so spinner events fired during setup cannot overwrite configs that have not loaded
     * yet.
     */
    private boolean _isGet = true;

    /**
     * These two values serve as the stream spinner's item values and as the case labels in
     * onItemSelected.
     */
    private final int MainStream = 0;
    private final int SubStream = 1;
    private int streamType;
    private String _TAG = "DevVideoSettingActivity";
    private DEV_RecordJSON_JSON recordJSON = new DEV_RecordJSON_JSON();
    private DEV_RecordJSON_JSON exRecordJSON = new DEV_RecordJSON_JSON();

    /**
     * The index equals the mode spinner position: 0 is manual, 1 is closed, 2 is config.
     * updateRecordSpinner maps names back to positions the same way.
     */
    private String[] mRecordModes = {"ManualRecord", "ClosedRecord", "ConfigRecord"};
    private ConfigParam mainCfgParam, subCfgParam, abilityCfgParam, cloudConfig;
    private DEV_SupportExtRecordJSON_JSON supExRecordJSON = new DEV_SupportExtRecordJSON_JSON();
    private boolean isRecordLoaded;
    /**
     * Holds the last mode spinner position, so it can be applied again when the user switches to
     * the other stream.
     */
    private int recordType;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_video_setting);
        SetTitle("Configure_Video");

        abilityCfgParam = new ConfigParam("SupportExtRecord", supExRecordJSON, null);
        abilityCfgParam.channel = -1;
        AddGetCfg(abilityCfgParam);

        mainCfgParam = new ConfigParam("Record", recordJSON, null);
        AddGetAndSetCfg(mainCfgParam);

        subCfgParam = new ConfigParam("ExtRecord", exRecordJSON, null);
        AddGetAndSetCfg(subCfgParam);
        InitSpinnerText(R.id.sp_dev_video_setting_clouding, new String[]{FunSDK.TS("Not_save"), FunSDK.TS("Alarm_time_main"), FunSDK.TS("Alarm_time_sub"), FunSDK.TS("Main_stream"), FunSDK.TS("Sub_stream")}, null);

        String[] modeNames = new String[]{
                FunSDK.TS("Func_Record_Always"),
                FunSDK.TS("Func_Record_Never"),
                FunSDK.TS("Func_Record_Link")
        };

        // Item values 0, 1 and 2 equal both the spinner positions and the mRecordModes indices.
        InitSpinnerText(R.id.sp_record_mode, modeNames, new int[]{0, 1, 2});
        Spinner sp = (Spinner) findViewById(R.id.sp_dev_video_setting_recording);
        sp.setOnItemSelectedListener(this);
        Spinner spRecord = (Spinner) findViewById(R.id.sp_record_mode);
        spRecord.setOnItemSelectedListener(this);
        GetConfig();
    }


    @Override
    public boolean onTouch(View v, MotionEvent me) {

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        return false;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        System.out.println("onItemSelected--->" + position + ";MainStream:" + MainStream + ";SubStream:" + SubStream);
        if (parent.getId() == R.id.sp_dev_video_setting_recording) {
            // The stream is the entry's value, so a sub-stream-only list (value 1) edits the sub
            // stream.
            switch (GetIntValue(R.id.sp_dev_video_setting_recording)) {
                case MainStream: {
                    streamType = MainStream;
                    if (isRecordLoaded) {
                        timeValue(recordJSON.getPreRecord(), recordJSON.getPacketLength());
                        // Choosing the main stream closes recording on the sub stream (mode 1) and
                        // applies the current mode to the main stream, so only the selected stream
                        // keeps the chosen mode. For example, with recordType 2, recordJSON
                        // becomes "ConfigRecord" and exRecordJSON becomes "ClosedRecord".
                        setRecordMode(1, exRecordJSON);
                        setRecordMode(recordType, recordJSON);
                    }
                }
                break;
                case SubStream: {
                    streamType = SubStream;
                    if (isRecordLoaded) {
                        timeValue(exRecordJSON.getPreRecord(), exRecordJSON.getPacketLength());
                        // The mirror of the main-stream case: the main stream is closed and the
                        // sub stream takes recordType.
                        setRecordMode(1, recordJSON);
                        setRecordMode(recordType, exRecordJSON);

                    }

                }
                break;
                default:
                    break;
            }
        } else if (parent.getId() == R.id.sp_record_mode) {
            // The position is used directly as the index into mRecordModes, and the mode goes to
            // whichever stream streamType names.
            recordType = position;
            setRecordMode(position, streamType == MainStream ? recordJSON : exRecordJSON);
        }
    }

    /**
     * Writes the mode name into the config. When a mask exists, it also sets the first entry of
     * each of the first seven mask rows to "0x00000006" for mode 2 or "0x00000007" otherwise, and
     * sets each matching first time section to the whole day. mode must be 0 to 2, and the time
     * sections must have at least seven rows.
     */
    private void setRecordMode(int mode, DEV_RecordJSON_JSON cfg) {
        if (cfg != null && !_isGet) {
            cfg.setRecordMode(mRecordModes[mode]);
            if (cfg.getMask() != null) {
                for (int i = 0; i < 7; i++) {
                    cfg.getMask()[i][0] = mode==2 ? "0x00000006" : "0x00000007";
                    cfg.getTimeSection()[i][0] = "1 00:00:00-24:00:00";
                }
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // Seek bar changes go straight into the record object selected by streamType, so the
        // values follow the stream that is currently chosen.
        if (R.id.st_0_iPreRecord == id) {
            SetValue(R.id.st_0_iPreRecord_tv, progress == 0 || progress == 1 ? progress + FunSDK.TS("Second") : progress
                    + FunSDK.TS("Second"));
            switch (streamType) {
                case MainStream:
                    recordJSON.setPreRecord(GetIntValue(R.id.st_0_iPreRecord));
                    break;
                case SubStream:
                    exRecordJSON.setPreRecord(GetIntValue(R.id.st_0_iPreRecord));
                    break;
                default:
                    break;
            }
        } else if (R.id.st_4_iPacketLength == id) {
            // Packet length has a floor of 1. Both the bar and the local progress are reset, so
            // the stored value and the label both read 1.
            if (progress <= 0) {
                seekBar.setProgress(1);
                progress = 1;
            }
            switch (streamType) {
                case MainStream:
                    recordJSON.setPacketLength(GetIntValue(R.id.st_4_iPacketLength));

                    break;
                case SubStream:
                    exRecordJSON.setPacketLength(GetIntValue(R.id.st_4_iPacketLength));
                    break;
                default:
                    break;
            }
            SetValue(R.id.st_4_iPacketLength_tv, progress == 0 || progress == 1 ? progress + FunSDK.TS("Minite") : progress
                    + FunSDK.TS("Minite"));
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public void updateUI(int id, boolean isSuccess) {
    }

    @Override
    public int setValues() {
        return 0;
    }

    @Override
    public void updateUI(boolean isSuccess, String key, Object object) {
        // The reference comparison is only a shortcut. equals alone decides the match.
        if (key == "Record" || key.equals("Record")) {
            recordJSON = (DEV_RecordJSON_JSON) object;
            if (isSuccess) {
                isRecordLoaded = true;
                timeValue(recordJSON.getPreRecord(), recordJSON.getPacketLength());
                updateRecordSpinner(recordJSON);
            } else {
                // A failed read passes mainCfgParam to removeSet, and _isGet is still cleared
                // below.
                removeSet(mainCfgParam);
            }
            // Cleared whether the read succeeded or not, so later mode changes are written.
            _isGet = false;
        } else if (key == "SupportExtRecord" || key.equals("SupportExtRecord")) {
            supExRecordJSON = (DEV_SupportExtRecordJSON_JSON) object;
            if (isSuccess) {
                System.out.println(key + "--->是否支持辅码流返回数据成功。" + supExRecordJSON.getAbilityPram());
                String ability = supExRecordJSON.getAbilityPram();
                // Ability "0" offers only the main stream and drops the sub config. Ability "1"
                // offers only the sub stream, with value SubStream so the switch edits
                // exRecordJSON, and drops the main config. Ability "2" offers both. Any other
                // value leaves the spinner as it was.
                if ("0".equals(ability) || "0x00000000".equals(ability)) {
                    InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
                    removeGetAndSet(subCfgParam);

                } else if ("1".equals(ability) || "0x00000001".equals(ability)) {
                    InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Sub_stream")}, new int[]{SubStream});
                    removeGetAndSet(mainCfgParam);

                } else if ("2".equals(ability) || "0x00000002".equals(ability)) {
                    InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream"), FunSDK.TS("Sub_stream")}, null);
                }
            } else {
                // If the ability query fails, only the main stream is offered, but no config is
                // removed.
                InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
            }
        } else if (key == "ExtRecord" || key.equals("ExtRecord")) {
            exRecordJSON = (DEV_RecordJSON_JSON) object;
            System.out.println(key + "--->辅码流:RecordMode:" + exRecordJSON.getRecordMode() + "---" + exRecordJSON.getRecordMode().equals("Config"));
            if (isSuccess) {
                isRecordLoaded = isSuccess;
                // Only a sub-stream mode of "ConfigRecord" or "ManualRecord" selects the sub
                // stream and drives the mode spinner. Otherwise the display keeps what the Record
                // reply set.
                if (exRecordJSON.getRecordMode().equals("ConfigRecord") || exRecordJSON.getRecordMode().equals("ManualRecord")) {
                    SetValue(R.id.sp_dev_video_setting_recording, SubStream);
                    updateRecordSpinner(exRecordJSON);
                }
            }else{
                // A failed sub-stream read passes subCfgParam to removeSet.
                removeSet(subCfgParam);
            }
            _isGet = false;
        }
    }

    @Override
    public void updateUI(String json, String key) {

    }

    /**
     * "ConfigRecord" maps to position 2 and "ManualRecord" to 0. Any other mode name shows as 1,
     * the closed mode.
     */
    private void updateRecordSpinner(DEV_RecordJSON_JSON record) {
        if (record.getRecordMode().equals("ConfigRecord")) {
            SetValue(R.id.sp_record_mode, 2);
        } else if (record.getRecordMode().equals("ManualRecord")) {
            SetValue(R.id.sp_record_mode, 0);
        } else {
            SetValue(R.id.sp_record_mode, 1);
        }
    }

    /**
     * Sets both seek bars and their labels from one stream's values. Pre-record time is labelled
     * in seconds and packet length in minutes.
     */
    public void timeValue(int record, int packetLength) {
        SetValue(R.id.st_0_iPreRecord, record);
        SetValue(R.id.st_4_iPacketLength, packetLength);
        SetValue(R.id.st_0_iPreRecord_tv, record == 0 || record == 1 ?
                record + FunSDK.TS("Second") : record + FunSDK.TS("Second"));
        SetValue(R.id.st_4_iPacketLength_tv, packetLength == 0 || packetLength == 1 ?
                packetLength + FunSDK.TS("Minite") : packetLength + FunSDK.TS("Minite"));

    }

}
