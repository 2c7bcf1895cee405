// Stand-in for the Bukkit server, its own plug-in manager and scheduler: players, the console,
// plug-ins, event handlers, and tasks that run as tick() lets the ticks pass.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private record Handler(Listener listener, Method method) {}

	private record Task(Runnable run, long due, long period) {}

	public final List<JavaPlugin> plugins = new ArrayList<>();
	public final CommandSender console = new CommandSender("CONSOLE");
	private final List<Player> players = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	public final List<Task> tasks = new ArrayList<>();
	private long now;

	public Server() {
		console.setOp(true);
	}

	/**
	 * Returns the server itself; Bukkit's getPluginManager returns a separate PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	/**
	 * Calls handlers in registration order, with no priorities or ignoreCancelled, and returns the
	 * event; Bukkit's callEvent returns nothing.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		if (event.isCancelled()) {
			System.out.println("(" + event.getClass().getSimpleName() + " cancelled)");
		}
		return event;
	}

	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, now + delay, period));
	}

	public void cancel(Runnable task) {
		tasks.removeIf(each -> each.run() == task);
	}

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		runTaskTimer(plugin, task, delay, 0);
	}

	/**
	 * Tasks run only when a caller passes ticks here; Bukkit's scheduler advances on its own every
	 * tick.
	 */
	public void tick(long ticks) {
		for (long end = now + ticks; now < end;) {
			now++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due() <= now) {
					tasks.remove(task);
					if (task.period() > 0) {
						tasks.add(new Task(task.run(), now + task.period(), task.period()));
					}
					task.run().run();
				}
			}
		}
	}

	public Player getPlayer(String name) {
		return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	/** To the console and each player holding the permission, or every player when it is null. */
	public void broadcast(String message, String permission) {
		for (Player player : players) {
			if (permission == null || player.hasPermission(permission)) {
				player.sendMessage(message);
			}
		}
		console.sendMessage(message);
	}

	public Player join(String name, boolean op) {
		Player player = new Player(name, new Location(new World("world"), 0.5, 64, 0.5, 0, 0));
		player.setOp(op);
		players.add(player);
		broadcast(callEvent(new PlayerJoinEvent(player, "§e" + name + " joined the game")).getJoinMessage(), null);
		return player;
	}

	public void quit(Player player) {
		players.remove(player);
		broadcast(callEvent(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game")).getQuitMessage(), null);
	}

	/** Runs a line such as "/freeze Bob"; a player's is dropped when its PlayerCommandPreprocessEvent is cancelled. */
	public void dispatch(CommandSender sender, String line) {
		if (sender instanceof Player player && callEvent(new PlayerCommandPreprocessEvent(player, line)).isCancelled()) {
			return;
		}
		String[] words = line.substring(1).split(" ");
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().containsKey(words[0].toLowerCase())) {
				// The return value of onCommand is ignored; Bukkit sends the command's usage when
				// it is false.
				plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
