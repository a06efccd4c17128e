// Stand-in for the server's class; not the server.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
	final Set<Player> recipients;
	
	public AsyncPlayerChatEvent(Player who, Set<Player> players) {
		super(who);
		recipients = players;
	}
	
	public Set<Player> getRecipients() {
		return recipients;
	}
}
