// Stand-in for the server's class; not the server.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends Entity {
	InventoryView openInventory(Inventory inventory);
	
	InventoryView getOpenInventory();
}
