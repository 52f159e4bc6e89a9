// Stand-in (stubs/) for the game server's console: loads one plug-in jar and reads lines until EOF or "stop".
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike the game server's Main, which starts a full server from command-line options, this class
 * loads one plug-in and drives it from scripted console lines.
 */
public final class Main {
    private static final String VERBS = " tab rightclick click put close show ";

    private Main() {
    }

    /** java -jar server.jar PLUGIN_JAR [VERSION, e.g. v1_12_R1, or '' for a newer server]; the server folder is ./server. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar server.jar PLUGIN_JAR [v1_8_R1 .. v1_13_R2 | v1_16_R3 | '']");
            System.exit(2);
        }
        run(new File("server"), new File(args[0]), args.length > 1 ? args[1] : "v1_16_R3",
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    public static void run(File folder, File pluginJar, String version, BufferedReader in, PrintStream out) throws Exception {
        Server server = (Server) Class.forName("org.bukkit.craftbukkit." + (version.isEmpty() ? "" : version + ".") + "CraftServer").getDeclaredConstructor().newInstance();
        server.start(folder, out);
        server.loadPlugin(pluginJar);
        server.getScheduler().runPending();
        // Pending tasks run after every line, whether it was handled or failed. An argument, state
        // or index error only prints a message, and the script goes on.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(server, line.stripLeading());
            } catch (IllegalArgumentException | IllegalStateException | ArrayIndexOutOfBoundsException e) {
                server.print("server", "cannot do '" + line.trim() + "': " + e.getMessage());
            }
            server.getScheduler().runPending();
        }
        server.stop();
    }

    private static void handle(Server server, String line) throws Exception {
        String[] w = line.trim().split(" +");
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        switch (w[0]) {
            case "tick":
                server.getScheduler().tick(Long.parseLong(w[1]));
                return;
            case "join":
                server.join(w[1]);
                return;
            case "quit":
                server.quit(player(server, w[1]));
                return;
            case "op":
            case "perm":
                if (!(server.getOfflinePlayer(w[1]) instanceof Player)) {
                    throw new IllegalArgumentException(w[1] + " has never joined");
                }
                Player known = (Player) server.getOfflinePlayer(w[1]);
                if (w[0].equals("op")) {
                    known.setOp(true);
                } else {
                    known.addPermission(w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
                }
                return;
            default:
                break;
        }
        // "name: text" runs the text as that player's command, and "name verb ..." with a verb
        // from VERBS acts as that player. Any other line is a console command, with a leading
        // slash dropped.
        if (w[0].endsWith(":")) {
            server.dispatchCommand(player(server, w[0].substring(0, w[0].length() - 1)), line.substring(w[0].length()).trim().replaceFirst("^/", ""));
        } else if (w.length > 1 && VERBS.contains(" " + w[1] + " ")) {
            act(server, player(server, w[0]), w, line);
        } else {
            server.dispatchCommand(server.getConsoleSender(), line.replaceFirst("^/", ""));
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static void act(Server server, Player player, String[] w, String line) {
        InventoryView view = player.getOpenInventory();
        switch (w[1]) {
            case "tab":
                String typed = line.substring(line.indexOf(" tab ") + 5).replaceFirst("^/", "");
                server.print(player.getName(), "tab: " + String.join(", ", server.tabComplete(player, typed)));
                return;
            case "rightclick":
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(Material.valueOf(w[2]))));
                return;
            case "close":
                player.closeInventory();
                return;
            default:
                break;
        }
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        if (w[1].equals("show")) {
            server.print(player.getName(), "view '" + org.bukkit.ChatColor.stripColor(view.getTitle()) + "'");
            // Runs of equal stacks print as one line, "first-last: item".
            ItemStack[] items = view.getTopInventory().getContents();
            for (int i = 0, j; i < items.length; i = j) {
                for (j = i + 1; j < items.length && items[i] != null && items[i].equals(items[j]); j++) {
                }
                if (items[i] != null) {
                    server.print(player.getName(), "  " + i + (j - 1 > i ? "-" + (j - 1) : "") + ": " + org.bukkit.ChatColor.stripColor(items[i].toString()));
                }
            }
            return;
        }
        int slot = Integer.parseInt(w[2]);
        InventoryClickEvent click = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(click);
        // If the click is cancelled, or a listener closed or replaced the view, the slot stays as
        // it is. Otherwise the old item goes to the player's inventory.
        if (click.isCancelled() || player.getOpenInventory() != view) {
            return;
        }
        ItemStack current = view.getTopInventory().getItem(slot);
        if (current != null) {
            player.getInventory().addItem(current);
        }
        view.getTopInventory().setItem(slot, w[1].equals("put") ? new ItemStack(Material.valueOf(w[3]), Integer.parseInt(w[4])) : null);
    }
}
