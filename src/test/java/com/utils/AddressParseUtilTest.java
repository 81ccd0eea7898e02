package com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressParseUtilTest {
    @Test
    public void dottedAddressAndHexFormTurnIntoEachOther() {
        // The hex lists the bytes last first: 0A = 10, 01 = 1, A8 = 168, C0 = 192.
        assertEquals("0x0A01A8C0", AddressParseUtil.ParseDotAddress("192.168.1.10"));
        assertEquals("192.168.1.10", AddressParseUtil.ParseHexString("0x0A01A8C0"));
        assertEquals("", AddressParseUtil.ParseHexString("0xA01A8C0"));
    }
}
