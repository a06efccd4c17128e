/*
 * Boots the compiled plugin in a CraftServer rooted at a fresh temporary folder, feeds it typed
 * lines and checks what it prints. start() joins staff, bob and alice, makes staff op and runs
 * five ticks. run() clears the captured output first, so each check sees only its own batch. A
 * test may call start() again to enable the plugin anew on the same folder.
 */
package me.IxvoZa.Snowflake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test drives Main as the stand-in server's start does, with typed lines, and reads what it prints.
public class MainTest {
	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so files saved or edited in
	 * one test never carry over to another.
	 */
	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	CraftServer server;
	
	@Before
	public void start() throws Exception {
		// UTF-8 on both sides keeps the § colour signs intact for the string checks.
		server = new CraftServer(root.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.load(new File("target/classes"));
		run("staff join\nstaff op\nbob join\nalice join\ntick 5");
	}
	
	String run(String lines) throws Exception {
		out.reset();
		// line() flushes at its end, so the text returned holds every line of the batch.
		for (String line : lines.split("\n")) {server.line(line);}
		return out.toString("UTF-8");
	}
	
	void expect(String lines, String... parts) throws Exception {
		String printed = run(lines);
		// These are substring checks only, in any order, and the failure message is the whole
		// output.
		for (String part : parts) {assertTrue(printed, printed.contains(part));}
	}
	
	File file(String name) {
		return new File(root.getRoot(), "plugins/SnowflakeFreeze/"+name);
	}
	
	void edit(String name, String yml) throws Exception {
		Files.write(file(name).toPath(), yml.getBytes("UTF-8"));
	}
	
	@Test
	public void enableKeepsEditedConfigAndReloadsItWithDefaults() throws Exception {
		edit("inventoryConfig.yml", "item-title: '&aNote'");
		// '&aNote' must show as §aNote, while the lore, which the edit leaves out, comes from the
		// defaults.
		start();
		expect("staff /freeze bob -i", "4 PAPER §aNote [§7Do not log out., §7Wait for a staff member.]");
		assertTrue(file("freeze-message.yml").exists() && file("unfreeze-config.yml").exists());
	}
	
	@Test
	public void helpNeedsPermission() throws Exception {
		expect("staff /sff", "staff: §3/sff reload§f - Reloads all configs!");
		expect("bob /sff", "bob: §cI'm sorry");
		expect("bob /sff reload", "bob: §cI'm sorry");
	}
	
	@Test
	public void reloadAppliesEditedFile() throws Exception {
		edit("unfreeze-config.yml", "unfreeze-message: ['&aBye']");
		expect("staff /sff reload\nstaff /sff foo", "§asuccesfully reloaded", "staff: Unknown command. Type \"/help\" for help.");
		expect("staff /freeze bob -c\nstaff /freeze bob -c", "bob: §aBye");
	}
	
	@Test
	public void freezeRepeatsUntilUnfrozen() throws Exception {
		// The harness folds 100 identical consecutive lines into "(x100)", and the closing
		// parenthesis makes the count exact.
		expect("staff /freeze bob\ntick 10", "bob:          (x100)", "bob: §f[§3SnowFlake§f] §cYou have been frozen!");
		expect("tick 10", "bob: §7Do not log out");
		expect("staff /ss bob\ntick 1", "bob: §f[§3SnowFlake§f] §aYou have been unfrozen!", "bob closes inventory");
		// Empty output shows that the repeating message stopped.
		assertEquals("", run("tick 20"));
		expect("staff /freeze\nstaff /ss nobody\nbob /freeze alice", "§cUsage: /freeze [target player]", "§cPlayer not found!", "bob: §cI'm sorry");
	}
	
	@Test
	public void freezeWithChatMessageOnce() throws Exception {
		expect("staff /freeze bob -c", "bob: §7Do not log out", "frozen using the parameter§b -c");
		assertEquals("", run("tick 20"));
		expect("staff /freeze bob -c", "bob: §f[§3SnowFlake§f] §aYou have been unfrozen!");
	}
	
	@Test
	public void freezeWithInventory() throws Exception {
		String slots = "bob opens inventory \"\"";
		// Slots 0 to 3 hold right-pointing panes, slot 4 the paper and slots 5 to 8 left-pointing
		// panes. For example, i=2 adds " | 2 STAINED_GLASS_PANE §7--->".
		for (int i = 0; i < 9; i++) {slots += " | "+i+(i == 4 ? " PAPER §cYou are frozen! [§7Do not log out., §7Wait for a staff member.]" : i < 4 ? " STAINED_GLASS_PANE §7--->" : " STAINED_GLASS_PANE §7<---");}
		// The trailing newline fails the check if more slots or a repeat count followed on that
		// line.
		expect("staff /freeze bob -i", slots+"\n", "bob: §7Do not log out");
		expect("staff /freeze bob -i\ntick 1", "§aYou have been unfrozen!", "bob closes inventory \"\"");
		expect("staff /freeze bob -x", "§cInvalid parameters! Valid parameters are: -c, -i");
	}
	
	@Test
	public void invcloseStopsReopen() throws Exception {
		run("staff /freeze bob -i");
		String closed = run("staff /invclose bob\ntick 1");
		// No "opens" after the tick means the menu was not reopened.
		assertTrue(closed, closed.contains("bob closes inventory") && closed.contains("close the inventory of§b bob") && !closed.contains("opens"));
		expect("staff /invclose\nstaff /invclose nobody", "§cUsage: /invclose [target player]", "§cPlayer not found!");
	}
	
	@Test
	public void frozenPlayerIsHeld() throws Exception {
		run("staff /freeze bob -i");
		// A cancelled move leaves bob at the origin where he joined.
		expect("bob move 1 2 3 4 5\nalice move 1 2 3 4 5", "bob is at 0.0 0.0 0.0 0.0 0.0", "alice is at 1.0 2.0 3.0 4.0 5.0");
		expect("bob hurt\nbob chat hi\nbob click 4", "bob takes no damage", "bob's chat is cancelled", "slot 4 is cancelled");
		String chat = run("alice chat hey");
		assertTrue(chat.contains("staff: <alice> hey") && !chat.contains("bob:"));
		expect("bob close\ntick 1", "bob opens inventory");
	}
	
	@Test
	public void quitWhileFrozenTellsFreezer() throws Exception {
		run("staff /freeze bob");
		expect("bob quit", "staff gets chat packet: §f[§3SnowFlake§f]§bbob §7has left while frozen! §f[§cBAN§f] (hoverEvent: Click to ban) (clickEvent: /ban bob Refusal to SS)");
		assertFalse(run("tick 10").contains("bob:"));
	}
}
