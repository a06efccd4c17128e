// Stand-in for the server's class; not the server.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	final Material type;
	ItemMeta meta = new Meta();
	
	public ItemStack(Material type) {
		this.type = type;
	}
	
	/**
	 * Returns the meta itself, unlike Bukkit, which returns a copy.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}
	
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}
	
	public String toString() {
		Meta m = (Meta) meta;
		return type+" "+m.name+(m.lore == null ? "" : " "+m.lore);
	}
	
	static class Meta implements ItemMeta {
		String name;
		List<String> lore;
		
		public void setDisplayName(String name) {
			this.name = name;
		}
		
		public void setLore(List<String> lore) {
			this.lore = lore;
		}
	}
}
