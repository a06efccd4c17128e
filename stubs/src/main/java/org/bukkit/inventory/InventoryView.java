// Stand-in for the server's class; not the server.
package org.bukkit.inventory;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;

public class InventoryView {
	final HumanEntity player;
	final Inventory top;
	
	public InventoryView(HumanEntity player, Inventory top) {
		this.player = player;
		this.top = top;
	}
	
	public HumanEntity getPlayer() {
		return player;
	}
	
	public Inventory getTopInventory() {
		return top;
	}
	
	// Closes it as the player's own close does.
	public void close() {
		((CraftPlayer) player).closeInventory();
	}
}
