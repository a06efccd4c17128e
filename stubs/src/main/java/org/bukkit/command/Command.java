// Stand-in for the server's class; not the server.
package org.bukkit.command;

public class Command {
	final String name;
	
	public Command(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
