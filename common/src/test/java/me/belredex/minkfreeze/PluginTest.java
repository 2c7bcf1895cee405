/*
 * Shared freezing tests, inherited by each build's MinkFreezeTest, so every case runs once per
 * build. Before all tests the listing server starts and its address goes into updater.url for
 * Updater. Before each test a new Server goes into Bukkit, the plug-in is loaded from
 * target/classes with a fresh temporary data folder, and Alice, an operator, then Bob join. Checks
 * count lines in a sender's received list.
 */
package me.belredex.minkfreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FileListing;

/**
 * What both parts do alike, run in each on its own MinkFreeze, loaded from its plugin.yml as
 * the stand-in host does it. Alice is an operator, Bob is not.
 */
abstract class PluginTest {
	
	@TempDir
	File plugins;
	Server server;
	MinkFreeze plugin;
	Player alice;
	Player bob;
	
	@BeforeAll
	static void startFileListing() throws Exception {
		// Port 0 picks a free port, read back from the started server; the folder path is relative
		// to the working directory.
		System.setProperty("updater.url", "http://localhost:" + FileListing.start(0, new File("../stubs/files")).getAddress().getPort());
	}
	
	@BeforeEach
	void enable() throws Exception {
		Bukkit.setServer(server = new Server());
		plugin = (MinkFreeze) JavaPlugin.load(new File("target/classes"), plugins);
		alice = server.join("Alice", true);
		bob = server.join("Bob", false);
	}
	
	/**
	 * Counts lines that contain the text, not lines equal to it; colour codes were already
	 * stripped when the line was received.
	 */
	static long count(CommandSender receiver, String text) {
		return receiver.received.stream().filter(line -> line.contains(text)).count();
	}
	
	@Test
	void freezeRemindsUntilUndone() {
		server.dispatch(alice, "/freeze Bob");
		// Fade-in 10 and stay 70 are fixed in Title.send; the 1000 is the fade-out the plug-in
		// set.
		assertEquals(1, count(bob, "[title] FROZEN! / Contact a staff ASAP. (10, 70, 1000 ticks)"));
		assertEquals(1, count(alice, "Bob was frozen for one hour by Alice!"));
		// Two reminders by tick 301 fit a first one at tick 1, as the reload test shows, and one
		// every 300 ticks after.
		server.tick(301);
		assertEquals(2, count(bob, "You were frozen by Alice. Contact a staff ASAP."));
		// Freezing a frozen player undoes it; afterwards no scheduled task is left at all.
		server.dispatch(alice, "/freeze Bob");
		assertEquals(1, count(alice, "Bob was un-frozen! Person who froze: Alice!"));
		server.tick(300);
		assertTrue(server.tasks.isEmpty());
	}
	
	@Test
	void freezeWithReasonLastsAnHourUnlessUndone() {
		assertTrue(new File(plugins, "MinkFreeze/config.yml").isFile());
		server.dispatch(alice, "/freeze Bob griefing");
		assertEquals(1, count(alice, "Bob was frozen for one hour by Alice for reason: griefing "));
		assertEquals(1, count(bob, "[title] FROZEN! / Contact a staff ASAP."));
		server.tick(301);
		assertEquals(2, count(bob, "You were frozen by Alice. Contact a staff ASAP. Reason: griefing "));
		// This unfreezes Bob and the next line freezes him again, so a third reminder comes within
		// 300 ticks.
		server.dispatch(alice, "/freeze Bob x");
		server.dispatch(alice, "/freeze Bob griefing");
		server.tick(300);
		assertEquals(3, count(bob, "You were frozen by Alice. Contact a staff ASAP. Reason: griefing "));
		server.dispatch(alice, "/freeze Alice x");
		server.dispatch(alice, "/freeze Alice x");
		assertEquals(1, count(alice, "You have been un-frozen!"));
		// Bob was frozen again at tick 301; 72300 ticks have now passed, and the next one, tick
		// 72301, is 72000 after that freeze, one hour at 20 ticks a second.
		server.tick(71699);
		assertEquals(0, count(bob, "You are now un-frozen!"));
		server.tick(1);
		assertEquals(1, count(bob, "You are now un-frozen!"));
		assertEquals(1, count(alice, "un-frozen automatically! Person who froze: Alice reason:griefing "));
	}
	
