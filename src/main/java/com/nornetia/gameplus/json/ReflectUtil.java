/*
 * Sets one field by calling its setter, e.g. field count leads to setCount, looked up on the
 * object's own class with the field's type as the only parameter.
 */
package com.nornetia.gameplus.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 * 
 */
public final class ReflectUtil
{
    /**
     * 根据属性名，调用相应set方法
     * @param o 实例
     * @param name 属性名
     * @param value 值
     * @return Object
     */
	public static Object invokeSetter(Object o, String name, Object value) 
	{
		Object result = null;
		Class c = o.getClass();
		try 
		{
			Field f = c.getDeclaredField(name);
			String fname = f.getName();
			Class[] types = {f.getType()};
			Method m = c.getDeclaredMethod("set" + fname.substring(0,1).toUpperCase() + fname.substring(1), types);
			// Any failure is swallowed and null is returned: no such field, no setter, or a value
			// the setter's parameter type does not accept.
			result = m.invoke(o, value);
		}
		catch (Exception e)
		{
			//不处理
		}
		return result;
	}
}
