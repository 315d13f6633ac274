/*
 * Fixed file locations under the GamePlus folder, resolved once when the class loads; for example,
 * the credentials live at GamePlus/storage/role/userprompt.gl on external storage.
 */
package com.nornetia.gameplus.storage;

import com.nornetia.gameplus.config.ServerConfig;

import java.io.File;

/**
 * Files kept under the storage directory.
 */
public final class StoragePaths {
	/**
	 * Forces ServerConfig to load first, which reads the external storage root.
	 */
	public static final File storageDir = new File(ServerConfig.appDir, "storage");

	
	private static File cacheDir = new File(storageDir, "cache");

	private static File cacheFile = new File(cacheDir, "cache.gl");

	private static File roleDir = new File(storageDir, "role");

	private static File roleFile = new File(roleDir, "role.gl");

	public static final File userFile = new File(roleDir, "user.gl");

	public static final File userPromptFile = new File(roleDir, "userprompt.gl");

	public StoragePaths() { }
}
