// Stand-in for the server's class; not the server.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	
	String getName();
	
	boolean hasPermission(String name);
}
