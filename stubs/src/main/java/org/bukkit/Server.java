// Stand-in (stubs/) for the game server: its players, plug-in, commands, events and scheduler. A subclass in
// org.bukkit.craftbukkit.VERSION names the game version, as the real server's package does.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Scheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A class here, unlike Bukkit's Server interface, and it also runs the game. start must come
 * first, since it sets the folder and output, reads players.yml and registers itself with Bukkit.
 * loadPlugin then loads and enables the single plug-in named by plugin.yml, and stop makes
 * everyone quit, runs pending tasks, then disables the plug-in and cancels its tasks. join and
 * quit fire the player events and rewrite players.yml each time. Commands go only to that plug-in,
 * looked up by lower-case name, with the line split on runs of spaces. getBukkitVersion reads the
 * subclass's package, so v1_12_R1 gives 1.12-R0.1-SNAPSHOT. createInventory ignores its owner.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Scheduler scheduler = new Scheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    /** Every player who ever joined, by lower-case name; they stay in players.yml. */
    private final Map<String, Player> known = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private File folder;
    private PrintStream out;
    private JavaPlugin plugin;

    /**
     * Reads the known players, and writes the bStats switch turned off unless the owner set it.
     */
    public void start(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        File bStats = new File(folder, "plugins/bStats/config.yml");
        if (!bStats.exists()) {
            bStats.getParentFile().mkdirs();
            java.nio.file.Files.writeString(bStats.toPath(), "enabled: false\n");
        }
        YamlConfiguration players = YamlConfiguration.loadConfiguration(new File(folder, "players.yml"));
        for (String name : players.getKeys(false)) {
            ConfigurationSection record = players.getConfigurationSection(name);
            Player player = new Player(name, UUID.fromString(record.getString("uuid")));
            player.setPlayed(record.getLong("firstPlayed"), record.getLong("lastPlayed"));
            known.put(name.toLowerCase(Locale.ROOT), player);
        }
        Bukkit.setServer(this);
    }

    public void loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(jar + " has no plugin.yml");
        }
        PluginDescriptionFile description = new PluginDescriptionFile(new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()), loader);
        print("server", "Enabling " + description.getName() + " v" + description.getVersion() + " on " + getBukkitVersion());
        plugin.setEnabled(true);
    }

    /**
     * Every player quits, then the plug-in is disabled and its tasks cancelled.
     */
    public void stop() {
        for (Player player : new ArrayList<>(online)) {
            quit(player);
        }
        scheduler.runPending();
        if (plugin != null) {
            plugin.setEnabled(false);
            scheduler.cancelAll();
        }
        pluginManager.clear();
    }

    public void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    /** "org.bukkit.craftbukkit.v1_12_R1" gives "1.12-R0.1-SNAPSHOT". */
    public String getBukkitVersion() {
        return "1." + getClass().getPackage().getName().split("_")[1] + "-R0.1-SNAPSHOT";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online);
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : online) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayerExact(String name) {
        Player player = known.get(name.toLowerCase(Locale.ROOT));
        return online.contains(player) ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = known.get(name.toLowerCase(Locale.ROOT));
        return player != null ? player : new OfflinePlayer(name, null);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : known.values()) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return new OfflinePlayer(null, uuid);
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return known.values().toArray(new OfflinePlayer[0]);
    }

    public Player join(String name) throws IOException {
        Player player = known.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name, null));
        if (online.contains(player)) {
            return player;
        }
        long now = System.currentTimeMillis();
        player.setPlayed(player.hasPlayedBefore() ? player.getFirstPlayed() : now, now);
        online.add(player);
        savePlayers();
        print("server", player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        player.setPlayed(player.getFirstPlayed(), System.currentTimeMillis());
        print("server", player.getName() + " left the game");
        try {
            savePlayers();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void savePlayers() throws IOException {
        YamlConfiguration players = new YamlConfiguration();
        for (Player player : known.values()) {
            players.set(player.getName() + ".uuid", player.getUniqueId().toString());
            players.set(player.getName() + ".firstPlayed", player.getFirstPlayed());
            players.set(player.getName() + ".lastPlayed", player.getLastPlayed());
        }
        players.save(new File(folder, "players.yml"));
    }

    private PluginCommand command(CommandSender sender, String name) {
        PluginCommand command = plugin == null ? null : plugin.getCommand(name.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
        return command;
    }

    /**
     * Runs "name arg arg ..." as the sender typed it; an executor that throws is reported to the sender.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = command(sender, words[0]);
        if (command == null || command.getExecutor() == null) {
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The suggestions for the last word of "name arg ..."; an empty last word stands after a trailing space.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = command(sender, words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return new ArrayList<>();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
