// Stand-in for the sign-in SDK's DeviceInfo (the SDK is not part of this project): a device model and
// the Android release it applies to ("*" for any).
package com.quararex.woa;

final class DeviceInfo {

	final String model;
	final String release;

	DeviceInfo(String model, String release) {
		this.model = model;
		this.release = release;
	}
}
