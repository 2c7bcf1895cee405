/*
 * Checks what this build does beyond the shared PluginTest cases: the chat line and blindness a
 * freeze gives, the help text, the notices when a player joins, and Updater's answers. Each check
 * counts matching lines in a sender's received list, which keeps every line since that player
 * joined.
 */
package me.belredex.minkfreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.belredex.minkfreeze.events.Updater;

import org.junit.jupiter.api.Test;

class MinkFreezeTest extends PluginTest {
	
	@Test
	void freezeBlindsAndSaysSo() {
		server.dispatch(alice, "/freeze Bob");
		assertEquals(1, count(bob, "[Dougal] You have been frozen!"));
		assertEquals(1, count(bob, "[potion] PotionEffect[type=BLINDNESS, duration=60, amplifier=2]"));
		server.dispatch(alice, "/freeze Carol");
		assertEquals(1, count(alice, "Couldn't find target 'Carol'"));
	}
	
	@Test
	void freezeAloneAndFhelpShowHelp() {
		server.dispatch(alice, "/freeze");
		assertEquals(1, count(alice, "MinkFreeze v1.6"));
		server.dispatch(bob, "/fhelp");
		assertEquals(1, count(bob, "/Freeze <Player> [Reason] - Freezes specified Player with a reason!"));
	}
	
	@Test
	void joiningOperatorHearsOfTheNewerVersion() {
		server.join("FrostAdmin", false);
		assertEquals(1, count(bob, "FrostAdmin the creator and developer of MinkFreeze has joined the game!"));
		assertEquals(1, count(alice, "Update to MinkFreeze v1.7 for free today!\nhttp://localhost/files/MinkFreeze-1.7.jar"));
		assertEquals(0, count(bob, "Update to"));
	}
	
	@Test
	void updateCheckWithoutNewerFileOrListing() {
		assertEquals(Updater.UpdateResult.NO_UPDATE, new Updater(plugin, 1, null, Updater.UpdateType.NO_DOWNLOAD, false).getResult());
		String url = System.getProperty("updater.url");
		// No context of the listing server matches the /none prefix, so the request fails, the
		// warning is logged and the result stays FAIL; the address is put back afterwards for the
		// other tests.
		System.setProperty("updater.url", url + "/none");
		assertEquals(Updater.UpdateResult.FAIL, new Updater(plugin, 101520, null, Updater.UpdateType.NO_DOWNLOAD, false).getResult());
		System.setProperty("updater.url", url);
	}

}
