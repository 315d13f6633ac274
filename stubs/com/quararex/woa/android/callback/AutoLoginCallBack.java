// Stand-in for the sign-in SDK's AutoLoginCallBack (the SDK is not part of this project): answers an
// auto login with a status code, its text and the session id.
package com.quararex.woa.android.callback;

public interface AutoLoginCallBack {

	void callBack(int code, String msg, String sessionId);
}
