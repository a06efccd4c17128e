// Stand-in for the server's class; not the server.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection {
	final CraftPlayer player;
	
	public PlayerConnection(CraftPlayer player) {
		this.player = player;
	}
	
	public void sendPacket(Packet packet) {
		player.server.print(player.getName()+" gets chat packet: "+packet);
	}
}