	@Test
	void frozenPlayerIsHeldOnItsBlock() {
		server.dispatch(alice, "/freeze Bob");
		// x 0.9 and z 0.2 stay in the start block, so this move with a new height and yaw is kept.
		Location inside = new Location(bob.getLocation().getWorld(), 0.9, 65, 0.2, 90, 0);
		bob.move(inside);
		assertEquals(inside, bob.getLocation());
		// Crossing to x 1.3 sends Bob to the centre of his block, 0.5 and 0.5, keeping his height
		// and facing from before the step.
		bob.move(new Location(inside.getWorld(), 1.3, 65, 0.2, 0, 0));
		assertEquals(new Location(inside.getWorld(), 0.5, 65, 0.5, 90, 0), bob.getLocation());
	}
	
	@Test
	void frozenPlayerCannotBuildFightOrUseCommands() {
		server.dispatch(alice, "/freeze Bob");
		assertTrue(server.callEvent(new BlockBreakEvent(bob)).isCancelled());
		assertTrue(server.callEvent(new BlockPlaceEvent(bob)).isCancelled());
		assertEquals(1, count(bob, "You cannot place blocks while frozen!"));
		assertTrue(server.callEvent(new EntityDamageByEntityEvent(alice, bob)).isCancelled());
		assertTrue(server.callEvent(new EntityDamageByEntityEvent(bob, alice)).isCancelled());
		assertTrue(server.callEvent(new PlayerCommandPreprocessEvent(bob, "/spawn")).isCancelled());
		assertTrue(server.callEvent(new PlayerCommandPreprocessEvent(bob, "/spawn freeze")).isCancelled());
		assertFalse(server.callEvent(new PlayerCommandPreprocessEvent(bob, "/freeze")).isCancelled());
		bob.permissions.add("minkfreeze.freeze");
		assertFalse(server.callEvent(new PlayerCommandPreprocessEvent(bob, "/spawn")).isCancelled());
		server.quit(bob);
		assertEquals(1, count(alice, "Bob logged out while frozen!"));
	}
	
	@Test
	void reloadReadsTheConfigAgain() throws Exception {
		// %sender% in this key becomes the freezer's name once reload reads the file.
		Files.writeString(new File(plugins, "MinkFreeze/config.yml").toPath(), "frozen-message-without-reason: Stay, %sender% says");
		server.dispatch(alice, "/freeze reload");
		assertEquals(1, count(alice, "Successfully reloaded the MinkFreeze config values!"));
		server.dispatch(alice, "/freeze Bob");
		server.tick(1);
		assertEquals(1, count(bob, "Stay, Alice says"));
	}
	
	@Test
	void setmessageSavesTheFrozenMessage() {
		server.dispatch(alice, "/freeze setmessage");
		assertEquals(1, count(alice, "Usage: /freeze setmessage <Message>"));
		server.dispatch(alice, "/freeze setmessage Hello");
		server.dispatch(alice, "/freeze setmessage Stay where you are");
		assertEquals(2, count(alice, "Successfully set the config values for frozen message!"));
		server.dispatch(alice, "/freeze reload");
		server.dispatch(alice, "/freeze Bob griefing");
		server.tick(1);
		assertEquals(1, count(bob, "Stay where you are"));
	}
	
	@Test
	void refusedWithoutPermissionOrTarget() {
		server.dispatch(bob, "/freeze Alice");
		assertEquals(1, count(bob, "You do not have permission to use this command!"));
		server.dispatch(alice, "/freeze Carol griefing");
		assertEquals(1, count(alice, "Couldn't find target 'Carol'"));
	}

}
