// Stand-in for the CraftBukkit 1.8.8 server, not the server itself, and the start: it loads a
// plug-in jar as the server does and runs it from the lines typed on standard input.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, CommandSender {
	final File root;
	final PrintStream out;
	final Map<String, CraftPlayer> players = new TreeMap<String, CraftPlayer>(String.CASE_INSENSITIVE_ORDER);
	final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	public final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	public long tick;
	Set<String> commands;
	JavaPlugin plugin;
	String last;
	int repeats;
	
	// Data folders lie under root; what happens is printed to out.
	public CraftServer(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}
	
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			server.line(line);
		}
	}
	
	// Loads the plug-in as the server does: plugin.yml from the jar, then its main class, then onEnable.
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		commands = ((Map<String, Object>) yml.get("commands")).keySet();
		JavaPlugin.prepare(loader, new File(root, "plugins/"+yml.get("name")));
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		plugin.onEnable();
		flush();
	}
	
	// Carries out one typed line, of those the README lists.
	public void line(String line) {
		String[] w = line.trim().split(" +");
		if (w[0].isEmpty()) {return;}
		try {
			if (w[0].equals("tick")) {
				for (int i = Integer.parseInt(w[1]); i > 0; i--) {
					tick++;
					for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
						if (!task.tick(tick)) {tasks.remove(task);}
					}
				}
			} else if (w[1].equals("join")) {
				players.put(w[0], new CraftPlayer(this, w[0]));
				print(w[0]+" joined");
			} else {
				CommandSender sender = w[0].equalsIgnoreCase("console") ? this : players.get(w[0]);
				String[] args = Arrays.copyOfRange(w, 2, w.length);
				if (sender == null) {
					print(w[0]+" is not online");
				} else if (w[1].startsWith("/")) {
					String label = w[1].substring(1);
					if (commands.contains(label.toLowerCase())) {
						plugin.onCommand(sender, new Command(label.toLowerCase()), label, args);
					} else {
						sender.sendMessage("Unknown command. Type \"/help\" for help.");
					}
				} else {
					act((CraftPlayer) sender, w[1], args);
				}
			}
		} catch (Exception e) {
			print("error: "+e);
		}
		flush();
	}
	
	void act(CraftPlayer p, String action, String[] args) {
		String name = p.getName();
		switch (action) {
		case "op":
			p.op = true;
			print(name+" is op");
			break;
		case "move":
			double[] at = Arrays.stream(args).mapToDouble(Double::parseDouble).toArray();
			PlayerMoveEvent move = new PlayerMoveEvent(p, p.location, new Location(at[0], at[1], at[2], (float) at[3], (float) at[4]));
			if (!call(move)) {p.location = move.getTo();}
			print(name+" is at "+p.location);
			break;
		case "chat":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(p, new LinkedHashSet<Player>(players.values()));
			if (call(chat)) {
				print(name+"'s chat is cancelled");
			} else {
				for (Player r : chat.getRecipients()) {r.sendMessage("<"+name+"> "+String.join(" ", args));}
			}
			break;
		case "hurt":
			print(name+(call(new EntityDamageEvent(p)) ? " takes no damage" : " takes damage"));
			break;
		case "click":
			print(name+"'s click on slot "+args[0]+(call(new InventoryClickEvent(p.view)) ? " is cancelled" : " happened"));
			break;
		case "close":
			p.view.close();
			break;
		case "quit":
			call(new PlayerQuitEvent(p));
			players.remove(name);
			print(name+" left");
			break;
		default:
			print("unknown action "+action);
		}
	}
	
	// Hands the event to each handler that takes it; true when one cancelled it.
	public boolean call(Event event) {
		for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
			if (h.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					h.getKey().invoke(h.getValue(), event);
				} catch (ReflectiveOperationException e) {
					print("Could not pass event "+event.getClass().getSimpleName()+": "+e.getCause());
				}
			}
		}
		// Bukkit's callEvent returns nothing, so callers there read isCancelled themselves.
		return event.isCancelled();
	}
	
	// Prints a line; a line repeated at once is printed once with its count.
	public void print(String line) {
		if (line.equals(last)) {
			repeats++;
			return;
		}
		flush();
		last = line;
		repeats = 1;
	}
	
	void flush() {
		if (last != null) {out.println(repeats > 1 ? last+" (x"+repeats+")" : last);}
		last = null;
	}
	
	public void registerEvents(Listener listener, Plugin plugin) {
		// Ignores the plugin and keeps registration order, unlike Bukkit, which orders handlers by
		// priority.
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {handlers.put(m, listener);}
		}
	}
	
	public PluginManager getPluginManager() {
		return this;
	}
	
	public Player getPlayer(String name) {
		// Matches only the exact name, ignoring case, unlike Bukkit, which also accepts a name
		// prefix.
		return players.get(name);
	}
	
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// Accepts any size and drops the owner, unlike CraftBukkit, which rejects a size that is
		// not a multiple of 9.
		return new CraftInventory(size, title);
	}
	
	public void sendMessage(String message) {
		print("CONSOLE: "+message);
	}
	
	public String getName() {
		return "CONSOLE";
	}
	
	public boolean hasPermission(String name) {
		return true;
	}
}
