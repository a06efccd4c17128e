// Stand-in for the server's class; not the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	static URLClassLoader nextLoader;
	static File nextDataFolder;
	// Set before the subclass's field initialisers run, which may call getDataFolder().
	final URLClassLoader loader = nextLoader;
	final File dataFolder = nextDataFolder;
	
	public static void prepare(URLClassLoader loader, File dataFolder) {
		nextLoader = loader;
		nextDataFolder = dataFolder;
	}
	
	public File getDataFolder() {
		return dataFolder;
	}
	
	// Reads a file of the plug-in's own jar.
	public InputStream getResource(String filename) {
		try {
			return loader.findResource(filename).openStream();
		} catch (Exception e) {
			return null;
		}
	}
	
	public void saveResource(String resourcePath, boolean replace) {
		File file = new File(dataFolder, resourcePath);
		// Returns silently on an existing file, unlike Bukkit, which logs a warning.
		if (file.exists() && !replace) {return;}
		file.getParentFile().mkdirs();
		try {
			Files.copy(getResource(resourcePath), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public void onEnable() {
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
