// Stand-in for Bukkit's CommandSender: a player or the console. All that reaches it is kept in
// received, colour codes left out, and printed with its name.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	public final List<String> received = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	private final String name;
	private boolean op;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An operator holds every permission. */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		String text = message.replaceAll("§.", "");
		received.add(text);
		System.out.println(name + ": " + text);
	}
}
