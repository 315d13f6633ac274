// Stand-in for the sign-in SDK's StringUtil (the SDK is not part of this project).
package com.quararex.woa;

final class StringUtil {

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
