/*
 * Routes an HTTP connection or an HttpClient through a fixed WAP proxy when the active network is
 * mobile and its access point needs one. applyProxy first sorts the network into a numeric code.
 * For the two proxy codes it reopens the URL through an HTTP proxy on port 80 and sets the
 * client's default proxy route. It reads the Context from AppContext, so AppContext.init must have
 * run first.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

/** 
 * 代理服务器设置[工具类]
 * 
 */
public final class ProxyConfigurator
{
    // url.openConnection抛出的异常原样向上抛出
    // 返回走代理时新打开的连接，不走代理时返回传入的connection
    @SneakyThrows
    public static HttpURLConnection applyProxy(HttpURLConnection connection, HttpClient client, URL url)
    {
        // A null context from AppContext here throws NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // Codes used below: 0 means no usable network was found and nothing changes; 4 and 5
        // select the two proxies; 6 means connected with no proxy.
        int networkType = 0;
        // 获取当前网络连接状态
        if (connectivityManager != null)
        {
            // 获取到当前网络的接入点对象
            info = connectivityManager.getActiveNetworkInfo();
            // 接入点不为空并且可用时才判断是否需要代理
            if ((info != null) && info.isAvailable())
            {
                int netType = info.getType();
                // 当前网络属于移动网络
                if (netType == ConnectivityManager.TYPE_MOBILE)
                {
                    // 判断当前网络是否是天翼的代理
                    Uri ctwap_preferapn_uri = Uri.parse("content://telephony/carriers/preferapn");
                    // 获取cwwap接入点
                    Cursor c = AppContext.getContext().getContentResolver().query(ctwap_preferapn_uri, null, null, null, null);
                    // 指针移动到cursor中的第一条数据上
                    if (c != null)
                    {
                        // 获取指定链接的用户名，cursor为空或没有user列时没有用户名
                        int userColumn = c.getColumnIndex("user");
                        // An empty cursor or a missing user column gives null, so the ctwap check
                        // fails.
                        String user = c.moveToFirst() && userColumn >= 0 ? c.getString(userColumn) : null;
                        // 用户名以ctwap开头时走天翼代理
                        if (!TextUtils.isEmpty(user) && user.startsWith("ctwap"))
                        {
                            networkType = 5;
                        }
                        // The cursor is closed whether or not the user matched.
                        c.close();
                    }
                    // 非天翼代理时按接入点名称区分
                    if (networkType != 5)
                    {
                        // getExtraInfo holds the access point name; it is compared in lower case,
                        // so "CMWAP" counts as "cmwap".
                        String apn = info.getExtraInfo();
                        // 分别处理WAP网络和3G网络接入点
                        if (apn != null)
                        {
                            apn = apn.toLowerCase();
                            if (apn.equals("cmwap") || apn.equals("3gwap") || apn.equals("uniwap"))
                            {
                                networkType = 4;
                            }
                            // 3G接入点网络类型
                            else
                            {
                                networkType = 6;
                            }

                        }
                        else
                        {
                            // A mobile network with no access point name is treated as needing no
                            // proxy.
                            networkType = 6;
                        }
                    }
                }
                // 其他网络不走代理
                else
                {
                    // Non-mobile networks get code 6 and are left untouched.
                    networkType = 6;
                }
            }
        }
        // 需要判断代理的网络
        if (networkType != 0)
        {
            // 移动联通cmwap接入方式
            if (networkType == 4)
            {
            	//构造一个代理(ip=10.0.0.172/port=80)
            	Proxy cmwapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
            	if (connection != null && url != null)
            	{
            		// The caller's connection is replaced by a new one opened through the proxy,
            		// but only when both connection and url are given. An IOException from
            		// openConnection leaves through @SneakyThrows.
            		connection = (HttpURLConnection) url.openConnection(cmwapProxy);
            	}
            	
            	// HttpClient代理
            	HttpHost cmwapProxyHost = new HttpHost("10.0.0.172", 80);
            	if (client != null)
            	{
            		// The client is set whether or not a connection was passed, so a caller can
            		// route only an HttpClient by passing null for connection and url.
            		client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, cmwapProxyHost);
            	}
                
            }
            // 通过cwwap的接入方式
            else if (networkType == 5)
            {
                // 也是构造一个代理(ip=10.0.0.200/port=80)
            	Proxy ctwapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
            	if (connection != null && url != null)
            	{
            		connection = (HttpURLConnection) url.openConnection(ctwapProxy);
            	}
            	
            	// HttpClient代理
            	HttpHost ctwapProxyHost = new HttpHost("10.0.0.200", 80);
            	if (client != null)
            	{
            		client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, ctwapProxyHost);
            	}
            }
        }
        // For codes 0 and 6 the connection passed in is returned as it was.
        return connection;
    }
}
