// Stand-in for the server's class; not the server.
package org.bukkit.configuration;

public interface Configuration {
	Object get(String path);
}
