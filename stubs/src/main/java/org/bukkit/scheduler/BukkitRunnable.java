// Stand-in for the server's class; not the server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
	long next, period;
	boolean cancelled;
	
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return runTaskTimer(plugin, delay, 0);
	}
	
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		CraftServer server = (CraftServer) Bukkit.getServer();
		next = server.tick+delay;
		this.period = period;
		server.tasks.add(this);
		return this;
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	// Runs the task if it falls due at this tick; false once it will not run again.
	public boolean tick(long tick) {
		if (!cancelled && tick == next) {
			run();
			next += period;
		}
		return !cancelled && next > tick;
	}
}
