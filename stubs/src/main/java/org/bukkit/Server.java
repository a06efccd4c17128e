// Stand-in for the server's class; not the server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();
	
	Player getPlayer(String name);
	
	Inventory createInventory(InventoryHolder owner, int size, String title);
}
