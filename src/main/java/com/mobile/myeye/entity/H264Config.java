/*
 * Holds the SmartH264 flag for one channel of a per-channel config array and builds the message
 * that writes it back. onParse saves the whole array under the config name and reads the channel's
 * flag, and setSmartH264 changes only the field. getSendMsg copies the field into the saved array
 * and sends the full array, so onParse must run first for anything but {} to be sent.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H264Config implements IConfigBase {

    public final static String RET = "Ret";
    public final static String SMARTH = "SmartH264";
    /**
     * Starts at the channel held in DataCenter at construction; onParse replaces it with the
     * channel it is given.
     */
    private int mChannel = DataCenter.Instance().nOptChannel;
    JSONArray jsonArrayAllChannel = null;

    private String mName;
    private boolean mSmartH264;

    public H264Config(String name) {
        this.mName = name;
    }

    public boolean getSmartH264() {
        return mSmartH264;
    }

    public void setSmartH264(boolean select) {
        this.mSmartH264 = select;
    }

    @Override
    public String getSendMsg() {
        JSONObject jsonObjectSend = new JSONObject();
        // Before a parse that holds this channel there is nothing to edit, so an empty object
        // "{}" is sent.
        if (jsonArrayAllChannel == null || jsonArrayAllChannel.optJSONObject(mChannel) == null) {
            return jsonObjectSend.toString();
        }

        try {
            jsonObjectSend.put("Name", mName);
            // Writes into the saved array itself, so the change stays there for later calls, and
            // the other channels go out unchanged.
            jsonArrayAllChannel.optJSONObject(mChannel).put("SmartH264", this.mSmartH264);
            jsonObjectSend.put(mName, jsonArrayAllChannel);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObjectSend.toString();
    }

    /**
     * Returns Ret, or 0 when Ret is absent or parsing fails before it is read.
     */
    public int onParse(String json, int channel) {
        int result = 0;
        mChannel = channel;
        JSONObject objectJSONObject;
        try {
            objectJSONObject = new JSONObject(json);
            if (objectJSONObject.has(RET)) {
                result = objectJSONObject.optInt(RET);
            }

            if (objectJSONObject.has(mName)) {
                jsonArrayAllChannel = objectJSONObject.optJSONArray(mName);
                // The array is saved before this read, so for a channel past its end get throws
                // JSONException, the flag keeps its old value, and getSendMsg later sends {}.
                mSmartH264 = ((JSONObject) jsonArrayAllChannel.get(channel)).optBoolean("SmartH264");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
