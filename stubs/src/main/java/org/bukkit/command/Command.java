// Stand-in for Bukkit's Command: the command that a plug-in's plugin.yml declares.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
