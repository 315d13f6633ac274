/*
 * Turns JSON text into objects and maps. fromJson builds one instance of a given class and fills
 * it through ReflectUtil.invokeSetter, passing every value as a string. fromJsonList runs fromJson
 * on each array element. parseResponse instead copies the code, message and data entries into a
 * map. Every method logs parse errors through DebugLog and returns null rather than throwing.
 */
package com.nornetia.gameplus.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nornetia.gameplus.log.DebugLog;

/**
 * json映射器
 * 
 */
public final class JsonMapper
{
    /**
     * json字符串映射为实体
     * @param content json字符串
     * @param c 类型
     */
    public static Object fromJson(String content, Class c)
    {
        Object result = null;
        
        try
        {
        	JSONObject json = new JSONObject(content);
            
            try
            {
            	// The class needs an accessible no-argument constructor; if newInstance fails,
            	// result stays null and no key is read.
            	result = c.newInstance();
            	Iterator keyIterator = json.keys();
                while (keyIterator.hasNext()) 
                {
                	String key = keyIterator.next().toString();
                	Object value = json.get(key);
                	// Each value goes in as its string form, so a nested object arrives as JSON
                	// text and a number 5 as "5". Keys with no matching field or setter are
                	// skipped silently inside invokeSetter, so these catch blocks only see
                	// failures from newInstance.
                	ReflectUtil.invokeSetter(result, key, value.toString());
                }
            }
            catch (IllegalAccessException e)
            {
                DebugLog.printMessage(e.getMessage());
            }
            catch (InstantiationException e)
            {
            	DebugLog.printMessage(e.getMessage());
            }
        }
        catch (JSONException e)
        {
        	DebugLog.printMessage(e.getMessage());
        	result = null;
        }
        
        return result;
    }

    /**
     * 解析返回
     * @param content 返回的字符串内容
     * @return Map
     */
	public static Map parseResponse(String content) 
	{
		Map result = null;
		
		try
        {
            JSONObject json = new JSONObject(content);
            result = new HashMap();
            // A missing code, message or data key throws JSONException, so the caller gets null
            // rather than a partly filled map.
            result.put("code", json.getString("code"));
            result.put("message", json.getString("message"));
            result.put("data", json.getString("data"));
        }
        catch (JSONException e)
        {
        	DebugLog.printMessage(e.getMessage());
        	result = null;
        }
		
		
		return result;
	}

	/**
	 * 数组
	 * @param json json数组字符串
	 * @param c 类型
	 * @return 实体列表
	 */
	public static List fromJsonList(String json, Class c)
	{
		List result = null;
		
		try
        {
            JSONArray array = new JSONArray(json);
            result = new ArrayList();
            for (int i = 0; i < array.length(); i++)
            {
            	// Each element is turned back into text and parsed again by fromJson. Elements
            	// that fail come back null and are left out, so the list can be shorter than the
            	// array. An empty array gives an empty list, and a malformed one gives null.
            	Object object = JsonMapper.fromJson(array.get(i).toString(), c);
            	if (object != null)
            	{
            		result.add(object);
            	}
            }
        }
        catch (JSONException e)
        {
        	DebugLog.printMessage(e.getMessage());
        	result = null;
        }
		
		
		return result;
	}
	
	
}
