// Stand-in for the server's class; not the server.
package org.bukkit;

public enum Material {
	PAPER, STAINED_GLASS_PANE
}
