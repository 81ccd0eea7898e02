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
     * Writes two map entries for bitmap byte index: the low nibble at key 2*index and the high
     * nibble at 2*index+1. It returns -1 when both nibbles are zero, otherwise the first key that
     * has records. For example, index 3 with tag 0x10 returns 7.
     */
    public int showRecordType(int index, byte tag) {
        int ret = 0;
        int i = 0;
        index = index * 2;
        if (tag >> 4 != 0 || (tag & 0xF) != 0) {
            ++ret;
        }

        boolean ishasRe = false;
        if ((tag & 0xF) != 0) {
            ishasRe = true;
        } else {
            ishasRe = false;
        }

        if (ishasRe && ret == 1 && i == 0) {
            i = index;
        }

        DataCenter.Instance().mFileMap.put(index, ishasRe);
        ++index;
        if (tag >> 4 != 0) {
            ishasRe = true;
        } else {
            ishasRe = false;
        }

        if (ishasRe && ret == 1 && i == 0) {
            i = index;
        }

        DataCenter.Instance().mFileMap.put(index, ishasRe);

        if (ret <= 0) {
            i = -1;
        }


        return i;
    }

}
