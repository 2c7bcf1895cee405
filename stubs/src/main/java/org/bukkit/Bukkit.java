// Stand-in for Bukkit's Bukkit class: static access to the one stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server = new Server();

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any server; Bukkit's own setServer refuses a second one.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getPluginManager() {
		return server.getPluginManager();
	}

	public static Server getScheduler() {
		return server.getScheduler();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static void broadcast(String message, String permission) {
		server.broadcast(message, permission);
	}
}
