// Stand-in for the server's class; not the server.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
	final String title;
	final ItemStack[] items;
	
	public CraftInventory(int size, String title) {
		this.title = title;
		items = new ItemStack[size];
	}
	
	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}
	
	// The title, then each slot that holds an item.
	public String toString() {
		String s = "\""+title+"\"";
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {s += " | "+i+" "+items[i];}
		}
		return s;
	}
}
