// Stand-in for the sign-in SDK's DialogSettings (the SDK is not part of this project): holds the
// security card dialog that a confirm button belongs to.
package com.quararex.woa;

final class DialogSettings {

	DigitPasswordDialog dialog;
}
