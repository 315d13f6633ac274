/*
 * Debug console output that is gated by one flag. Each method prints only when debugging is
 * enabled and the message is not null; otherwise it does nothing.
 */
package com.nornetia.gameplus.log;

import com.nornetia.gameplus.config.GameConfig;

public final class DebugLog {
	/**
	 * This is copied once from GameConfig.debug when the class is initialised, so later changes to
	 * that field are not seen here.
	 */
	private static boolean enabled = GameConfig.debug;
	
	/**
	 * 系统的出错，需要详细的堆栈信息
	 */
	public static void printError(String msg_error,Exception e){
		if(enabled && (msg_error != null)){
			System.out.println(msg_error);
			e.printStackTrace();
		}
	}
	
	/**
	 * 系统报的日志错误，需要提示用户关注的，用此接口打印
	 */
	public static void printMessage(String msgMessage){
		if(enabled && (msgMessage != null)){
			System.out.println(msgMessage);
		}
	}
	
	/**
	 * 仅仅是输出info信息而已，没有错误
	 */
	public static void printInfo(String msg){
		if(enabled && (msg != null)){
			System.out.println(msg);
		}
	}
	
	public static void print(String msg){
		if(enabled && msg != null){
			// Unlike the other methods, this adds no line break, so consecutive calls print on the
			// same line.
			System.out.print(msg);
		}
	}
}
