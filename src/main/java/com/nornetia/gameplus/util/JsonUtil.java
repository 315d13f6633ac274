/*
 * Small helpers over JSON text. parseObject hands any object's string form to JsonMapper.fromJson.
 * getValueIgnoreCase finds one top-level value whose key matches without regard to case.
 */
package com.nornetia.gameplus.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.nornetia.gameplus.json.JsonMapper;
import com.nornetia.gameplus.log.DebugLog;

/**
 * json工具
 * 
 */
public final class JsonUtil
{
    /**
     * json字符串转化为相应实体
     * @param json json字符串
     * @param c 实体类型
     * @return Object
     */
    public static Object parseObject(Object json, Class c)
    {
        // json must not be null, since toString is called on it; a JSONObject and a String both
        // work.
        return JsonMapper.fromJson(json.toString(), c);
    }
    
    /**
     * 获取键值,忽略大小写形式，比如ABC.equals("abc")
     * @param content json字符串
     * @param key 键
     * @return String
     */
    public static String getValueIgnoreCase(String content, String key)
    {
        String result = null;
        // Only text that starts with "{" and ends with "}" is parsed, with no trimming, so "
        // {...}" returns null.
        if (content != null && key != null && content.startsWith("{") && content.endsWith("}"))
        {
            try 
            {
                JSONObject json = new JSONObject(content);
                Iterator keyIterator = json.keys();
                while (keyIterator.hasNext()) 
                {
                    String itemKey = keyIterator.next().toString();
                    // The first matching key the iterator yields wins; if both "Key" and "KEY" are
                    // present, the one returned depends on key order.
                    if (itemKey.equalsIgnoreCase(key))
                    {
                        result = json.get(itemKey).toString();
                        break;
                    }
                }
            }
            catch (JSONException e)
            {
                DebugLog.printMessage(e.getMessage());
            }
        }
        return result;
    }
}
