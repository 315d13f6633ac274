package com.nornetia.gameplus.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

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
			input = new ObjectInputStream(new FileInputStream(StoragePaths.userFile)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in account file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "unexpected class in account file");
				}
			};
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
