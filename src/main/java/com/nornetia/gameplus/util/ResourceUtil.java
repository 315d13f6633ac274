/*
 * Looks up resource ids by name at run time in the app's own package, with one method per resource
 * type: layout, string, drawable, style and view id. Each call returns 0 when no resource of that
 * name and type exists, and callers must check for 0 before using the id.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

/**
 * 资源工具
 * 
 */
public final class ResourceUtil
{
    /**
     * 取得layout资源
     * @param context 当前上下文
     * @param name 名称
     * @return int
     */
    public static int getLayoutId(Context context, String name)
    {
        // For example, the name "main" with type "layout" maps to the resource declared as
        // layout/main.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    
    /**
     * 取得string资源
     * @param context 当前上下文
     * @param name 名称
     * @return int
     */
    public static int getStringId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
    
    /**
     * 取得drawable资源
     * @param context 当前上下文
     * @param name 名称
     * @return int
     */
    public static int getDrawableId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    /**
     * 取得style资源
     * @param context 当前上下文
     * @param name 名称
     * @return int
     */
    public static int getStyleId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "style", context.getPackageName()); 
    }
    
    /**
     * 取得view组件的id
     * @param context 当前上下文
     * @param name 名称
     * @return int
     */
    public static int getViewId(Context context, String name)
    {
        // Uses type "id", the type of the ids given to views in layouts.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
