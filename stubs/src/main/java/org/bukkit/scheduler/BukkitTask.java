// Stand-in for the server's class; not the server.
package org.bukkit.scheduler;

public interface BukkitTask {
}
