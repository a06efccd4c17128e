// Stand-in for the server's class; not the server.
package org.bukkit.event;

public interface Listener {
}
