/*
 * A Bukkit plugin that lets holders of minkfreeze.freeze freeze and unfreeze online players with
 * the freeze command, and enforces the freeze through event handlers. The command handler adds and
 * removes players in the shared frozen list, and the listeners check that list to pin movement and
 * cancel combat, block changes and most commands. Each freeze stores a new token object in
 * freezes, and the tasks it schedules act only while that token is still the player's latest and
 * the player is still frozen. Reminder texts come from the config keys frozen-message and
 * frozen-message-without-reason.
 */
package me.belredex.minkfreeze;

import java.util.ArrayList;
import java.util.HashMap;

import me.belredex.minkfreeze.cmds.Title;
import me.belredex.minkfreeze.events.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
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
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves as both the plugin and its own listener, which onEnable registers.
 */
public class MinkFreeze extends JavaPlugin implements Listener {
	
	/**
	 * Every listener and task tests membership here, so unfreezing a player means removing them
	 * from this list.
	 */
	ArrayList<Player> frozen = new ArrayList<Player>();
	ArrayList<Player> chat = new ArrayList<Player>();
	// The latest freeze of each player. The tasks of an earlier freeze of the same player stop.
	HashMap<Player, Object> freezes = new HashMap<Player, Object>();

	/**
	 * Registers this class's handlers and writes the bundled config.yml only when none exists yet,
	 * then builds an Updater in NO_DOWNLOAD mode.
	 */
	public void onEnable(){Bukkit.getPluginManager().registerEvents(this, this);saveDefaultConfig();getLogger().info(ChatColor.GOLD + "MinkFreeze is now enabled. This is an info message to inform you that your version of MinkFreeze was completely recoded!");
	new Updater(this, 101520, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);}
	
