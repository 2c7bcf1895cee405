package me.belredex.minkfreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MinkFreezeTest extends PluginTest {
	
	@Test
	void freezeAndUnfreezeButNoOperator() {
		server.dispatch(alice, "/freeze Bob");
		assertEquals(1, count(bob, "[sound] VILLAGER_DEATH"));
		assertEquals(1, count(bob, "[title] FROZEN! / Contact a staff ASAP. (10, 70, 1000 ticks)"));
		assertEquals(1, count(alice, "Bob was frozen for one hour by Alice!"));
		server.tick(301);
		assertEquals(2, count(bob, "You were frozen by Alice. Contact a staff ASAP."));
		server.dispatch(alice, "/freeze Bob");
		assertEquals(1, count(alice, "Bob was un-frozen! Person who froze: Alice!"));
		server.dispatch(server.console, "/freeze Alice");
		assertEquals(0, count(alice, "Alice was frozen"));
	}
	
	@Test
	void freezeAloneShowsHelp() {
		server.dispatch(alice, "/freeze");
		assertEquals(1, count(alice, "/Freeze setmessage <Message> - Sets the message people see whilst frozen!"));
	}

}
