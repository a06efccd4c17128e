// Stand-in for the server's class; not the server.
package org.bukkit;

public class Location {
	final String at;
	
	public Location(double x, double y, double z, float yaw, float pitch) {
		at = x+" "+y+" "+z+" "+yaw+" "+pitch;
	}
	
	public String toString() {
		return at;
	}
}
