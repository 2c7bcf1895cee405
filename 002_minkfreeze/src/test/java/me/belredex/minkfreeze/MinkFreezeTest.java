/*
 * Checks what this build adds to the shared PluginTest cases: a sound reaches a frozen player, the
 * console freezing the operator Alice sends her no "was frozen" line, and bare /freeze lists
 * setmessage.
 */
package me.belredex.minkfreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MinkFreezeTest extends PluginTest {
	
	@Test
	void freezeSoundsButSparesOperators() {
		server.dispatch(alice, "/freeze Bob");
		assertEquals(1, count(bob, "[sound] VILLAGER_DEATH"));
		server.dispatch(server.console, "/freeze Alice");
		assertEquals(0, count(alice, "Alice was frozen"));
	}
	
	@Test
	void freezeAloneShowsHelp() {
		server.dispatch(alice, "/freeze");
		assertEquals(1, count(alice, "/Freeze setmessage <Message> - Sets the message people see whilst frozen!"));
	}

}
