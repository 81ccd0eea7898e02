/*
 * Edits the main and extra (sub) video stream encoding of one device channel: resolution, frame
 * rate, quality and audio, plus a SmartH264 switch when the device offers it. Setup registers only
 * the SystemFunction read, and its reply decides whether the H264 config is added and whether the
 * Simplify.Encode config and EncodeCapability are registered for the channel. Replies come back
 * through updateUI(String, String), which fills the model objects and spinners, and setValues
 * copies the controls back before saving. A stream costs its resolution's s_res_size entry times
 * its frame rate, and main plus sub must stay within the per-channel encode power from the
 * capability reply; touch and selection handlers rebuild the spinner lists from that arithmetic.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.EncodeConfigAbility;
import com.mobile.myeye.entity.EncodeConfigSimplify;
import com.mobile.myeye.entity.H264Config;
import com.mobile.myeye.entity.SystemFunctionAbility;

import org.json.JSONArray;

public class DevEncodeSettingActivity extends DevConfigBase implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * Each name both registers a ConfigParam and identifies the reply in updateUI, which compares
     * the incoming key against these strings.
     */
    public static String SIMPLIFY = "Simplify.Encode";
    public static String ENCODE_CAPABILITY = "EncodeCapability";
    public static String ABILITYMASK = "AbilityMask";
    public static String H264CONFIG = "AVEnc.SmartH264";
    public static String SYSTEMFUNCTION = "SystemFunction";

    /**
     * Stays null when getEncodeConfig turns the channel away, and setValues branches on that to
     * save only the SmartH264 flag.
     */
    private EncodeConfigSimplify mEncodeConfigSimplify;
    private ConfigParam mEncodeConfigSimplify_CP;
    private EncodeConfigAbility mEncodeConfigAbility;
    private ConfigParam mEncodeConfigAbility_CP;
    private SystemFunctionAbility mSystemFunctionAbility;
    private ConfigParam mSystemFunctionAbility_CP;

    private H264Config mH264Config;
    private ConfigParam mH264Config_CP;
    /**
     * Read once when the activity is built, from the operating channel in DataCenter, and passed
     * to every onParse that takes a channel.
     */
    int _chnIndex = DataCenter.Instance().nOptChannel;
    /**
     * -1 means no smallest sub resolution has been found yet; updateUI and setValues call
     * InitMinSubRes again while it stays -1.
     */
    int _nMinSubRes = -1;
    /**
     * _nLastRes and _nLastRate hold the main stream resolution index and rate last acted on, so
     * onItemSelected reworks the sub stream only when one of them really changes.
     */
    int _nLastRes = 0;
    int _nLastRate = 0;
    /**
     * Upper bound for every offered frame rate; reported FPS values above it are shown clamped to
     * it.
     */
    int _nMaxRate = 25;
    /**
     * Loops bounded by this count cover indexes 0 to 30, while GetResMark and UpdateResSpinner
     * scan bits 0 to 31.
     */
    public int N_RESOLUTION_COUNT = 31;
    private RelativeLayout layoutH264;
    private boolean supportH264;
    private LinearLayout mLlDevEncodeMain;
    private LinearLayout mLlDevEncodeExtra;
    /**
     * These capability values start at zero; until EncodeCapability parses, every mask is zero, so
     * GetResMark offers no resolutions and the lists built on touch are empty.
     */
    private int mImageSizePerChannel;
    private long mResolutionMask;
    private JSONArray mExImageSizePerChannelEx_Array;
    private long mComb_ResolutionMask;
    private int mMaxEncodePowerPerChannel;

    /**
     * Per-frame cost of each resolution index, multiplied by frame rate in the budget arithmetic;
     * its index order matches GetIndex, GetString and s_res_str_0.
     */
    static final int[] s_res_size = new int[]{
            405504,                // D1
            202752,                // HD1
            202752,                // BCIF
            101376,                // CIF
            25344,                // QCIF
            307200,                // VGA
            76800,                // QVGA
            230400,                // SVCD
            20480,                // QQVGA
            46080,                // ND1
            534528,                // 960H
            921600,                // 720P
            1228800,                // 960
            1920000,                // UXGA
            2073600,                // 1080P
            2304000,                // WUXGA
            2635776,                // 2_5M
            3145728,                // 3M
            5271552,                // 5M
            1036800,                // 1080N
            3939840,                // 4M
            6291456,                // 6M
            7990272,                // 8M
            12000000,                // 12M
            8847360,                // 4K
            460800,                // 720N
            589824,                // WSVGA
            230400,                // NHD
            1572864,                // 3M_N
            1843200,                // 4M_N
            2635776,                // 5M_N
            4423680                // 4K_N
    };

    /**
     * Both definition spinners take values 1 to 6, labelled Bad to Best, and setValues writes
     * those values as the stream quality.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_encode_setting);
        SetTitle("Configure_Encoding");
        String[] quals = new String[]{FunSDK.TS("Bad"), FunSDK.TS("Poor"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
        int[] qualValues = {1, 2, 3, 4, 5, 6};
        InitSpinnerText(R.id.sp_main_definition, quals, qualValues);
        InitSpinnerText(R.id.sp_sub_definition, quals, qualValues);

        mSystemFunctionAbility = new SystemFunctionAbility(SYSTEMFUNCTION);
        mSystemFunctionAbility_CP = new ConfigParam<>(SYSTEMFUNCTION, mSystemFunctionAbility);
        // Every ConfigParam here is given channel -1; the channel actually used when parsing is
        // _chnIndex, passed to onParse.
        mSystemFunctionAbility_CP.channel = -1;
        AddGetCfg(mSystemFunctionAbility_CP);

        // All four spinners get the touch listener that rebuilds their options, but only main
        // resolution, main frame and sub resolution get item-selected handling, so picking a sub
        // frame rate triggers no re-check.
        int sps[] = {R.id.sp_main_resolution, R.id.sp_main_frame, R.id.sp_sub_resolution, R.id.sp_sub_frame};
        for (int i = 0; i < sps.length; i++) {
            Spinner sp = (Spinner) findViewById(sps[i]);
            sp.setOnTouchListener(this);
            if (i < 3) {
                sp.setOnItemSelectedListener(this);
            }
        }

        //支持H264
        layoutH264 = (RelativeLayout) findViewById(R.id.h264);
        // The H264 row and both stream panels start hidden, and updateUI shows them only after the
        // matching reply parses with result 100.
        layoutH264.setVisibility(View.GONE);

        mLlDevEncodeMain = (LinearLayout) findViewById(R.id.ll_dev_encode_main);
        mLlDevEncodeMain.setVisibility(View.GONE);
        mLlDevEncodeExtra = (LinearLayout) findViewById(R.id.ll_dev_encode_sub);
        mLlDevEncodeExtra.setVisibility(View.GONE);


        InitImageCheck(R.id.ck_h264);
        InitImageCheck(R.id.ck_main_voice);
        InitImageCheck(R.id.ck_sub_video);
        InitImageCheck(R.id.ck_sub_voice);

        // The SystemFunction param is registered before GetConfig; the encode params are added
        // later, from its reply in updateUI.
        GetConfig();
        MyEyeApplication.getInstance().addActivity(this);
    }

    /**
     * Registers the encode config for get and set and the capability for get only, when
     * nOptChannel is below the device's channel count or below videoInChannel where the system
     * info gives one. Otherwise the not-supported text appears, unless SmartH264 is supported, in
     * which case the page offers just the H264 switch.
     */
    private void getEncodeConfig() {
        DeviceInfo devInfo = DataCenter.Instance().GetDevInfo();
        // Example: on a device with 4 channels, nOptChannel 0 to 3 passes; 4 passes only if
        // videoInChannel is present and above 4.
        if (devInfo.info.st_05_byChanNum > DataCenter.Instance().nOptChannel || (DataCenter.Instance().GetDevInfo().sysInfoJson.videoInChannel != null && DataCenter.Instance().GetDevInfo().sysInfoJson.videoInChannel > DataCenter.Instance().nOptChannel)) {
            mEncodeConfigSimplify = new EncodeConfigSimplify(SIMPLIFY);
            mEncodeConfigSimplify_CP = new ConfigParam<>(SIMPLIFY, mEncodeConfigSimplify);
            mEncodeConfigSimplify_CP.channel = -1;
            AddGetAndSetCfg(mEncodeConfigSimplify_CP);
            mEncodeConfigAbility = new EncodeConfigAbility(ENCODE_CAPABILITY);
            mEncodeConfigAbility_CP = new ConfigParam<>(ENCODE_CAPABILITY, mEncodeConfigAbility);
            mEncodeConfigAbility_CP.channel = -1;
            AddGetCfg(mEncodeConfigAbility_CP);
        } else {
            if (!supportH264) {
                findViewById(R.id.TxtNotSupport).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sub audio depends on sub video. Ticking voice while sub video is off is undone in both model
     * and check; with sub video on nothing is written here, and setValues reads the check later.
     * The video check toggles the model flag, and turning it off also clears audio.
     */
    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.ck_sub_voice:
                if (!mEncodeConfigSimplify.isEX_VideoEnable()) {
                    mEncodeConfigSimplify.setEX_AudioEnable(false);
                    SetValue(R.id.ck_sub_voice, 0);
                }
                break;
            case R.id.ck_sub_video:
                if (!mEncodeConfigSimplify.isEX_VideoEnable()) {
                    mEncodeConfigSimplify.setEX_VideoEnable(true);
                    SetValue(R.id.ck_sub_video, 1);
                } else {
                    mEncodeConfigSimplify.setEX_VideoEnable(false);
                    mEncodeConfigSimplify.setEX_AudioEnable(false);
                    SetValue(R.id.ck_sub_video, 0);
                    SetValue(R.id.ck_sub_voice, 0);
                }
                break;
            default:
                super.OnClicked(id);
                break;
        }
    }

    @Override
    @Deprecated
    public void updateUI(int id, boolean isSuccess) {

    }

    /**
     * Copies the spinner and check values back into the simplify config before it is saved. It
     * runs InitMinSubRes first when that has not yet run. For a channel rejected in
     * getEncodeConfig there is no SIMPLIFY config, and only the SmartH264 flag is saved.
     */
    @Override
    public int setValues() {
        if (mEncodeConfigSimplify == null) {
            mH264Config.setSmartH264(GetIntValue(R.id.ck_h264) == 1);
            return 0;
        }
        if (_nMinSubRes == -1) {
            InitMinSubRes();
        }
        // Resolutions are stored by name: the spinner value is a resolution index, and GetString
        // turns it into the device's name, e.g. 14 into "1080P".
        mEncodeConfigSimplify.setResolution(
                GetString(GetIntValue(R.id.sp_main_resolution)));
        mEncodeConfigSimplify.setFPS(GetIntValue(R.id.sp_main_frame));
        mEncodeConfigSimplify.setAudioEnable(
                GetIntValue(R.id.ck_main_voice) == 1);
        mEncodeConfigSimplify.setQuality(
                GetIntValue(R.id.sp_main_definition));
        mEncodeConfigSimplify.setEX_Resolution(
                GetString(GetIntValue(R.id.sp_sub_resolution)));
        mEncodeConfigSimplify.setEX_FPS(GetIntValue(R.id.sp_sub_frame));
        mEncodeConfigSimplify
                .setEX_Quality(GetIntValue(R.id.sp_sub_definition));
        mEncodeConfigSimplify.setEX_VideoEnable(
                GetIntValue(R.id.ck_sub_video) == 1);
        // Sub audio is saved only with sub video on; otherwise both the model flag and the check
        // are cleared.
        if (!mEncodeConfigSimplify.isEX_VideoEnable()) {
            mEncodeConfigSimplify.setEX_AudioEnable(false);
            SetValue(R.id.ck_sub_voice, 0);
        } else {
            mEncodeConfigSimplify
                    .setEX_AudioEnable(GetIntValue(R.id.ck_sub_voice) == 1);
        }


        // mH264Config exists only when SystemFunction reported SmartH264 support.
        if (mH264Config != null) {
            mH264Config.setSmartH264(GetIntValue(R.id.ck_h264) == 1);
        }
        return 0;
    }

    /**
     * Main stream resolution bitmask, bit i allowing resolution index i: ImageSizePerChannel, or
     * ResolutionMask when that is zero. The cast keeps only the low 32 bits.
     */
    int GetMainResMark() {
        int nRetMark = mImageSizePerChannel;
        if (nRetMark == 0) {
            nRetMark = (int) mResolutionMask;
        }
        return nRetMark;
    }

    /**
     * Sub stream bitmask for one main resolution index, taken from the array entry at that index.
     * The entry's first two characters are dropped and the rest is read as hex: "0x1C" gives 28,
     * which sets bits 2 to 4, meaning BCIF, CIF and QCIF. A missing array, or an entry of two
     * characters or fewer (a missing index reads as empty), leaves 0, and then the combined
     * ResolutionMask is used.
     */
    int GetSubResMark(int nMainRes) {
        int nRetMark = 0;
        if (mExImageSizePerChannelEx_Array != null) {
            String value = mExImageSizePerChannelEx_Array
                    .optString(nMainRes);
            if (value != null && value.length() > 2)
                nRetMark = (int) Long.parseLong(
                        value.substring(2,
                                value.length()),
                        16);
        }
        if (nRetMark == 0) {
            nRetMark = (int) mComb_ResolutionMask;
        }
        return nRetMark;
    }


    /**
     * Maps a device resolution name to its index 0 to 31 and any other name to -1; GetString is
     * its inverse over 0 to 31.
     */
    int GetIndex(String resolution) {
        return resolution.equals("D1") ? 0 :
                resolution.equals("HD1") ? 1 :
                        resolution.equals("BCIF") ? 2 :
                                resolution.equals("CIF") ? 3 :
                                        resolution.equals("QCIF") ? 4 :
                                                resolution.equals("VGA") ? 5 :
                                                        resolution.equals("QVGA") ? 6 :
                                                                resolution.equals("SVCD") ? 7 :
                                                                        resolution.equals("QQVGA") ? 8 :
                                                                                resolution.equals("ND1") ? 9 :
                                                                                        resolution.equals("650TVL") ? 10 :
                                                                                                resolution.equals("720P") ? 11 :
                                                                                                        resolution.equals("1_3M") ? 12 :
                                                                                                                resolution.equals("UXGA") ? 13 :
                                                                                                                        resolution.equals("1080P") ? 14 :
                                                                                                                                resolution.equals("WUXGA") ? 15 :
                                                                                                                                        resolution.equals("2_5M") ? 16 :
                                                                                                                                                resolution.equals("3M") ? 17 :
                                                                                                                                                        resolution.equals("5M") ? 18 :
                                                                                                                                                                resolution.equals("1080N") ? 19 :
                                                                                                                                                                        resolution.equals("4M") ? 20 :
                                                                                                                                                                                resolution.equals("6M") ? 21 :
                                                                                                                                                                                        resolution.equals("8M") ? 22 :
                                                                                                                                                                                                resolution.equals("12M") ? 23 :
                                                                                                                                                                                                        resolution.equals("4K") ? 24 :
                                                                                                                                                                                                                resolution.equals("720N") ? 25 :
                                                                                                                                                                                                                        resolution.equals("WSVGA") ? 26 :
                                                                                                                                                                                                                                resolution.equals("NHD") ? 27 :
                                                                                                                                                                                                                                        resolution.equals("3M_N") ? 28 :
                                                                                                                                                                                                                                                resolution.equals("4M_N") ? 29 :
                                                                                                                                                                                                                                                        resolution.equals("5M_N") ? 30 :
                                                                                                                                                                                                                                                                resolution.equals("4K_N") ? 31 : -1;
    }

    /**
     * Index to device resolution name, falling back to "D1" when out of range. At 10 and 12 it
     * gives "650TVL" and "1_3M", which differ from the display names at those positions in
     * s_res_str_0.
     */
    String GetString(int i) {
        String s;
        switch (i) {
            case 0:
                s = "D1";
                break;
            case 1:
                s = "HD1";
                break;
            case 2:
                s = "BCIF";
                break;
            case 3:
                s = "CIF";
                break;
            case 4:
                s = "QCIF";
                break;
            case 5:
                s = "VGA";
                break;
            case 6:
                s = "QVGA";
                break;
            case 7:
                s = "SVCD";
                break;
            case 8:
                s = "QQVGA";
                break;
            case 9:
                s = "ND1";
                break;
            case 10:
                s = "650TVL";
                break;
            case 11:
                s = "720P";
                break;
            case 12:
                s = "1_3M";
                break;
            case 13:
                s = "UXGA";
                break;
            case 14:
                s = "1080P";
                break;
            case 15:
                s = "WUXGA";
                break;
            case 16:
                s = "2_5M";
                break;
            case 17:
                s = "3M";
                break;
            case 18:
                s = "5M";
                break;
            case 19:
                s = "1080N";
                break;
            case 20:
                s = "4M";
                break;
            case 21:
                s = "6M";
                break;
            case 22:
                s = "8M";
                break;
            case 23:
                s = "12M";
                break;
            case 24:
                s = "4K";
                break;
            case 25:
                s = "720N";
                break;
            case 26:
                s = "WSVGA";
                break;
            case 27:
                s = "NHD";
                break;
            case 28:
                s = "3M_N";
                break;
            case 29:
                s = "4M_N";
                break;
            case 30:
                s = "5M_N";
                break;
            case 31:
                s = "4K_N";
                break;
            default:
                s = "D1";
                break;
        }
        return s;
    }

    /**
     * Display names for the spinners, indexed like s_res_size. Entry 13 ends with a trailing space.
     */
    public static final String[] s_res_str_0 = new String[]{
            "D1",
            "HD1",
            "BCIF",
            "CIF",
            "QCIF",
            "VGA",
            "QVGA",
            "SVCD",
            "QQVGA",
            "ND1",
            "960H",
            "720P",
            "960",
            "UXGA ",
            "1080P",
            "WUXGA",
            "2_5M",
            "3M",
            "5M",
            "1080N",
            "4M",
            "6M",
            "8M",
            "12M",
            "4K",
            "720N",
            "WSVGA",
            "NHD",
            "3M_N",
            "4M_N",
            "5M_N",
            "4K_N"
    };


    /**
     * Indexes outside 0 to 31, such as the -1 of an unset _nMinSubRes, cost as much as D1.
     */
    int GetResolutionSize(int nResIndex) {
        return (nResIndex >= 0 && nResIndex <= 31) ? s_res_size[nResIndex] : s_res_size[0];
    }

    /**
     * Finds the highest rate from _nMaxRate down to 0 whose cost fits in the given budget.
     * Example: a budget of 10000000 at 720P (921600 per frame) gives 10. It returns 0 when even
     * one frame does not fit, a negative budget too. UpdateRateSpinner then builds an empty list.
     */
    int GetMaxRate(int nLastAbility, int nResIndex) {
        int nResSize = GetResolutionSize(nResIndex);
        int i = _nMaxRate;
        for (; i > 0; i--)
            if (nResSize * i <= nLastAbility)
                break;
        return i;
    }

    /**
     * Keeps each allowed resolution whose cost at nRate frames fits the budget. Example: budget
     * 3000000, rate 10, allowed CIF and 720P. CIF costs 1013760 and stays; 720P costs 9216000 and
     * is dropped, giving 1 << 3 = 8.
     */
    int GetResMark(int nLastAbility, int nRate, int nSupportResMark) {
        int nRetMark = 0;
        for (int i = 0; i <= 31; i++) {
            if ((1 << i & nSupportResMark) != 0
                    && GetResolutionSize(i) * nRate <= nLastAbility)
                nRetMark |= 1 << i;
        }
        return nRetMark;
    }

    /**
     * The result can be negative. Example: 1080P at 25 takes 2073600 × 25 = 51840000, so a budget
     * of 60000000 leaves 8160000 for the other stream.
     */
    int GetLastAbility(int nMaxPower, int nResIndex, int nRate) {
        // 剩余编码能力 = 最大编码能力 - 分辨率 * 帧率
        return (nMaxPower - GetResolutionSize(nResIndex) * nRate);
    }


    /**
     * Runs on ACTION_DOWN, before the spinner opens, and rebuilds that spinner's list from the
     * current budget; returning false lets the spinner handle the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.sp_main_resolution:
                    // The main stream budget keeps room for the smallest sub resolution at one
                    // frame per second.
                    int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel, _nMinSubRes, 1);
                    int nSupportResMark = GetMainResMark();
                    int nRate = GetIntValue(R.id.sp_main_frame);
                    int nRetMark = GetResMark(nLastAbility, nRate, nSupportResMark);
                    UpdateResSpinner(R.id.sp_main_resolution, nRetMark);
                    break;
                case R.id.sp_main_frame:
                    nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel, _nMinSubRes, 1);
                    int nRes = GetIntValue(R.id.sp_main_resolution);
                    int nMaxRate = GetMaxRate(nLastAbility, nRes);
                    UpdateRateSpinner(R.id.sp_main_frame, nMaxRate);
                    break;
                case R.id.sp_sub_resolution:
                    // Sub lists use what the selected main resolution and rate leave over, limited
                    // to the sub resolutions allowed with that main resolution.
                    int nMyRes = GetIntValue(R.id.sp_main_resolution);
                    int nMyRate = GetIntValue(R.id.sp_main_frame);

                    nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel, nMyRes, nMyRate);
                    nSupportResMark = GetSubResMark(nMyRes);
                    // Sub resolutions are offered if they fit at rate 1, the widest possible set.
                    int nSubRate = 1;
                    nRetMark = GetResMark(nLastAbility, nSubRate, nSupportResMark);
                    UpdateResSpinner(R.id.sp_sub_resolution, nRetMark);
                    break;
                case R.id.sp_sub_frame:
                    nMyRes = GetIntValue(R.id.sp_main_resolution);
                    nMyRate = GetIntValue(R.id.sp_main_frame);

                    nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel, nMyRes, nMyRate);
                    int nSubRes = GetIntValue(R.id.sp_sub_resolution);
                    nMaxRate = GetMaxRate(nLastAbility, nSubRes);
                    UpdateRateSpinner(R.id.sp_sub_frame, nMaxRate);
                    break;
            }
        }
        return false;
    }

    /**
     * 取得最小的次码流分辨率
     */
    int InitMinSubRes() {
        // Scans each main resolution in GetMainResMark, then every sub resolution allowed with it,
        // and keeps the index with the smallest s_res_size; on equal sizes the first found wins.
        // With empty masks _nMinSubRes keeps its previous value, and the return value is always 0.
        int nMinResSize = 0;
        int nMainMark = GetMainResMark();
        for (int j = 0; j < N_RESOLUTION_COUNT; j++) {
            if ((1 << j & nMainMark) != 0) {
                int nSubResMark = GetSubResMark(j);
                for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
                    if ((1 << i & nSubResMark) != 0 && (nMinResSize == 0 || nMinResSize > GetResolutionSize(i))) {
                        nMinResSize = GetResolutionSize(i);
                        _nMinSubRes = i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Keeps the sub stream within the budget after a main resolution, main rate or sub resolution
     * selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
        switch (av.getId()) {
            case R.id.sp_main_resolution:
            case R.id.sp_main_frame:
                int nMyRes = GetIntValue(R.id.sp_main_resolution);
                int nMyRate = GetIntValue(R.id.sp_main_frame);
                // The non-short-circuit | evaluates both comparisons, and a change in either
                // triggers the rework.
                if (_nLastRes != nMyRes | nMyRate != _nLastRate) {
                    _nLastRes = nMyRes;
                    _nLastRate = nMyRate;

                    int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel, nMyRes, nMyRate);
                    int nSupportResMark = GetSubResMark(nMyRes);

                    int nSubRes = GetIntValue(R.id.sp_sub_resolution);
                    int nSubRate = GetIntValue(R.id.sp_sub_frame);
                    // 当前次码流帧率下支持的分辨率
                    int nRetMark = GetResMark(nLastAbility, nSubRate, nSupportResMark);

                    // When the current sub resolution no longer fits at the current sub rate, the
                    // sub resolution list is rebuilt from what fits at rate 1. That set includes
                    // every set fitting at a higher rate, so any index selected below is in the
                    // list.
                    if ((1 << nSubRes & nRetMark) == 0) {
                        // 当前次码流分辨率不支持，按最低帧率更新分辨率选项
                        nRetMark = GetResMark(nLastAbility, 1, nSupportResMark);
                        UpdateResSpinner(R.id.sp_sub_resolution, nRetMark);

                        // Picks the lowest index that fits at the current sub rate; the mark is
                        // the same on every turn.
                        int i;
                        // 选择当前帧率下支持的第一个分辨率
                        for (i = 0; i < N_RESOLUTION_COUNT; i++) {
                            nRetMark = GetResMark(nLastAbility, nSubRate, nSupportResMark);
                            if ((1 << i & nRetMark) != 0) {
                                SetValue(R.id.sp_sub_resolution, i);
                                break;
                            }
                        }

                        // Example: only CIF allowed, 2000000 left, sub rate 25. CIF costs 2534400
                        // there, so rates go down until 19, costing 1926144, which fits; CIF is
                        // selected and the rate list becomes 1 to 19. If nothing fits even at 1,
                        // the resolution list built above stays empty and the rate is untouched.
                        if (i >= N_RESOLUTION_COUNT) {
                            // 如果应用当前码率对所有分辨率都不合适，则选择一个合适的最高码率
                            for (int j = _nMaxRate; j > 0; j--) {
                                nRetMark = GetResMark(nLastAbility, j, nSupportResMark);
                                for (i = 0; i < N_RESOLUTION_COUNT; i++) {
                                    if ((1 << i & nRetMark) != 0) {
                                        SetValue(R.id.sp_sub_resolution, i);
                                        UpdateRateSpinner(R.id.sp_sub_frame, j);
                                        SetValue(R.id.sp_sub_frame, j);
                                        break;
                                    }
                                }
                                if (i < N_RESOLUTION_COUNT)
                                    break;
                            }
                        }
                    }
                }
                break;
            case R.id.sp_sub_resolution:
                // 选择合适的子码流帧率
                nMyRes = GetIntValue(R.id.sp_main_resolution);
                nMyRate = GetIntValue(R.id.sp_main_frame);

                // This branch reads the budget straight from mEncodeConfigAbility rather than the
                // cached mMaxEncodePowerPerChannel used elsewhere.
                int nLastAbility = GetLastAbility(mEncodeConfigAbility.getMaxEncodePowerPerChannel(), nMyRes, nMyRate);
                int nSupportResMark = GetSubResMark(nMyRes);

                int nSubRes = GetIntValue(R.id.sp_sub_resolution);
                int nSubRate = GetIntValue(R.id.sp_sub_frame);
                int nRetMark = GetResMark(nLastAbility, nSubRate, nSupportResMark);
                // Example: sub 720P with 8160000 left: rate 9 costs 8294400 and is too much, rate
                // 8 costs 7372800 and fits, so the sub rate becomes 8 with a list of 1 to 8.
                if ((1 << nSubRes & nRetMark) == 0) {
                    // Walks down from _nMaxRate and takes the highest rate at which the chosen sub
                    // resolution fits. If none fits, the rate is left as it was.
                    for (int j = _nMaxRate; j > 0; j--) {
                        nRetMark = GetResMark(nLastAbility, j, nSupportResMark);
                        if ((1 << nSubRes & nRetMark) != 0) {
                            UpdateRateSpinner(R.id.sp_sub_frame, j);
                            SetValue(R.id.sp_sub_frame, j);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Lists the display names of the bits set in nMark, in index order, with the indexes as
     * values, then selects the previous value again; nMark 0 gives an empty list.
     */
    void UpdateResSpinner(int id, int nMark) {
        int nCount = 0;
        int i = 0;
        for (i = 0; i <= 31; i++) {
            if ((1 << i & nMark) != 0) {
                nCount++;
            }
        }

        String[] sv = new String[nCount];
        int[] vs = new int[nCount];
        int j = 0;
        for (i = 0; i <= 31; i++) {
            if ((1 << i & nMark) != 0) {
                sv[j] = GetResFromIndex(i);
                vs[j] = i;
                j++;
            }
        }
        int old = GetIntValue(id);
        InitSpinnerText(id, sv, vs);
        SetValue(id, old);

    }

    /**
     * Display name for an index; an index outside 0 to 31 gives an empty string.
     */
    String GetResFromIndex(int index) {
        return (index >= 0 && index <= 31) ? s_res_str_0[index] : "";
    }

    /**
     * Offers rates 1 to nMaxRate as both label and value, then reselects the previous rate; the 0
     * that GetMaxRate can return gives an empty list.
     */
    void UpdateRateSpinner(int id, int nMaxRate) {
        String[] sv = new String[nMaxRate];
        int[] vs = new int[nMaxRate];
        for (int i = 0; i < nMaxRate; i++) {
            sv[i] = i + 1 + "";
            vs[i] = i + 1;
        }

        int old = GetIntValue(id);
        InitSpinnerText(id, sv, vs);
        SetValue(id, old);
    }

    /**
     * Handles each config reply by its key. SystemFunction must parse first, since it queues the
     * H264 config and calls getEncodeConfig. InitMinSubRes may run here before the capability has
     * arrived, and then it finds nothing; it runs again once the capability has parsed.
     */
    @Override
    public void updateUI(String json, String key) {
        if (_nMinSubRes == -1) {
            InitMinSubRes();
        }

        // On a good parse each stream spinner is given one option, its current value; the full
        // lists are built only when a spinner is touched.
        if(key.equals(SIMPLIFY)){
            Log.d("TTT","TTT  _chnIndex---->"+_chnIndex);
            int result = mEncodeConfigSimplify.onParse(json, _chnIndex);
            if (result == 100) {
                mLlDevEncodeMain.setVisibility(View.VISIBLE);
                mLlDevEncodeExtra.setVisibility(View.VISIBLE);

                // 主码流分辨率选项
                Log.d("TTT", "Resolution: " + mEncodeConfigSimplify.getResolution() + "Index: " + GetIndex(mEncodeConfigSimplify.getResolution()));
                // The loaded values are recorded first, so a selection event for these same values
                // finds nothing changed and leaves the sub stream as loaded.
                _nLastRes = GetIndex(mEncodeConfigSimplify.getResolution());
                // Example: a reported 30 FPS is recorded and shown as 25.
                _nLastRate = mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate : mEncodeConfigSimplify.getFPS();

                String[] mainRes = new String[]{GetResFromIndex(GetIndex(mEncodeConfigSimplify.getResolution()))};
                int[] mainResValue = new int[]{GetIndex(mEncodeConfigSimplify.getResolution())};
                InitSpinnerText(R.id.sp_main_resolution, mainRes, mainResValue);

                // 次码流分辨率选项
                String[] subRes = new String[]{GetResFromIndex(GetIndex(mEncodeConfigSimplify.getEX_Resolution()))};
                int[] subResValue = new int[]{GetIndex(mEncodeConfigSimplify.getEX_Resolution())};
                InitSpinnerText(R.id.sp_sub_resolution, subRes, subResValue);

                // 主码流帧率选项
                String[] sInt = new String[]{"" + (mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate : mEncodeConfigSimplify.getFPS())};
                int[] vInt = new int[]{mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate : mEncodeConfigSimplify.getFPS()};
                InitSpinnerText(R.id.sp_main_frame, sInt, vInt);

                // 次码流帧率选项
                String[] sInt1 = new String[]{"" + (mEncodeConfigSimplify.getEX_FPS() > _nMaxRate ? _nMaxRate : mEncodeConfigSimplify.getEX_FPS())};
                int[] vInt1 = new int[]{mEncodeConfigSimplify.getEX_FPS() > _nMaxRate ? _nMaxRate : mEncodeConfigSimplify.getEX_FPS()};
                InitSpinnerText(R.id.sp_sub_frame, sInt1, vInt1);

                SetValue(R.id.sp_main_resolution, _nLastRes);
                SetValue(R.id.sp_main_frame, _nLastRate);

                SetValue(R.id.sp_main_definition, mEncodeConfigSimplify.getQuality());

                SetValue(R.id.ck_main_voice, mEncodeConfigSimplify.isAudioEnable() ? 1 : 0);

                SetValue(R.id.sp_sub_resolution, GetIndex(mEncodeConfigSimplify.getEX_Resolution()));
                SetValue(R.id.sp_sub_frame, mEncodeConfigSimplify.getEX_FPS());

                SetValue(R.id.sp_sub_definition, mEncodeConfigSimplify.getEX_Quality());
                SetValue(R.id.ck_sub_voice, mEncodeConfigSimplify.isEX_AudioEnable() ? 1 : 0);

                SetValue(R.id.ck_sub_video, mEncodeConfigSimplify.isEX_VideoEnable() ? 1 : 0);
            }
        }else if(key.equals(ENCODE_CAPABILITY)){
            // The capability values are copied into fields for the budget helpers, and
            // InitMinSubRes runs again now that real masks exist.
            if (mEncodeConfigAbility.onParse(json, _chnIndex) == 100) {
                mImageSizePerChannel = mEncodeConfigAbility.getImageSizePerChannel();
                mResolutionMask = mEncodeConfigAbility.getResolutionMask();
                mExImageSizePerChannelEx_Array = mEncodeConfigAbility.getExImageSizePerChannelEx();
                mComb_ResolutionMask = mEncodeConfigAbility.getComb_ResolutionMask();
                mMaxEncodePowerPerChannel = mEncodeConfigAbility.getMaxEncodePowerPerChannel();
                InitMinSubRes();
            }
        } else if (key.equals(SYSTEMFUNCTION)) {
            // getEncodeConfig runs after supportH264 is set, because it reads that flag to decide
            // whether to show the not-supported text.
            if (mSystemFunctionAbility.onParse(json) == 100) {
                supportH264 = mSystemFunctionAbility.getSmartH264();
                if (supportH264) {
                    layoutH264.setVisibility(View.VISIBLE);

                    mH264Config = new H264Config(H264CONFIG);
                    mH264Config_CP = new ConfigParam<>(H264CONFIG, mH264Config);
                    mH264Config_CP.channel = -1;
                    AddGetAndSetCfg(mH264Config_CP);
                }

                //获取编码配置和编码能力
                getEncodeConfig();
            }
        } else if (key.equals(H264CONFIG)) {
            // mH264Config is set here only because the SystemFunction reply created it before
            // registering this key.
            if (mH264Config.onParse(json, _chnIndex) == 100) {
                SetValue(R.id.ck_h264, mH264Config.getSmartH264());
            }
        }
    }

    @Override
    public void updateUIByJson(String json, boolean isSuccess) {

    }
}
