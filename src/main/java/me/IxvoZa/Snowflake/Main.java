/*
 * Freezes players on staff command and keeps them in place until the same command is run again.
 * The freeze and ss commands map the frozen player's name to the sender's name. The move, damage,
 * chat, quit and close handlers check that map, so a frozen player cannot move, take damage, chat,
 * see chat or, with -i, close the locked nine-slot inventory. Three YAML files in the data folder
 * supply the freeze message, the unfreeze message and the inventory note. onEnable copies any
 * missing file from the jar and reloads all three five ticks later, and /sff reload reloads them
 * on demand.
 */
package me.IxvoZa.Snowflake;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One instance serves as both plugin and listener, because onEnable registers this same object.
 * Its fields are therefore the state that the commands and event handlers share.
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Field initializers run when the plugin object is built, so this first load may find no file
	 * yet; reloadFreeze replaces the result once saveFreeze has copied the file.
	 */
	File freezeYml = new File(this.getDataFolder()+"/freeze-message.yml");
	FileConfiguration freezeConfig = YamlConfiguration.loadConfiguration(freezeYml);
	
	/**
	 * saveResource is called with replace set to false and only when the file is absent, so an
	 * edited copy in the data folder is left as it is.
	 */
	public void saveFreeze() {
		if (freezeConfig == null) {freezeYml = new File(getDataFolder(), "freeze-message.yml");}
		if (!freezeYml.exists()) {this.saveResource("freeze-message.yml", false);}
	}
	
	File invYml = new File(this.getDataFolder()+"/inventoryConfig.yml");
	FileConfiguration invConfig = YamlConfiguration.loadConfiguration(invYml);
	
	public void saveInv() {
		if (invConfig == null) {invYml = new File(getDataFolder(), "inventoryConfig.yml");}
		if (!invYml.exists()) {this.saveResource("inventoryConfig.yml", false);}
	}
	
	File unfreezeYml = new File(this.getDataFolder()+"/unfreeze-config.yml");
	FileConfiguration unfreezeConfig = YamlConfiguration.loadConfiguration(unfreezeYml);
	
	public void saveUnfreeze() {
		if (unfreezeConfig == null) {unfreezeYml = new File(getDataFolder(), "unfreeze-config.yml");}
		if (!unfreezeYml.exists()) {this.saveResource("unfreeze-config.yml", false);}
	}
	
	/**
	 * Rereads the file, then attaches the copy bundled in the jar as defaults, so any key missing
	 * from the server's file falls back to the jar's value.
	 */
	public void reloadUnfreeze() {
		if (unfreezeYml == null) {unfreezeYml = new File(getDataFolder(), "unfreeze-config.yml");}
		unfreezeConfig = YamlConfiguration.loadConfiguration(unfreezeYml);
		
		Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("unfreeze-config.yml"), "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// The reader stays null only when the UTF-8 encoding is rejected, and then the defaults
		// are skipped.
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			unfreezeConfig.setDefaults(defConfig);
			try {defConfigStream.close();} catch (IOException e2) {e2.printStackTrace();}
		}
	}
	
	/**
	 * Same steps as reloadUnfreeze, for the file whose item-title and item-lore keys loadInventory
	 * reads.
	 */
	public void reloadInv() {
		if (invYml == null) {invYml = new File(getDataFolder(), "inventoryConfig.yml");}
		invConfig = YamlConfiguration.loadConfiguration(invYml);
		
		Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("inventoryConfig.yml"), "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			invConfig.setDefaults(defConfig);
			try {defConfigStream.close();} catch (IOException e2) {e2.printStackTrace();}
		}
	}
	
	/**
	 * Same steps again, for the file holding the freeze-message list that the freeze commands
	 * send.
	 */
	public void reloadFreeze() {
		if (freezeYml == null) {freezeYml = new File(getDataFolder(), "freeze-message.yml");}
		freezeConfig = YamlConfiguration.loadConfiguration(freezeYml);
		
		Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("freeze-message.yml"), "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			freezeConfig.setDefaults(defConfig);
			try {defConfigStream.close();} catch (IOException e2) {e2.printStackTrace();}
		}
	}
	
	/**
	 * The save calls below run at once, while the reload task waits five ticks, so the files it
	 * reads have already been copied by then.
	 */
	public void onEnable() {
		new BukkitRunnable() {
			public void run() {
				reloadFreeze();
				reloadUnfreeze();
				reloadInv();
			}
		}.runTaskLater(this, 5);
		
		this.saveFreeze();
		this.saveInv();
		this.saveUnfreeze();
		// Registers this object for the handler methods marked with EventHandler below.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}	
	
	
	/**
	 * Names of frozen players whose inventory a staff member closed with invclose; onClose does
	 * not reopen the inventory for them. Each unfreeze and each new -i freeze removes the name.
	 */
	HashSet<String> allowinv = new HashSet<String>();
	/**
	 * Frozen player name to the name of the sender who froze them. onLeave uses the value to find
	 * who to notify. onChat reads it on the chat thread.
	 */
	ConcurrentHashMap<String, String> frozen = new ConcurrentHashMap<String, String>();
	/**
	 * One shared nine-slot inventory, a single row, that every player frozen with -i sees.
	 * loadInventory fills it and onClick blocks clicks on it.
	 */
	Inventory inv = Bukkit.createInventory(null, 9, "");
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Only clicks in the shared freeze inventory are cancelled, so every other inventory works
		// as usual.
		if (e.getInventory().equals(inv)) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// The type is checked before the cast because this event fires for all entities, not only
		// players.
		if (e.getEntityType() == EntityType.PLAYER) {
			Player p = (Player) e.getEntity();
			if (frozen.containsKey(p.getName())) {
				e.setCancelled(true);
			}
		}
	}
	
	// Sends a raw JSON chat message with a hoverable, clickable part that runs the given command
	public void sendHoverMsg(Player p, String msg, String hover, String hovermsg, String command){
		// msg becomes the plain leading text, and hover is the appended part that carries both the
		// tooltip hovermsg and the command run on click. In onLeave, for example, the clickable
		// part is " [BAN]" and clicking it runs "/ban Name Refusal to SS".
		IChatBaseComponent comp = IChatBaseComponent.ChatSerializer.a(
			    "{\"text\":\"" + msg + "\",\"extra\":[{\"text\":\"" + hover + "\",\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"" + hovermsg + "\"},\"clickEvent\":{\"action\":\"run_command\",\"value\":\""+command+"\"}}]}");
		// The packet goes straight down the player's server connection through v1_8_R3 server
		// classes instead of the Bukkit chat API.
		PacketPlayOutChat packet = new PacketPlayOutChat(comp);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (frozen.containsKey(p.getName())) {
			// Read the freezer before the entry is removed. It is null when they are offline, and then
			// no message is sent.
			Player freezer = Bukkit.getPlayer(frozen.get(p.getName()));
			// Removing the entry ends the freeze, so the player rejoins unfrozen and any repeating
			// message task cancels itself on its next run.
			frozen.remove(p.getName());
			if (freezer != null) {
				sendHoverMsg(freezer, "§f[§3SnowFlake§f]§b"+p.getName()+" §7has left while frozen!", " §f[§cBAN§f]", "Click to ban", "/ban "+p.getName()+" Refusal to SS");
			}
		}
	}
	
	/**
	 * Runs on every two-argument freeze, so changes made with /sff reload appear the next time a
	 * player is frozen. Each item-lore line is colour-translated in order; an empty list gives the
	 * note no lore lines.
	 */
	public void loadInventory() {
		ItemStack note = new ItemStack(Material.PAPER);
		ItemMeta nm = note.getItemMeta();
		// translateAlternateColorCodes turns codes such as "&c" into the section-sign colour codes
		// the client reads.
		nm.setDisplayName(ChatColor.translateAlternateColorCodes('&', invConfig.getString("item-title")));
		ArrayList<String> nl = new ArrayList<String>();
		for (int i = 0; i < invConfig.getStringList("item-lore").size(); i++) {
			nl.add(ChatColor.translateAlternateColorCodes('&', invConfig.getStringList("item-lore").get(i)));
		}
		nm.setLore(nl);
		note.setItemMeta(nm);
		
		ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
		ItemMeta gm = glass.getItemMeta();
		gm.setDisplayName("§7--->");
		glass.setItemMeta(gm);
		
		ItemStack glass2 = new ItemStack(Material.STAINED_GLASS_PANE);
		ItemMeta gm2 = glass2.getItemMeta();
		gm2.setDisplayName("§7<---");
		glass2.setItemMeta(gm2);
		
		// Slots 0 to 3 show right arrows and slots 5 to 8 show left arrows, so all of them point
		// at the note in the centre slot 4.
		inv.setItem(0, glass);
		inv.setItem(1, glass);
		inv.setItem(2, glass);
		inv.setItem(3, glass);
		
		inv.setItem(4, note);
		
		inv.setItem(5, glass2);
		inv.setItem(6, glass2);
		inv.setItem(7, glass2);
		inv.setItem(8, glass2);
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		// A player released with invclose is still frozen but in allowinv, so the closed inventory
		// stays closed.
		if (frozen.containsKey(p.getName()) && !allowinv.contains(p.getName())) {
			// The reopen waits one tick so that it runs after the close has finished.
			if (e.getInventory().equals(inv)) {
				// Reopen the freeze inventory so a frozen player cannot close it
				new BukkitRunnable() {
					public void run() {
						p.openInventory(inv);
					}
				}.runTaskLater(this, 1);
			}
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// Runs on the chat thread; the concurrent map lets these reads happen alongside command
		// changes on the main thread.
		if (frozen.containsKey(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
		
		// Removing every frozen player from the recipients means frozen players see no one else's
		// chat.
		for (String r : frozen.keySet()) {
			e.getRecipients().remove(Bukkit.getPlayer(r));
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (frozen.containsKey(p.getName())) {
			// The from location also holds yaw and pitch, so turning the head is reverted as well
			// as walking.
			e.setTo(e.getFrom());
		}
	}
	
	/**
	 * A single method handles sff, invclose, freeze and ss, and it always returns true, so Bukkit
	 * never prints a usage message of its own. Argument counts other than those handled below get
	 * no reply; for example, "/sff a b" does nothing.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		if (cmd.getName().equalsIgnoreCase("sff")) {
			if (args.length == 0) {
				if (sender.hasPermission("snowflake.help")) {
					sender.sendMessage("§7§m-------- §3SnowflakeFreeze§7§m --------");
					sender.sendMessage("§3/sff reload§f - Reloads all configs!");
					sender.sendMessage("§3/ss §7[Player]§f - Freezes the specified player!");
					sender.sendMessage("§3/ss §7[Player] <parameters>§f - Freezes the specified player with selected parameter!");
					sender.sendMessage("§3/freeze §7[Player]§f - Freezes the specified player!");
					sender.sendMessage("§3/freeze §7[Player] <parameters>§f - Freezes the specified player with selected parameter!");
					sender.sendMessage("§3/invclose §7[Player]§f - Closes the freeze inventory of a frozen player!");
					sender.sendMessage("§7§m-------- §3Parameters§7§m --------");
					sender.sendMessage("§3-c §f- Freezes the player and displays message in chat.");
					sender.sendMessage("§3-i §f- Freezes the player and opens an inventory with a message.");
				} else {
					sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
				}
			}
			// Any single argument other than "reload", whatever its case, gets the generic
			// unknown-command reply.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("snowflake.reload")) {
						reloadFreeze();
						reloadUnfreeze();
						reloadInv();
						sender.sendMessage("§f[§3SnowFlake§f]§7Config(s) have been §asuccesfully reloaded");
					} else {
						sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
					}
				} else {
					sender.sendMessage("Unknown command. Type \"/help\" for help.");
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("invclose")) {
			if (sender.hasPermission("snowflake.admin")) {
				if (args.length == 0) {
					sender.sendMessage("§cUsage: /"+cmd.getName()+" [target player]");
				}
				// The name goes into allowinv before the close, so when onClose fires it finds the
				// name and does not reopen the inventory. The target does not need to be frozen.
				if (args.length == 1) {
					Player p = Bukkit.getPlayer(args[0]);
					if (p != null) {
						allowinv.add(p.getName());
						p.getOpenInventory().close();
						sender.sendMessage("§f[§3SnowFlake§f]§7You have close the inventory of§b "+p.getName());
					} else {
						sender.sendMessage("§f[§3SnowFlake§f]§cPlayer not found!");
					}
				}
			} else {
				sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("freeze") || cmd.getName().equalsIgnoreCase("ss")) {
			if (sender.hasPermission("snowflake.admin")) {
				if (args.length == 0) {
					sender.sendMessage("§cUsage: /"+cmd.getName()+" [target player] <parameters>");
				}
				
				// With one argument the command toggles. A frozen player, however they were
				// frozen, is unfrozen, and anyone else is frozen with the repeating chat message.
				if (args.length == 1) {
					Player p = Bukkit.getPlayer(args[0]);
					if (p != null) {
						if (frozen.containsKey(p.getName())) {
							if (allowinv.contains(p.getName())) {
								allowinv.remove(p.getName());
							}
							// The close runs a tick later, and by then the entry has been removed
							// below, so onClose sees an unfrozen player and does not reopen the
							// inventory.
							new BukkitRunnable() {
								public void run() {
									p.getOpenInventory().close();
								}
							}.runTaskLater(this, 1);
							// Push older chat lines out of view
							for (int i = 0; i < 100; i++) {
								p.sendMessage("        ");
							}
							// unescapeJava turns escapes written in the YAML, such as \n, into
							// real characters before the colour codes are translated.
							for (int i = 0; i < unfreezeConfig.getStringList("unfreeze-message").size(); i++) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', StringEscapeUtils.unescapeJava(unfreezeConfig.getStringList("unfreeze-message").get(i))));
							}
							frozen.remove(p.getName());
							sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been unfrozen!");
						} else {
							// The freezer's name is kept so onLeave can notify them if the frozen
							// player quits. A new String marks this freeze for the task below.
							String by = new String(sender.getName());
							frozen.put(p.getName(), by);
							// Repeat the freeze message until the player is unfrozen
							new BukkitRunnable() {
								public void run() {
									// Unfreezing, quitting or a new freeze changes the entry, and the task
									// then cancels itself on its next run.
									if (frozen.get(p.getName()) == by) {
										// This task first runs 10 ticks after the freeze and then
										// every 10 ticks. Each run pushes earlier chat away with
										// 100 blank lines and resends the message, so the text
										// stays on screen.
										for (int i = 0; i < 100; i++) {
											p.sendMessage("        ");
										}
										for (int i = 0; i < freezeConfig.getStringList("freeze-message").size(); i++) {
											p.sendMessage(ChatColor.translateAlternateColorCodes('&', StringEscapeUtils.unescapeJava(freezeConfig.getStringList("freeze-message").get(i))));
										}
									} else {
										this.cancel();
									}
								}
							}.runTaskTimer(this, 10, 10);
							sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been frozen!");
						}
					} else {
						sender.sendMessage("§f[§3SnowFlake§f]§cPlayer not found!");
					}
				}
				
				// The flag is checked before the target is looked up, so a bad flag such as "-x"
				// gets the parameter error even when the player does not exist.
				if (args.length == 2) {
					if (!args[1].equalsIgnoreCase("-c") && !args[1].equalsIgnoreCase("-i")) {
						sender.sendMessage("§f[§3SnowFlake§f]§cInvalid parameters! Valid parameters are: -c, -i");
						return true;
					}
					// Refills the shared inventory from the current config for both flags, even
					// though only -i opens it.
					loadInventory();
					Player p = Bukkit.getPlayer(args[0]);
					if (p != null) {
						// The -c path toggles the same way but sends the message only once, starts
						// no repeating task and opens no inventory.
						if (args[1].equalsIgnoreCase("-c")) {
							if (frozen.containsKey(p.getName())) {
								for (int i = 0; i < 100; i++) {
									p.sendMessage("        ");
								}
								for (int i = 0; i < unfreezeConfig.getStringList("unfreeze-message").size(); i++) {
									p.sendMessage(ChatColor.translateAlternateColorCodes('&',StringEscapeUtils.unescapeJava(unfreezeConfig.getStringList("unfreeze-message").get(i))));
								}
								frozen.remove(p.getName());
								sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been unfrozen!");
							} else {
								// The sender is stored so that onLeave knows whom to notify if
								// this player quits while frozen.
								frozen.put(p.getName(), sender.getName());
								for (int i = 0; i < 100; i++) {
									p.sendMessage("        ");
								}
								for (int i = 0; i < freezeConfig.getStringList("freeze-message").size(); i++) {
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', StringEscapeUtils.unescapeJava(freezeConfig.getStringList("freeze-message").get(i))));
								}
								sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been frozen using the parameter§b -c");
							}
						}
						// The -i path toggles as well; unfreezing closes the inventory a tick
						// later, in the same order as the one-argument path.
						if (args[1].equalsIgnoreCase("-i")) {
							if (frozen.containsKey(p.getName())) {
								if (allowinv.contains(p.getName())) {
									allowinv.remove(p.getName());
								}
								new BukkitRunnable() {
									public void run() {
										p.getOpenInventory().close();
									}
								}.runTaskLater(this, 1);
								for (int i = 0; i < 100; i++) {
									p.sendMessage("        ");
								}
								for (int i = 0; i < unfreezeConfig.getStringList("unfreeze-message").size(); i++) {
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', StringEscapeUtils.unescapeJava(unfreezeConfig.getStringList("unfreeze-message").get(i))));
								}
								frozen.remove(p.getName());
								sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been unfrozen!");
							} else {
								frozen.put(p.getName(), sender.getName());
								// Clears any earlier invclose release, so that from now on onClose
								// keeps reopening the inventory.
								allowinv.remove(p.getName());
								for (int i = 0; i < 100; i++) {
									p.sendMessage("        ");
								}
								for (int i = 0; i < freezeConfig.getStringList("freeze-message").size(); i++) {
									p.sendMessage(ChatColor.translateAlternateColorCodes('&',StringEscapeUtils.unescapeJava(freezeConfig.getStringList("freeze-message").get(i))));
								}
								// The inventory opens after the chat message, so the message is
								// already in the chat when the screen appears.
								p.openInventory(inv);
								sender.sendMessage("§f[§3SnowFlake§f]§b"+p.getName()+" §7has been frozen using the parameter§b -i");
							}
						}
					} else {
						sender.sendMessage("§f[§3SnowFlake§f]§cPlayer not found!");
					}
				}
			} else {
				sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
			}
		}
		return true;
	}

}
