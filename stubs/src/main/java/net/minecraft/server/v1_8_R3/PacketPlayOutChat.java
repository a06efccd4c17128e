// Stand-in for the server's class; not the server.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet {
	final IChatBaseComponent component;
	
	public PacketPlayOutChat(IChatBaseComponent component) {
		this.component = component;
	}
	
	public String toString() {
		return component.toString();
	}
}
