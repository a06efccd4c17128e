// Stand-in for the server's class; not the server.
package org.bukkit.entity;

public enum EntityType {
	PLAYER
}
