package com.mobile.myeye.other;

/**
 * The wireless-sensor alarm config of a device ("Consumer.ConsSensorAlarm").
 */
public class ConsSensorAlarm {
}
