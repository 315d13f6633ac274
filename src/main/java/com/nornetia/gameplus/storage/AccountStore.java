package com.nornetia.gameplus.storage;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads the saved account (name and password) from the user file, kept as serialized strings
 * like the credentials.
 */
public final class AccountStore {
	/**
	 * Load the saved account.
	 *
	 * @return the name and password, or null if they cannot be read
	 */
	public synchronized static StringPair loadAccount() {
		StringPair account = new StringPair();
		ObjectInputStream input = null;

		try {
			input = CredentialStore.openStrings(StoragePaths.userFile);
			account.name = input.readObject().toString();
			account.value = input.readObject().toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) { }
			}
		}

		return account;
	}

	/**
	 * Remove the saved account.
	 */
	public synchronized static void clear() {
		StoragePaths.userFile.delete();
	}
}
