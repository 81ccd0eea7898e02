package com.mobile.myeye.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SmartH264 flag of one channel, as the encode settings read and save it. */
@RunWith(RobolectricTestRunner.class)
public class H264ConfigTest {
	@Test
	public void aChannelTheReplyLacksHasNothingToSend() {
		H264Config config = new H264Config("AVEnc.SmartH264");
		// The reply holds only one channel entry while channel 2 is asked, so setting the flag
		// must still send "{}".
		config.onParse("{\"Name\":\"AVEnc.SmartH264\",\"Ret\":100,\"AVEnc.SmartH264\":[{\"SmartH264\":true}]}", 2);
		config.setSmartH264(true);
		assertEquals("{}", config.getSendMsg());
	}
}
