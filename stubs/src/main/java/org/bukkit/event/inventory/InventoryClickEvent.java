// Stand-in for the server's class; not the server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent {
	
	public InventoryClickEvent(InventoryView view) {
		super(view);
	}
}
