// Stand-in for Bukkit's ChatColor: the colours the plug-in names and the '&' code translation.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
