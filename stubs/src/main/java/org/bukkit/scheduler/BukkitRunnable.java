// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	/**
	 * Cancelling a task never scheduled does nothing here; Bukkit's throws.
	 */
	public void cancel() {
		Bukkit.getScheduler().cancel(this);
	}
}
