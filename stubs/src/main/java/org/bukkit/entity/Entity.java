// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * A class here; Bukkit's Entity is an interface.
 */
public class Entity extends CommandSender {
	private final EntityType type;

	public Entity(String name, EntityType type) {
		super(name);
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}
}
