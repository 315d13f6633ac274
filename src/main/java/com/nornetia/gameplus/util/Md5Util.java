/*
 * Computes the MD5 digest of a string and returns it as 32 lower-case hex characters.
 */
package com.nornetia.gameplus.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.nornetia.gameplus.log.DebugLog;

/**
 * md5加密工具
 * 
 */
public final class Md5Util
{
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * MD5加密(32位小写)
     * @param str 加密的字符串
     * @return 加密后的字符串，失败时返回原字符串
     */
    public static String md5(String str)
    {
    	MessageDigest messageDigest;
		try 
		{
			messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset to turn the input into bytes.
			messageDigest.update(str.getBytes());
			byte[] byteArray = messageDigest.digest();
			StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
			for (int i = 0; i < byteArray.length; i++) 
			{
				// Each byte gives two characters, high nibble first: byte -1 (0xff) gives "ff" and
				// byte 0x0a gives "0a", so 16 digest bytes make 32 characters.
				md5StrBuff.append(HEX_DIGITS[(byteArray[i] & 0xf0) >>> 4]);
				md5StrBuff.append(HEX_DIGITS[byteArray[i] & 0x0f]);
			}
			return md5StrBuff.toString();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			DebugLog.printMessage(e.getMessage());
		}
		// Reached only if MD5 is unavailable; the input is then returned unchanged.
		return str;
    }
}
