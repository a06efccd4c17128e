// Stand-in for the server's class; not the server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
	static Server server;
	
	public static Server getServer() {
		return server;
	}
	
	/**
	 * Replaces any earlier server, unlike Bukkit, which throws.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
	
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
	
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return server.createInventory(owner, size, title);
	}
}
