// Stand-in for the server's class; not the server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftPlayer implements Player {
	public final CraftServer server;
	final String name;
	final EntityPlayer handle = new EntityPlayer();
	// The player's own inventory, in view whenever no other is open.
	final InventoryView own = new InventoryView(this, new CraftInventory(5, "container.crafting"));
	public InventoryView view = own;
	public Location location = new Location(0, 0, 0, 0, 0);
	public boolean op;
	
	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		handle.playerConnection = new PlayerConnection(this);
	}
	
	public EntityPlayer getHandle() {
		return handle;
	}
	
	public EntityType getType() {
		return EntityType.PLAYER;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasPermission(String name) {
		// Answers every permission with the op flag, unlike Bukkit, which also grants non-ops the
		// permissions whose default is true.
		return op;
	}
	
	public void sendMessage(String message) {
		server.print(name+": "+message);
	}
	
	public InventoryView openInventory(Inventory inventory) {
		view = new InventoryView(this, inventory);
		server.print(name+" opens inventory "+inventory);
		return view;
	}
	
	public InventoryView getOpenInventory() {
		return view;
	}
	
	public void closeInventory() {
		server.print(name+" closes inventory "+view.getTopInventory());
		server.call(new InventoryCloseEvent(view));
		view = own;
	}
}
