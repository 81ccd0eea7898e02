/*
 * Feeds EncodeConfigAbility.onParse hand-built replies named EncodeCapability and checks what its
 * getters read. reply() builds the reply around an optional capability object with a Ret of 100,
 * which onParse is expected to return. The second argument of onParse picks the channel.
 */
package com.mobile.myeye.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encode capability as the encode settings read it from a device's reply. */
@RunWith(RobolectricTestRunner.class)
public class EncodeConfigAbilityTest {
	static final String NAME = "EncodeCapability";

	static String reply(String capability) {
		// A null capability leaves the key out entirely: reply(null) gives
		// {"Name":"EncodeCapability","Ret":100}.
		return "{\"Name\":\"" + NAME + "\",\"Ret\":100" + (capability == null ? "" : ",\"" + NAME + "\":" + capability) + "}";
	}

	@Test
	public void aReplyWithoutTheCapabilityReadsNothing() {
		EncodeConfigAbility ability = new EncodeConfigAbility(NAME);
		assertEquals(100, ability.onParse(reply(null), 0));
		assertEquals(0, ability.getImageSizePerChannel());
	}

	@Test
	public void anImageSizeMaskWithTheTopBitIsRead() {
		EncodeConfigAbility ability = new EncodeConfigAbility(NAME);
		assertEquals(100, ability.onParse(reply("{\"ImageSizePerChannel\":[\"0x80004809\"]}"), 0));
		// 0x80004809 is above Integer.MAX_VALUE, so as a Java int literal it is negative; the hex
		// string must be parsed without losing or overflowing that top bit.
		assertEquals(0x80004809, ability.getImageSizePerChannel());
	}

	@Test
	public void aRecordersSixthChannelReadsItsMasks() {
		EncodeConfigAbility ability = new EncodeConfigAbility(NAME);
		// Channel 5 is asked for while each array holds a single entry, and the masks expected are
		// that entry's.
		ability.onParse(reply("{\"EncodeInfo\":[{\"ResolutionMask\":\"0x00004809\"}],"
				+ "\"CombEncodeInfo\":[{\"ResolutionMask\":\"0x00000018\"}]}"), 5);
		assertEquals(0x4809, ability.getResolutionMask());
		assertEquals(0x18, ability.getComb_ResolutionMask());
	}
}
