// Stand-in for the server's class; not the server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent extends Event {
	final InventoryView view;
	
	public InventoryEvent(InventoryView view) {
		this.view = view;
	}
	
	public Inventory getInventory() {
		return view.getTopInventory();
	}
}
