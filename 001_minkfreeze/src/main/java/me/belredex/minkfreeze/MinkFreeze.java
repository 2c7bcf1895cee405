/*
 * Freezes players on a Bukkit server: a frozen player is held on their current block and cannot
 * break or place blocks, deal or take entity damage, or run most commands. The /freeze command
 * toggles a player in the shared frozen list. A freeze with a reason also schedules a one-hour
 * auto-unfreeze, and both kinds start a repeating reminder. Each freeze stores a fresh token in
 * freezes, and the scheduled tasks compare against it so they stop once that freeze is no longer
 * current. Most message texts come from config.yml, which /freeze setmessage and /freeze reload
 * change.
 */
package me.belredex.minkfreeze;

import java.util.ArrayList;
import java.util.HashMap;

import me.belredex.minkfreeze.cmds.Title;
import me.belredex.minkfreeze.events.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class MinkFreeze extends JavaPlugin implements Listener {
	
	public Updater up;
	
	/**
	 * Chat prefix put in front of most player-facing messages; its & codes are already translated
	 * here, and translating the joined string again leaves it unchanged.
	 */
	public String Dougal = ChatColor.translateAlternateColorCodes('&', "&6[&bDougal&6] &r");
	
	/**
	 * Every listener checks membership here with a linear contains, and the command handler adds
	 * and removes entries.
	 */
	ArrayList<Player> frozen = new ArrayList<Player>();
	ArrayList<Player> chat = new ArrayList<Player>();
	/**
	 * The latest freeze of each player. The tasks of an earlier freeze of the same player stop.
	 */
	HashMap<Player, Object> freezes = new HashMap<Player, Object>();
	
	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		// The plugin is its own listener, so every @EventHandler method below is registered by
		// this one call.
		getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config.yml only if none exists yet, so the getString lookups below
		// find their keys.
		saveDefaultConfig();
		getLogger().info(ChatColor.GOLD + "MinkFreeze update: Added new help bot Dougal! Customizable in settings too! You can manage his behavior.");
		up = new Updater(this,101520,this.getFile(),Updater.UpdateType.NO_DOWNLOAD,false);
	}
	@SuppressWarnings("deprecation")
	@EventHandler
	public void on(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// A join under one fixed name, matched ignoring case, replaces the server's join message.
		if (p.getName().equalsIgnoreCase("FrostAdmin")) {
			e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', "&e" + p.getName() + " &7the creator and developer of &9MinkFreeze &7has joined the game!"));
		}
		// Only operators are told about an available update; others return early.
		if (up.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
			if (!p.isOp()) {
				return;
			} else {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&l&o&k,,&c&l&oMinkFreeze&6&l&o&k,,&r &4&oUpdate to " + up.getLatestName() + " for free today!\n&b" + up.getLatestFileLink()));
			}
		}
	}
	
	/**
	 * Keeps a frozen player on the block they are currently standing on.
	 */
	@EventHandler
	public void move(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// The move check uses only the block column, not the exact position. Y is left alone, so a
		// frozen player can still jump or fall. For example, from x=10.7 to x=11.1 the floors 10
		// and 11 differ, so the player is teleported to x=10.5, the block's centre. At negative
		// coordinates, floor(-0.3) is -1, which gives -0.5.
		if (frozen.contains(p)) {
			Location from = e.getFrom();
			Location to = e.getTo();
			double x = Math.floor(from.getX());
			double z = Math.floor(from.getZ());
			if ((Math.floor(to.getX()) != x) || (Math.floor(to.getZ()) != z)) {
				x += .5;
				z += .5;
				// Yaw and pitch come from the old location, so the teleport also undoes any turn
				// made in the same move.
				e.getPlayer().teleport(new Location(from.getWorld(),x,from.getY(), z, from.getYaw(), from.getPitch()));
			}
		}
	}
	
	@EventHandler
	public void on(EntityDamageByEntityEvent e) {
		if (e.getEntity().getType() == EntityType.PLAYER) {
			Player p = (Player) e.getEntity();
			Entity damager = e.getDamager();
			// A frozen victim is checked first. If both sides are frozen, the damager gets only
			// the first message.
			if (frozen.contains(p)) {
				e.setCancelled(true);
				damager.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + "&cYou cannot attack frozen Players!"));
				return;
			}
			// The damager is an Entity, so this matches only when that entity is itself a listed
			// player.
			if (frozen.contains(damager)) {
				e.setCancelled(true);
				damager.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + "&cHey! You! Stop hitting folks while you're &b&lFROZEN&c!"));
			}
		}
	}
	@EventHandler
	public void on(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (frozen.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("block-break-message")));
		}
	}
	@EventHandler
	public void on(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (frozen.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("block-place-message")));
		}
	}
	@EventHandler
	public void on(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		if (frozen.contains(p)) {
			// Any command whose name contains "freeze" passes through, even for a frozen player.
			if (e.getMessage().split(" ")[0].contains("freeze")) {
				return;
			}
			// Operators and holders of the freeze permission keep all commands while frozen.
			if (p.isOp() || p.hasPermission("minkfreeze.freeze")) {
				return;
			}
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("command-message")));
		}
	}
	@EventHandler
	public void on(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (frozen.contains(p)) {
			// The configured quit text is appended directly after the name, with no space added.
			e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', Dougal + "&c" + p.getName() + getConfig().getString("quit-message")));
		}
	}
	
	@SuppressWarnings({ "deprecation" })
	@Override
	public boolean onCommand(final CommandSender sender, Command command, String label, String args[]) {
		// Both commands end at the final return true, so Bukkit never shows its own usage message
		// for them.
		if (command.getName().equalsIgnoreCase("freeze")) {
			if (!sender.hasPermission("minkfreeze.freeze")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permissions-message")));
			} else {
				// Two or more arguments, unless the first is setmessage, are read as a player name
				// followed by a reason.
				if(args.length > 1 && !args[0].equalsIgnoreCase("setmessage")) {
					final Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Error: &cCouldn't find target '" + args[0] + "'"));
						return true;
					}
					// Freezing a player who is already frozen unfreezes them instead. This path
					// sends no broadcast.
					if(frozen.contains(target)) {
						frozen.remove(target);
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("unfreeze-message")));
						return true;
					} else {
						StringBuilder reason = new StringBuilder();
						for (int i = 1; i < args.length; i++) {
							reason.append(args[i] + " ");
						}
						frozen.add(target);
						final Object freeze = new Object();
						freezes.put(target, freeze);
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("freeze-message")));
						// Each argument is joined with a trailing space. Then every occurrence of
						// the sender's name plus a space is removed, with the name used as a
						// regular expression. Example: sender Bob and args "Steve hacking Bob
						// said" give "hacking said ".
						Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&c!&7]&e " + target.getName() + " was frozen for one hour by " + sender.getName() + " for reason: " + reason.toString().replaceAll((sender.getName() + " "), "")), "minkfreeze.freeze");
						target.playEffect(target.getLocation(), Effect.BLAZE_SHOOT, 1);
						// 3 * 20 = 60 ticks, which is three seconds of blindness at amplifier 2.
						target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 2));
						Title title = new Title(ChatColor.RED + "FROZEN!", ChatColor.translateAlternateColorCodes('&', "&eContact a staff ASAP."));
						title.send(target);
						// Repeats on the main thread every 15 * 20 = 300 ticks, which is 15 seconds at
						// 20 ticks per second, starting at once. The first run after an unfreeze
						// or a later freeze cancels it.
						new BukkitRunnable() {
							@Override
							public void run() {
								// The token is compared by identity. After an unfreeze and a new
								// freeze, freezes holds a different object, so this older task
								// cancels.
								if (frozen.contains(target) && freezes.get(target) == freeze) {
									target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("frozen-message").replaceAll("%sender%", sender.getName()).replaceAll("%reason%", reason.toString().replaceAll((sender.getName() + " "), ""))));
								} else {
									cancel();
								}
							}
						}.runTaskTimer(this, 0, 15 * 20);
						// Runs once after 20 * 60 * 60 = 72000 ticks, one hour at 20 ticks per
						// second. It unfreezes only if the same freeze is still current.
						Bukkit.getScheduler().runTaskLater(this, new BukkitRunnable(){
							@Override
							public void run() {
								if (frozen.contains(target) && freezes.get(target) == freeze) {
									frozen.remove(target);
									target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eYou are now un-frozen!"));
									Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&9Freeze&7] &e" + target.getName() + "&e was un-frozen automatically! Person who froze: &e" + sender.getName() + "&e reason:&e" + reason.toString().replaceAll((sender.getName() + " "), "")), "minkfreeze.freeze");
									return;
								}
							}
						}, (20 * 60 * 60));
						return true;
					}
				} else if (args.length < 1) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&cMinkFreeze &cv1.6\n" +
							"&bAuthor: &3FrostAdmin (Frost)\n" +
							" &e/FHelp &b- Displays all usable commands."));
					return true;
				} else if (args[0].equalsIgnoreCase("setmessage")) {
					if (args.length > 1) {
						// The words after setmessage become the frozen-message template, with a
						// trailing space. The reason reminder fills in its %sender% and %reason%
						// placeholders.
						StringBuilder message = new StringBuilder();
						for (int i = 1; i < args.length; i++) {
							message.append(args[i] + " ");
						}
						getConfig().set("frozen-message", message.toString());
						saveConfig();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccessfully set the config values for frozen message!"));
						return true;
					} else if (args.length < 2) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eUsage: /freeze setmessage <Message>"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					reloadConfig();
		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccessfully reloaded the MinkFreeze config values!"));
		            return true;
				} else if(args.length == 1) {
					final Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Error: &cCouldn't find target '" + args[0] + "'"));
						return true;
					}
					if (!frozen.contains(target)) {
						frozen.add(target);
						final Object freeze = new Object();
						freezes.put(target, freeze);
						target.playEffect(target.getLocation(), Effect.BLAZE_SHOOT, 1);
						target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 2));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', Dougal + getConfig().getString("freeze-message")));
						Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&c!&7]&e " + target.getName() + " was frozen for one hour by " + sender.getName() + "!"), "minkfreeze.freeze");
						final Title title = new Title(ChatColor.RED + "FROZEN!", ChatColor.translateAlternateColorCodes('&', "&eContact a staff ASAP."));
						title.setFadeOutTime(1000);
						title.send(target);
						new BukkitRunnable() {
							@Override
							public void run() {
								if (frozen.contains(target) && freezes.get(target) == freeze) {
									// Uses the template without a reason, which only has %sender%
									// substituted.
									target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("frozen-message-without-reason").replaceAll("%sender%", sender.getName())));
								} else {
									cancel();
								}
							}
						}.runTaskTimer(this, 0, 15 * 20);
					} else {
						// The stale token stays in freezes. The repeating reminder still stops on
						// its next run, because the frozen check fails.
						frozen.remove(target);
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eYou are now un-frozen!"));
						Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&9Freeze&7] &e" + target.getName() + "&e was un-frozen! Person who froze: &e" + sender.getName() + "&e!"), "minkfreeze.freeze");
					}
				}
				
			}
		} else if (command.getName().equalsIgnoreCase("fhelp")) {
			// The help text lists the freeze and reload forms.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m+------------------------------------------------+\n"
					+ "&e/Freeze <Player> [Reason] &7- Freezes specified Player with a reason!\n"
					+ " \n"
					+ "&e/Freeze reload &7- Reloads the config.yml file!\n"
					+ " \n"
					+ "&c&m+------------------------------------------------+"));
		}
		return true;
	}

}
