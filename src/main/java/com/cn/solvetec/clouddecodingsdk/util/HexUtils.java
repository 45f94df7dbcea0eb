/*
 * Turns strings and bytes into uppercase hex text and builds length-prefixed hex values. utf8ToHex
 * feeds bytesToHex, and toLengthValue prefixes a hex string with its byte count, which
 * intToHexPair encodes by calling intToHex for each byte.
 */
package com.cn.solvetec.clouddecodingsdk.util;

import java.io.UnsupportedEncodingException;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class HexUtils {

	private static String TAG = "FCharUtils";

	static {
		SdkInit.init();
	}

	public static String utf8ToHex(String str){
		try {
			return bytesToHex(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String bytesToHex(byte[] bytes) { 
		String str = null;
		if(bytes==null) return "";
		StringBuffer buffer = new StringBuffer();
		for(byte byte1:bytes){
			// Negative bytes sign-extend, e.g. -1 gives "ffffffff", so only the last two digits
			// are kept; one-digit results get a leading zero.
			str = Integer.toHexString(byte1);
			int length = str.length();
			if( length > 2 )	{
				length -= 2;
				str = str.substring( length);
				buffer.append(str.toUpperCase());
			}else if(length==1){
				buffer.append("0" + str.toUpperCase());
			}else{
				buffer.append(str.toUpperCase());
			}
		}
		return buffer.toString();
	}
	
	public static String intToHexPair(int num){
		String hex="";
		// Values up to 0x7F take one byte; larger ones take two, with 0x80 added to the high byte,
		// e.g. 300 (0x12C) gives high 1+0x80 as "81" and low 0x2C, so "812C".
		if(num>0x7f){
			char ch = (char) (num>>8);//前位
			hex=HexUtils.intToHex(ch+0x80);
			ch = (char) (num-(ch<<8)); //后位
			hex+=HexUtils.intToHex(ch);
		}else{
			hex=HexUtils.intToHex(num);
		}
		
		return hex.toUpperCase();
	}
	public static String intToHex(int num){
		String hex=Integer.toHexString(num);
		// Odd-length results get a leading zero so the digits form whole bytes, e.g. 10 becomes
		// "0A".
		if(hex.length()%2 !=0 ){
			hex="0"+hex;
		}
		return hex.toUpperCase();
	}
	/**
	 * 在十六进制字符串前加上其字节长度（十六进制）
	 */
	public static String toLengthValue( String str )
	{
		String rs = "";
		if(str!=null&&!"".equals(str)){
			// Half the character count is the byte count, e.g. "0A1B" gives 2 and the prefix "02";
			// null or empty input returns "".
			String hex = HexUtils.intToHexPair(str.length()/2);
			rs = hex+str;
			Logger.debug(TAG, "hexStr2LV>>>rs:"+rs  );
		}
		return rs;
	}
}
