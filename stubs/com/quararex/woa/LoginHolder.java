// Stand-in for the sign-in SDK's LoginHolder (the SDK is not part of this project): holds the login
// that a confirm button starts.
package com.quararex.woa;

import android.content.Context;

final class LoginHolder {

	Owner owner;

	static final class Owner {
		Context context;
		String account;
		String password;
	}
}
