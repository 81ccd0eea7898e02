/*
 * Converts addresses between the dotted-decimal and the 0x hex form, reversing byte order both
 * ways, so the first dotted field is the lowest hex byte.
 */
package com.utils;

/**
 * 地址格式转换工具
 *
 */
public final class AddressParseUtil {

	private AddressParseUtil()
	{
		
	}
	
	/**
	 * 地址解析方法 从01.00.00.08转化为0x08000001 
	 */
	public static String ParseDotAddress(String address)
	{
		String[] result = address.split("\\.");
		StringBuilder sb = new StringBuilder();
		
		for(int i = result.length; i > 0; i--)
		{
			// Empty fields, such as one from a leading dot, add no byte.
			if(!result[i - 1].equals(""))
			{
				int temp = Integer.parseInt(result[i - 1]);
				
				// Values 0 to 15 are padded to two hex digits: 8 gives "08", while 193 gives "c1",
				// which is later uppercased to "C1".
				if(temp > 15)
				{
					sb.append(Integer.toHexString(temp));
				}
				else
				{
					sb.append("0").append(Integer.toHexString(temp));
				}
			}			
		}
		
		return "0x" + sb.toString().toUpperCase();
		
	}

	/**
	 * 地址解析方法 从{0x010000C1}转化为193.0.0.1 
	 */
	public static String ParseHexString(String hexString)
	{
		// Only "0x" plus eight hex digits is accepted; any other length yields "".
		if(hexString.length() == 10)
		{
			String s = hexString.substring(2);
			StringBuilder sb = new StringBuilder();
			
			// Reads byte pairs from the end: 0x010000C1 gives C1=193, then 0, 0, 1.
			for(int i = s.length(); i > 0; i -= 2)
			{
				int temp = Integer.parseInt(s.substring(i-2, i), 16);
				sb.append(temp);				
				if(i>2)
				{
					sb.append(".");
				}
			}
			return sb.toString();
		}
		else
		{
			return "";
		}
	}
	
}
