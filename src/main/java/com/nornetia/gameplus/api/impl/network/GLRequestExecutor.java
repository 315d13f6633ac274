/*
 * One static pool of 15 threads serves every request; further tasks wait in its queue, and all
 * callbacks run on these threads.
 */
package com.nornetia.gameplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求执行器。
 * <p>
 * 
 * 以异步方式执行网络请求。
 * 
 */
public class GLRequestExecutor {
	
	/**
	 * 并发请求对象执行器。
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(15);
	
	/**
	 * 以异步方式执行指定请求对象。
	 * @param runnable 请求对象
	 */
	public static void doAsync(Runnable runnable) {
		executor.execute(runnable);
	}
}
