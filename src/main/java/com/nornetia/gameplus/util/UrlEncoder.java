/*
 * Encodes text for a URL query with UTF-8 form encoding, so "a b&c" becomes "a+b%26c".
 */
package com.nornetia.gameplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.nornetia.gameplus.log.DebugLog;

/**
 * url地址编码器
 * 
 */
public final class UrlEncoder
{
    /**
     * url地址编码
     * @param text 字符串
     * @return 编码后的字符串
     */
    public static String encode(String text)
    {
        String result = text;
        try 
        {
            result = URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            DebugLog.printMessage(e.getMessage());
        }
        // If UTF-8 is not supported, the text is returned unencoded.
        return result;
    }
}
