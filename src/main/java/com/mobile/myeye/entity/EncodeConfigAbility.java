/*
 * Parses an encoding-capability reply for one channel into typed fields that callers read through
 * getters. onParse picks the section named at construction and reads its top-level limits. It then
 * fills the mComb_ fields from CombEncodeInfo, the plain fields from EncodeInfo, and last the
 * per-channel array values. The helpers getIntValue and getValue(key) read the shared
 * encodeInfo_Obj, so they see whichever info block onParse assigned last, while getValue(key,
 * index) reads the saved section. A field changes only when its key is present, so values from an
 * earlier parse survive a later reply that lacks them.
 */
package com.mobile.myeye.entity;

import android.util.Log;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeConfigAbility implements IConfigBase {

    /**
     * The section of the reply under mName. onParse sets it and getValue(key, index) reads it, and
     * it persists across calls.
     */
    private JSONObject mJsonobj_EncodeCapability;

    public final static String RET = "Ret";
    public final static String MAX_ENCODEPOWER = "MaxEncodePower";
    public final static String MAX_BITRATE = "MaxBitrate";
    public final static String NAME = "Name";
    public final static String ENCODE_INFO = "EncodeInfo";
    public final static String COMB_ENCODE_INFO = "CombEncodeInfo";
    public final static String ENABLE = "Enable";
    public final static String COMPRESSION_MASK = "CompressionMask";
    public final static String HAVE_AUDIO = "HaveAudio";
    public final static String STREAM_TYPE = "StreamType";
    public final static String RESOLUTION_MASK = "ResolutionMask";
    public final static String CHANNEL_MAX_SETSYNC = "ChannelMaxSetSync";
    public final static String MAX_ENCODE_POWER_PERCHANNEL = "MaxEncodePowerPerChannel";
    public final static String EXIMAGE_SIZE_PERCHANNEL = "ExImageSizePerChannel";
    public final static String EXIMAGE_SIZE_PERCHANNELEX = "ExImageSizePerChannelEx";
    public final static String IMAGE_SIZE_PERCHANNEL = "ImageSizePerChannel";

    private String mName;
    private int mMaxEncodePower;
    private int mMaxBitrate;
    private int mChannelMaxSetSync;
    private int mMaxEncodePowerPerChannel;
    private int mImageSizePerChannel;
    private int mExImageSizePerChannel;
    private JSONArray mExImageSizePerChannelEx;

    /**
     * Filled from the first CombEncodeInfo entry; the unprefixed fields below come from the first
     * EncodeInfo entry instead.
     */
    private int mComb_CompressionMask;
    private long mComb_ResolutionMask;
    private boolean mComb_Enable;
    private boolean mComb_HaveAudio;
    private String mComb_StreamType;

    private int mCompressionMask;
    private long mResolutionMask;
    private boolean mEnable;
    private boolean mHaveAudio;
    private String mStreamType;

    /**
     * Scratch state shared between onParse and the helpers without an index: onParse points these
     * at the current info block before calling getIntValue or getValue(key), so the order of those
     * calls matters.
     */
    private JSONObject encodeInfo_Obj;
    private JSONArray encodeInfo_Array;

    /**
     * Name is the key of the capability section that onParse looks for in each reply.
     */
    public EncodeConfigAbility(String Name) {
        mName = Name;
    }


    public int getComb_CompressionMask() {
        return mComb_CompressionMask;
    }

    public long getComb_ResolutionMask() {
        return mComb_ResolutionMask;
    }

    public boolean isComb_Enable() {
        return mComb_Enable;
    }

    public boolean isComb_HaveAudio() {
        return mComb_HaveAudio;
    }

    public String getComb_StreamType() {
        return mComb_StreamType;
    }

    public int getMaxEncodePowerPerChannel() {
        return mMaxEncodePowerPerChannel;
    }


    public int getMaxBitrate() {
        return mMaxBitrate;
    }

    public int getMaxEncodePower() {
        return mMaxEncodePower;
    }

    public int getChannelMaxSetSync() {
        return mChannelMaxSetSync;
    }

    public int getImageSizePerChannel() {
        return mImageSizePerChannel;
    }

    public int getExImageSizePerChannel() {
        return mExImageSizePerChannel;
    }

    public JSONArray getExImageSizePerChannelEx() {
        return mExImageSizePerChannelEx;
    }


    public int getCompressionMask() {
        return mCompressionMask;
    }

    public long getResolutionMask() {
        return mResolutionMask;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isHaveAudio() {
        return mHaveAudio;
    }

    public String getStreamType() {
        return mStreamType;
    }

    /**
     * Gives no outgoing message; this class only reads replies.
     */
    public String getSendMsg() {
        return null;
    }

    /**
     * Returns the reply's Ret, or 0 when Ret is absent or the text is not valid JSON. A
     * JSONException raised later keeps any Ret already read and skips the remaining fields.
     */
    public int onParse(String json, int channel) {
        int result = 0;
        JSONObject obj_EncodeAbility;

        try {
            obj_EncodeAbility = new JSONObject(json);
            if (obj_EncodeAbility.has(RET)) {
                result = obj_EncodeAbility.optInt(RET);
            }

            // If the reply lacks this name, the object from an earlier call is kept. On a first
            // call there is none, and nothing is read.
            if (obj_EncodeAbility.has(mName)) {
                mJsonobj_EncodeCapability = obj_EncodeAbility.optJSONObject(mName);
            }
            if (mJsonobj_EncodeCapability == null) {
                return result;
            }
            if (mJsonobj_EncodeCapability.has("MaxBitrate")) {
                mMaxBitrate = mJsonobj_EncodeCapability.optInt("MaxBitrate");
            }
            if (mJsonobj_EncodeCapability.has("MaxEncodePower")) {
                mMaxEncodePower = mJsonobj_EncodeCapability.optInt("MaxEncodePower");
            }
            if (mJsonobj_EncodeCapability.has("CombEncodeInfo")) {
                encodeInfo_Array = mJsonobj_EncodeCapability.optJSONArray("CombEncodeInfo");
                // Entry 0 is the one read for every channel; channel only decides whether the loop
                // body runs, and a negative channel skips it, so the mComb_ fields keep their old
                // values.
                encodeInfo_Obj = encodeInfo_Array.optJSONObject(0);
                // The body runs once for any channel from 0 up.
                for (int i = 0; i <= channel; i++) {

                    if (i == channel) {
                        if (encodeInfo_Obj.has("Enable")) {
                            mComb_Enable = encodeInfo_Obj.optBoolean("Enable");
                        }
                        if (encodeInfo_Obj.has("CompressionMask")) {
                            // getIntValue parses with Integer.parseInt, so "0x1F" gives 31, while
                            // a mask above 0x7FFFFFFF throws NumberFormatException, which the
                            // JSONException catch below does not handle.
                            mComb_CompressionMask = getIntValue("CompressionMask");
                        }
                        if (encodeInfo_Obj.has("HaveAudio")) {
                            mComb_HaveAudio = encodeInfo_Obj.optBoolean("HaveAudio");
                        }
                        if (encodeInfo_Obj.has("StreamType")) {
                            mComb_StreamType = encodeInfo_Obj.optString("StreamType");
                        }
                        if (encodeInfo_Obj.has("ResolutionMask")) {
                            // ResolutionMask goes through the long helper, so "0xFFFFFFFF" fits as
                            // 4294967295 instead of overflowing an int.
                            mComb_ResolutionMask = getValue("ResolutionMask");
                        }
                    }
                }
            }

            if (mJsonobj_EncodeCapability.has("EncodeInfo")) {
                encodeInfo_Array = mJsonobj_EncodeCapability.optJSONArray("EncodeInfo");
                encodeInfo_Obj = encodeInfo_Array.optJSONObject(0);
                // Same channel rule as the combined block. Note that encodeInfo_Array and
                // encodeInfo_Obj are reused here, so the helpers now read "EncodeInfo".
                for (int i = 0; i <= channel; i++) {

                    if (i == channel) {
                        if (encodeInfo_Obj.has("Enable")) {
                            mEnable = encodeInfo_Obj.optBoolean("Enable");
                        }
                        if (encodeInfo_Obj.has("CompressionMask")) {
                            mCompressionMask = getIntValue("CompressionMask");
                        }
                        if (encodeInfo_Obj.has("HaveAudio")) {
                            mHaveAudio = encodeInfo_Obj.optBoolean("HaveAudio");
                        }
                        if (encodeInfo_Obj.has("StreamType")) {
                            mStreamType = encodeInfo_Obj.optString("StreamType");
                        }
                        if (encodeInfo_Obj.has("ResolutionMask")) {
                            mResolutionMask = getValue("ResolutionMask");
                        }
                    }
                }
            }
            if (mJsonobj_EncodeCapability.has("ChannelMaxSetSync")) {
                mChannelMaxSetSync = mJsonobj_EncodeCapability.optInt("ChannelMaxSetSync");
            }

            if (mJsonobj_EncodeCapability.has("MaxEncodePowerPerChannel")) {
                // Takes this channel's entry of the array; see getValue(key, index) for how the
                // text becomes a number.
                mMaxEncodePowerPerChannel = getValue("MaxEncodePowerPerChannel", channel);
            }
            if (mJsonobj_EncodeCapability.has("ExImageSizePerChannel")) {
                mExImageSizePerChannel = getValue("ExImageSizePerChannel", channel);
            }
            if (mJsonobj_EncodeCapability.has("ExImageSizePerChannelEx")) {
                // The value is an array of arrays, and the inner array for this channel is kept
                // whole; a channel past the end gives null.
                mExImageSizePerChannelEx = mJsonobj_EncodeCapability.optJSONArray("ExImageSizePerChannelEx").optJSONArray(channel);
            }
            if (mJsonobj_EncodeCapability.has("ImageSizePerChannel")) {
                mImageSizePerChannel = getValue("ImageSizePerChannel", channel);
            }
            Log.d("TTT", "TTTmImageSizePerChannel: " + mImageSizePerChannel + " mResolutionMask: " + mResolutionMask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads the string at index of the array under key from the saved section; a string longer
     * than two characters is read as hex, so "0x10" gives 16. An index past the end yields an
     * empty string, which takes the else branch.
     */
    private int getValue(String key, int index) {
        if (mJsonobj_EncodeCapability == null)
            return 0;

        if (mJsonobj_EncodeCapability.has(key)) {
            String value = mJsonobj_EncodeCapability.optJSONArray(key).optString(index);

            if (value != null && value.length() > 2) {
                // The first two characters, the "0x" prefix, are dropped before base-16 parsing;
                // a mask with the top bit set keeps it as the int's sign bit. Non-hex text throws
                // NumberFormatException.
                return (int) Long.parseLong(value.substring(2, value.length()), 16);
            } else {
                return (mJsonobj_EncodeCapability.optInt(key));
            }

        }
        return 0;
    }

    /**
     * Reads key from the current info object. A string longer than two characters is parsed as hex
     * after its first two, so "0xFF" gives 255; anything shorter goes through optInt, so a plain 5
     * gives 5.
     */
    private long getValue(String key) {
        if (encodeInfo_Array == null)
            return 0;

        if (encodeInfo_Obj.has(key)) {
            String value = encodeInfo_Obj.optString(key);

            if (value != null && value.length() > 2) {
                return Long.parseLong(value.substring(2, value.length()), 16);
            } else {
                return (encodeInfo_Obj.optInt(key));
            }

        }
        return 0;
    }

    /**
     * Works like getValue(key) but returns an int parsed by Integer.parseInt, so only hex up to
     * 7FFFFFFF is accepted.
     */
    private int getIntValue(String key) {
        if (encodeInfo_Array == null)
            return 0;

        if (encodeInfo_Obj.has(key)) {
            String value = encodeInfo_Obj.optString(key);

            if (value != null && value.length() > 2) {
                return Integer.parseInt(value.substring(2, value.length()), 16);
            } else {
                return (encodeInfo_Obj.optInt(key));
            }

        }
        return 0;
    }

}
