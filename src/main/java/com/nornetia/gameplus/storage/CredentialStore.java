/*
 * Keeps one set of user name, password and token in the user prompt file as three serialized
 * strings, written in that order. saveCredentials overwrites the file, and loadCredentials reads
 * the three back through a stream that resolves only String. Both methods are synchronized on the
 * class, so a read never overlaps a write. Every failure is swallowed and reported as null or
 * false.
 */
package com.nornetia.gameplus.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Reads and writes the saved credentials as serialized objects.
 */
public final class CredentialStore {
	/**
	 * Load saved credentials.
	 *
	 * @return the stored credentials, or null if they cannot be read
	 */
	public synchronized static SavedCredentials loadCredentials() {
		SavedCredentials savedcred = new SavedCredentials();
		ObjectInputStream input = null;

		try {
			input = openStrings(StoragePaths.userPromptFile);
			// Reads must follow the write order of name, password, token; a file with fewer than
			// three objects throws, and the method returns null.
			Object[] arr = new Object[3];
			arr[0] = input.readObject();
			arr[1] = input.readObject();
			arr[2] = input.readObject();
			// If a null was saved for any value, toString throws and the generic catch returns
			// null, so callers never get partly filled credentials.
			savedcred.userName = arr[0].toString();
			savedcred.password = arr[1].toString();
			savedcred.token = arr[2].toString();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) { }
			}
		}

		return savedcred;
	}

	/**
	 * Opens a file of serialized strings; any other class in it is refused.
	 */
	static ObjectInputStream openStrings(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Any class descriptor other than String is refused before the class is loaded, so
				// a file holding another type fails with InvalidClassException instead of building
				// that object.
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected class in " + file.getName());
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Dynamic proxy classes are refused outright.
				throw new InvalidClassException("proxy", "unexpected class in " + file.getName());
			}
		};
	}

	/**
	 * Save the credentials, overwriting the previously saved ones.
	 *
	 * @param username
	 * @param password
	 * @param token
	 * @return true if the file was written
	 */
	public synchronized static boolean saveCredentials(String username, String password, String token) {
		ObjectOutputStream outputstream = null;
		boolean writesuccess = false;
		File file = StoragePaths.userPromptFile;
		// The role folder is created when missing; if that fails, nothing is written and the call
		// returns false.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			return writesuccess;
		}

		try {
			// FileOutputStream truncates the existing file, so a write that fails midway leaves a
			// short file that loadCredentials then answers with null.
			outputstream = new ObjectOutputStream(new FileOutputStream(file));
			Object[] data = new Object[3];
			data[0] = username;
			data[1] = password;
			data[2] = token;
			outputstream.writeObject(data[0]);
			outputstream.writeObject(data[1]);
			outputstream.writeObject(data[2]);
			// Set only after all three writes; close below flushes the buffered data.
			writesuccess = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) { }
			}
		}

		return writesuccess;
	}
}
