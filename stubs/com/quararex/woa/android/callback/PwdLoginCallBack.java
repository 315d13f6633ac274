// Stand-in for the sign-in SDK's PwdLoginCallBack (the SDK is not part of this project): answers a
// password login, and asks for a security card or dynamic password when the account needs one.
package com.quararex.woa.android.callback;

public interface PwdLoginCallBack {

	void callBack(int code, String msg, String sessionId);

	void eCardCallBack(int code, String msg, String guid, String[] ecard);

	void eKeyCallBack(int code, String msg, String guid, String ekey);
}
