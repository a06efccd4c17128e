// Stand-in for the server's class; not the server.
package org.bukkit.inventory;

public interface InventoryHolder {
}
