/*
 * Holds the application Context and picks the server endpoints once at startup. init stores the
 * context and reads the ENV meta-data through AppInfo.readMetaData to set the ServerConfig URLs
 * and GameConfig.release. getContext returns null until init has run, so init must come before any
 * code that needs the context.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;

/**
 * 应用上下文
 * 
 */
public final class AppContext
{
    private static Context context = null;
    private static boolean initialized = false;
    
    /**
     * 获得应用上下文
     * @return Context
     */
    public static Context getContext()
    {
        return context;
    }
    
    /**
     * Synchronized together with the initialized flag so only the first call has any effect; later
     * calls keep the first context and settings even when given another context.
     */
    public static synchronized void init(Context context)
    {
        if(!initialized)
        {
            AppContext.context = context;
            
            // 使用对应版本的url
            String env = AppInfo.readMetaData(context, "ENV");
            // With no ENV meta-data the release endpoints are used and release is set to true.
            if(env == null && "ggg".equals("ggg"))
            {
            	// 未配置ENV时默认使用正式版本
            	ServerConfig.gameplusUrl = "https://api.service.example";
				ServerConfig.mobileUrl = "https://m.service.example";
				ServerConfig.pushUrl = "https://push.service.example";
				// 是否为正式
				GameConfig.release = true;
            }
            if(env != null)
            {
            	// ENV is compared in lower case, so "QA" or "Qa" both choose this branch.
            	if("qa".equals(env.toLowerCase()))
            	{
            		// 测试版本
            		ServerConfig.gameplusUrl = "http://qa.service.example";
    				ServerConfig.mobileUrl = "http://m.qa.service.example";
    				ServerConfig.pushUrl = "http://qa.push.service.example";
    				// 是否为正式
    				GameConfig.release = false;
            	}
            	else if("release".equals(env.toLowerCase()))
				{
					// 正式版本
					ServerConfig.gameplusUrl = "https://api.service.example";
					ServerConfig.mobileUrl = "https://m.service.example";
					ServerConfig.pushUrl = "https://push.service.example";
					// 是否为正式
					GameConfig.release = true;
				}
				else if("develop".equals(env.toLowerCase()))
				{
					// 开发版本
					ServerConfig.gameplusUrl = "http://test.service.example";
    				ServerConfig.mobileUrl = "http://m.test.service.example";
    				ServerConfig.pushUrl = "http://203.0.113.9:8888";
					// 是否为正式
					GameConfig.release = false;
				}
            	else
            	{
            		// 测试版本
            		ServerConfig.gameplusUrl = "http://qa.service.example";
    				ServerConfig.mobileUrl = "http://m.qa.service.example";
    				ServerConfig.pushUrl = "http://qa.push.service.example";
    				// 是否为正式
    				GameConfig.release = false;
            	}
            	
            }
            
            // Set only after the endpoints are chosen, so any later call returns without touching
            // them.
            initialized = true;
        }
    }
}
