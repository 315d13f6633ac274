// Stand-in for the sign-in SDK's SdkEnv (the SDK is not part of this project): the environment the SDK
// works in.
package com.quararex.woa;

public final class SdkEnv {

	public static final String TEST_ENV = "test";

	public static String currentEnv = "product";
}
