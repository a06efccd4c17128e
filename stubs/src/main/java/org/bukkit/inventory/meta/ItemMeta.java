// Stand-in for the server's class; not the server.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	void setDisplayName(String name);
	
	void setLore(List<String> lore);
}
