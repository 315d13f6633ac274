/*
 * Signs a request. The timestamp is the current time in milliseconds as decimal text, and the sign
 * is the MD5 of the MD5 of the secret key joined with that text.
 */
package com.nornetia.gameplus.sign;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.Md5Util;

import java.util.Date;

/**
 * 请求验签特征串构建器。
 */
public final class AuthTokenBuilder {
	
	/**
	 * 创建验签请求特征串：对密钥与当前时间戳拼接后做两次MD5。
	 * @return {@link AuthToken}
	 */
	public static AuthToken createToken() {
		AuthToken authToken = new AuthToken();
		String timestamp = String.valueOf(new Date().getTime());
		String authorization = Md5Util.md5(Md5Util.md5(GamePlus.getSecretKey() + timestamp));
		// The timestamp is stored beside the sign because it is part of the hashed input.
		authToken.setTimestamp(timestamp);
		authToken.setSign(authorization);
		return authToken;
	}
}
