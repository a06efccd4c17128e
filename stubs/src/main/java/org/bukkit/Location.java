// Stand-in for the server's class; not the server.
package org.bukkit;

public class Location {
	final double x, y, z;
	final float yaw, pitch;
	
	public Location(double x, double y, double z, float yaw, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}
	
	public String toString() {
		return x+" "+y+" "+z+" "+yaw+" "+pitch;
	}
}
