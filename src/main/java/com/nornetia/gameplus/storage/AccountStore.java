/*
 * Stores one saved account as two serialized strings, name first and password second, in
 * StoragePaths.userFile. loadAccount reads them back in that order through
 * CredentialStore.openStrings, saveAccount overwrites the file and clear deletes it. All three
 * methods synchronize on the class, so a read never interleaves with a write.
 */
package com.nornetia.gameplus.storage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the saved account (name and password) in the user file, as serialized strings like the
 * credentials.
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
			// A missing file, a short file or a null entry gives null instead of a half-filled
			// pair.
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
	 * Save the account, overwriting the previously saved one.
	 */
	public synchronized static void saveAccount(String name, String password) {
		// Missing parent folders are created first so the stream can open. Write errors are
		// ignored without any signal to the caller.
		StoragePaths.userFile.getParentFile().mkdirs();
		try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(StoragePaths.userFile))) {
			output.writeObject(name);
			output.writeObject(password);
		} catch (IOException e) { }
	}

	/**
	 * Remove the saved account.
	 */
	public synchronized static void clear() {
		StoragePaths.userFile.delete();
	}
}
