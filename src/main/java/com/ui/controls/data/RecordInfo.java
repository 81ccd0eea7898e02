/*
 * Plain holder for one record entry's type and time values, with type constants and a color table.
 * The type constants form two groups, 0 to 5 and 10 to 14, and SDK_TYPE_NUM is 15.
 */
package com.ui.controls.data;

import android.graphics.Color;

public class RecordInfo {
    public static final int SDK_RECORD_ALL = 0;
    public static final int SDK_RECORD_ALARM = 1;
    public static final int SDK_RECORD_DETECT = 2;
    public static final int SDK_RECORD_REGULAR = 3;
    public static final int SDK_RECORD_MANUAL = 4;
    public static final int SDK_NO_RECORD = 5;
    public static final int SDK_PIC_ALL = 10;
    public static final int SDK_PIC_ALARM = 11;
    public static final int SDK_PIC_DETECT = 12;
    public static final int SDK_PIC_REGULAR = 13;
    public static final int SDK_PIC_MANUAL = 14;
    public static final int SDK_TYPE_NUM = 15;

    /**
     * The array has 11 entries, so only indexes 0 to 10 exist. Index 0 is gray, indexes 2 to 4
     * share one red, and index 10 is green.
     */
    public static final int[] color_type = new int[]{Color.GRAY,
            Color.rgb(127, 168, 208),
            Color.rgb(254, 83, 83),
            Color.rgb(254, 83, 83),
            Color.rgb(254, 83, 83),

            Color.rgb(127, 168, 208),
            Color.rgb(127, 168, 208),
            Color.rgb(127, 168, 208),
            Color.rgb(127, 168, 208),
            Color.rgb(127, 168, 208),
            Color.rgb(0, 255, 0)
    };

    /**
     * The setter stores any int, with no check against the constants.
     */
    private int recordType;

    /**
     * The units of these values are not defined here. duration is stored separately, not computed
     * from start and end.
     */
    private int startTime;
    private int endTime;
    private int duration;

    public RecordInfo(){

    }

    public int getRecordType()
    {
        return recordType;
    }

    public void setRecordType(int recordType)
    {
        this.recordType = recordType;
    }

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }
}
