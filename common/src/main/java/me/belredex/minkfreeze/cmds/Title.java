package me.belredex.minkfreeze.cmds;

import org.bukkit.entity.Player;

/**
 * A title and subtitle shown to one player, with fade-in, stay and fade-out times in ticks.
 */
public class Title {
	
	private final String title;
	private final String subtitle;
	private int fadeOutTime = 20;
	
	public Title(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}
	
	public void setFadeOutTime(int fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
	}
	
	public void send(Player player) {
		player.sendTitle(title, subtitle, 10, 70, fadeOutTime);
	}

}
