/*
 * Decodes one byte of a search record bitmap into two yes/no entries of DataCenter.mFileMap and
 * reports where the first recorded entry lies.
 */
package com.mobile.myeye.media.playback;

import com.mobile.myeye.DataCenter;

/**
 * 录像搜索类
 *
 */
public class SearchRecordFile extends SearchFile {

    public final static String TAG = "SearchFile";

    public SearchRecordFile() {

    }

    /**
     * Byte index fills keys 2*index (low four bits) and 2*index+1 (high bits); for example index 3
     * with 0x10 stores 6 false and 7 true and returns 7. Any non-zero byte returns a key, and a
     * zero byte returns -1.
     */
    public int showRecordType(int index, byte tag) {
        int ret = 0;
        int firstKey = 0;
        index = index * 2;
        if (tag >> 4 != 0 || (tag & 0xF) != 0) {
            ++ret;
        }

        boolean hasRecord = false;
        if ((tag & 0xF) != 0) {
            hasRecord = true;
        } else {
            hasRecord = false;
        }

        if (hasRecord && ret == 1 && firstKey == 0) {
            firstKey = index;
        }

        DataCenter.Instance().mFileMap.put(index, hasRecord);
        ++index;
        if (tag >> 4 != 0) {
            hasRecord = true;
        } else {
            hasRecord = false;
        }

        if (hasRecord && ret == 1 && firstKey == 0) {
            firstKey = index;
        }

        DataCenter.Instance().mFileMap.put(index, hasRecord);

        if (ret <= 0) {
            firstKey = -1;
        }


        return firstKey;
    }

}