	// Frozen players are snapped back to the centre of their block when they leave it
	@EventHandler
	public void move(PlayerMoveEvent e){Player p = e.getPlayer();if(this.frozen.contains(p)){Location from = e.getFrom();Location to = e.getTo();double x = Math.floor(from.getX());double z = Math.floor(from.getZ());if((Math.floor(to.getX()) != x) || (Math.floor(to.getZ()) != z)) {x += .5;z += .5;e.getPlayer().teleport(new Location(from.getWorld(), x, from.getY(), z, from.getYaw(), from.getPitch()));}}}
	/**
	 * Protects frozen players from hits and keeps them from hitting others.
	 */
	@EventHandler
	public void on (EntityDamageByEntityEvent e) {if (e.getEntity().getType() == EntityType.PLAYER) {Player p = (Player) e.getEntity();Entity k = e.getDamager();
	// The return keeps the damager from getting a second message when both sides are frozen.
	if (frozen.contains(p)) {e.setCancelled(true);k.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou cannot attack frozen Players!"));return;}
	// The damager is an Entity, but contains compares by equals, so a frozen player who hits
	// someone still matches.
	if (frozen.contains(k)) {e.setCancelled(true);k.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou cannot attack Players while frozen!"));}}}
	/**
	 * Cancels block breaking by a frozen player and tells them why.
	 */
	@EventHandler
	public void on(BlockBreakEvent e) {Player p = e.getPlayer();if(frozen.contains(p)) {e.setCancelled(true);p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou cannot break blocks while frozen!"));}}
	/**
	 * Cancels block placing by a frozen player and tells them why.
	 */
	@EventHandler
	public void on(BlockPlaceEvent e){Player p = e.getPlayer();if(frozen.contains(p)){e.setCancelled(true);p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou cannot place blocks while frozen!"));}}
	
	@EventHandler
	public void on(PlayerCommandPreprocessEvent e){Player p = e.getPlayer();if(frozen.contains(p)){
		// Any command whose name contains "freeze" still runs, as do commands from ops and holders
		// of minkfreeze.freeze. All other commands from a frozen player are cancelled.
		if(e.getMessage().split(" ")[0].contains("freeze")){return;}if(p.isOp()){return;}if(p.hasPermission("minkfreeze.freeze")){return;}
		// The first word keeps its slash, so "/unfreeze Bob" contains "freeze" and runs, while
		// "/spawn" is cancelled; the match is case-sensitive.
		e.setCancelled(true);}}
	/**
	 * Only changes the quit message, which holds the player's name.
	 */
	@EventHandler
	public void on(PlayerQuitEvent e) {Player p = e.getPlayer();if (frozen.contains(p)) {
	e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', "&c" + p.getName() + " logged out while frozen!"));}}
	
	/**
	 * Always returns true, so the command's usage text is never shown on failure.
	 */
	public boolean onCommand(final CommandSender s, Command c, String l, final String[] args){
	if (c.getName().equalsIgnoreCase("freeze")) {
    // A sender without this permission gets only a refusal message.
    if (s.hasPermission("minkfreeze.freeze")) {
    // Two or more arguments, unless the first is setmessage, mean a target plus a reason. A single
    // argument is handled further down.
    if (args.length > 1 && !args[0].equalsIgnoreCase("setmessage")){
    // Bukkit.getPlayer looks among online players and yields null when none matches.
    final Player t = Bukkit.getPlayer(args[0]);
	if (t != null){
	// A second freeze command on a frozen player unfreezes them, and the tasks stop because frozen
	// no longer holds the player.
	if (this.frozen.contains(t)) {this.frozen.remove(t);
    t.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eYou have been un-frozen!"));
    return true;}
	// Joins every argument after the target name, each followed by a space.
	StringBuilder b = new StringBuilder();for(int i = 1; i < args.length; i++)b.append(args[i] + " ");
	// Only holders of minkfreeze.freeze see the broadcast. replaceAll takes the sender's name plus
	// a space as a regex, so for sender Ann the reason "Ann spam " shows as "spam ".
	frozen.add(t);Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&c!&7]&e " + t.getName() + " was frozen for one hour by " + s.getName() + " for reason: " + b.toString().replaceAll(s.getName() + " ", "")), "minkfreeze.freeze");
	// Replacing the token makes tasks from any earlier freeze of this player fail their identity
	// check.
	final Object f = new Object();freezes.put(t, f);
	// The target hears a sound and sees a title with a fade-out of 1000.
	t.playSound(t.getLocation(), Sound.VILLAGER_DEATH, 1, 1);Title m = new Title(ChatColor.RED + "FROZEN!", ChatColor.translateAlternateColorCodes('&', "&eContact a staff ASAP."));m.setFadeOutTime(1000);m.send(t);
	// Repeats on the main thread every 300 ticks (15 seconds at 20 ticks per second), starting at
	// once. It sends while this freeze of the target lasts, and cancels itself after that.
	new BukkitRunnable() {@Override public void run() {if (frozen.contains(t) && freezes.get(t) == f) {t.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("frozen-message").replaceAll("%sender%", s.getName()).replaceAll("%reason%", b.toString().replaceAll(s.getName() + " ", ""))));}else{cancel();}}}.runTaskTimer(this, 0L, 300L);
	// 72000 ticks is 3600 seconds, one hour at 20 ticks per second. The unfreeze happens only if
	// this freeze is still the current one.
	Bukkit.getScheduler().runTaskLater(this, new BukkitRunnable() {@Override public void run() {if (frozen.contains(t) && freezes.get(t) == f) {frozen.remove(t);t.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eYou are now un-frozen!"));Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&9Freeze&7] &e" + t.getName() + "&e was un-frozen automatically! Person who froze: &e" + s.getName() + "&e reason:&e" + b.toString().replaceAll(s.getName() + " ", "")), "minkfreeze.freeze");}}}, 72000L);return true;}
	// Reached when the name matches no online player.
	s.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Error: &cCouldn't find target '" + args[0] + "'"));return true;
	}if(args.length < 1){s.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m+-----------------------------------+\n&e/Freeze <Player> [Reason] &7- Freezes specified Player with a reason!\n \n&e/Freeze setmessage <Message> &7- Sets the message people see whilst frozen!\n \n&e/Freeze reload &7- Reloads the config.yml file!\n \n&c&m+-----------------------------------+"));return true;}
	// The message is stored with its trailing space and saved to disk, and the repeating tasks
	// read it on each run, so running freezes pick it up within 15 seconds.
	if (args[0].equalsIgnoreCase("setmessage")) {if(args.length > 1){StringBuilder b = new StringBuilder();for(int i = 1; i < args.length; i++)b.append(args[i] + " ");getConfig().set("frozen-message", b.toString());saveConfig();s.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccessfully set the config values for frozen message!"));return true;}else if (args.length < 2) {s.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eUsage: /freeze setmessage <Message>"));return true;}}
    else if (args[0].equalsIgnoreCase("reload")){reloadConfig();s.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccessfully reloaded the MinkFreeze config values!"));return true;}else if(args.length == 1){Player t = Bukkit.getPlayer(args[0]);if(t!=null){if(!t.isOp()) {
	// This single-argument path skips op targets without any reply and schedules no automatic
	// unfreeze.
	if(!this.frozen.contains(t)){this.frozen.add(t);Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&c!&7]&e " + t.getName() + " was frozen for one hour by " + s.getName() + "!"), "minkfreeze.freeze");
	// A new token, as in the freeze with a reason, stops the reminders of any older freeze.
	final Object f = new Object();freezes.put(t, f);
	// The same sound and title as the freeze with a reason.
	t.playSound(t.getLocation(), Sound.VILLAGER_DEATH, 1, 1);Title m = new Title(ChatColor.RED + "FROZEN!", ChatColor.translateAlternateColorCodes('&', "&eContact a staff ASAP."));m.setFadeOutTime(1000);m.send(t);
	// Repeats every 300 ticks using frozen-message-without-reason, where only %sender% is
	// replaced.
	new BukkitRunnable() {public void run(){if (frozen.contains(t) && freezes.get(t) == f) {t.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("frozen-message-without-reason").replaceAll("%sender%", s.getName())));}else{cancel();}}}.runTaskTimer(this, 0L, 300L);
    }else{frozen.remove(t);t.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eYou are now un-frozen!"));
    // Only holders of minkfreeze.freeze see this unfreeze notice.
    Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', "&7[&9Freeze&7] &e" + t.getName() + "&e was un-frozen! Person who froze: &e" + s.getName() + "&e!"), "minkfreeze.freeze");
    }}}}
    }else {s.sendMessage(ChatColor.RED + "You do not have permission to use this command!");}}return true;}}
