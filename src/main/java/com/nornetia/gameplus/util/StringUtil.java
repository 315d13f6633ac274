/*
 * Static string helpers: a null-or-empty check and the last path segment of a URL.
 */
package com.nornetia.gameplus.util;

import android.net.Uri;

/**
 * 字符串工具
 * 
 */
public final class StringUtil
{
    /**
     * @return true if the text is null or has no characters
     */
    public static boolean isEmpty(CharSequence text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * 获取url的文件名，即路径的最后一段
     * @param url 地址
     * @return String
     */
    public static String getFileNameFromUrl(String url)
    {
        return Uri.parse(url).getLastPathSegment();
    }
}
