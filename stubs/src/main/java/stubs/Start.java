// Stand-in for a server run by hand: loads the plug-in jar named on the command line, with its data
// folder in plugins/, then plays the host's part for each line read; see README.md.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Start {
	public static void main(String[] args) throws Exception {
		Server server = Bukkit.getServer();
		JavaPlugin.load(new File(args[0]), new File("plugins"));
		// Operators are remembered only while this runs; a Bukkit server saves them to ops.json.
		Set<String> operators = new HashSet<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			Player player = server.getPlayer(words.length > 1 ? words[1] : "");
			try {
				switch (words[0]) {
				case "join" -> server.join(words[1], operators.contains(words[1]));
				case "quit" -> server.quit(player);
				case "op" -> {
					operators.add(words[1]);
					if (player != null) {
						player.setOp(true);
					}
				}
				case "tick" -> server.tick(Long.parseLong(words[1]));
				case "move" -> player.move(new Location(player.getLocation().getWorld(), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), Double.parseDouble(words[4]), player.getLocation().getYaw(), player.getLocation().getPitch()));
				case "break" -> server.callEvent(new BlockBreakEvent(player));
				case "place" -> server.callEvent(new BlockPlaceEvent(player));
				case "hit" -> server.callEvent(new EntityDamageByEntityEvent(player, server.getPlayer(words[2])));
				default -> server.dispatch(line.startsWith("/") ? server.console : server.getPlayer(words[0].replace(":", "")),
						line.substring(line.indexOf('/')).trim());
				}
			} catch (RuntimeException e) {
				System.out.println("Not understood: " + line);
			}
		}
	}
}
