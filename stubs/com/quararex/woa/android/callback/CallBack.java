// Stand-in for the sign-in SDK's CallBack (the SDK is not part of this project): answers a request with
// a status code and its text.
package com.quararex.woa.android.callback;

public interface CallBack {

	void callBack(int code, String msg);
}
