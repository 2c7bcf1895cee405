// Stand-in for Bukkit's Player: effects, sounds, potion effects, titles and teleports reach it as
// lines in brackets beside its messages.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;

public class Player extends Entity {
	private Location location;

	public Player(String name, Location location) {
		super(name, EntityType.PLAYER);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	/** Walks to a place: the move event first, then the step, unless it was cancelled or a handler teleported the player. */
	public void move(Location to) {
		Location from = location;
		if (!Bukkit.getServer().callEvent(new PlayerMoveEvent(this, from, to)).isCancelled() && location == from) {
			location = to;
		}
	}

	public void teleport(Location to) {
		location = to;
		sendMessage("[teleport] " + to);
	}

	public void playEffect(Location at, Effect effect, int data) {
		sendMessage("[effect] " + effect);
	}

	public void playSound(Location at, Sound sound, float volume, float pitch) {
		sendMessage("[sound] " + sound);
	}

	public void addPotionEffect(PotionEffect effect) {
		sendMessage("[potion] " + effect);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		sendMessage("[title] " + title + " / " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + " ticks)");
	}
}
