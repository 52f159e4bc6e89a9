// Stand-in (stubs/) for the game server's API: a known player; their messages and sounds print on the console.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player extends OfflinePlayer implements HumanEntity {
    /** Each node a player was given, true when granted, false when a permission plug-in denies it. */
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Inventory inventory = new Inventory(36, "Inventory");
    private boolean op;
    private InventoryView openView;

    public Player(String name, UUID uuid) {
        super(name, uuid);
    }

    @Override
    public void sendMessage(String message) {
        // Messages print on the console with colors stripped, instead of reaching a game client.
        Bukkit.getServer().print(getName(), ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name, op);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        for (Map.Entry<String, Boolean> node : permissions.entrySet()) {
            set.add(new PermissionAttachmentInfo(node.getKey(), node.getValue()));
        }
        return set;
    }

    public Location getLocation() {
        // Each call gives a new default location, not the spot where the player stands as in the
        // game server.
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(getName(), "sound " + sound);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Closes the inventory open now (its close event fires), then opens this one and fires the open event.
     */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        openView = new InventoryView(this, inv);
        Bukkit.getServer().print(getName(), "opened '" + ChatColor.stripColor(inv.getTitle()) + "'");
        // The open event's outcome is not checked here, while in the game server a cancelled open
        // leaves the inventory closed.
        Bukkit.getServer().getPluginManager().callEvent(new InventoryOpenEvent(openView));
        return openView;
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        openView = null;
        Bukkit.getServer().print(getName(), "closed '" + ChatColor.stripColor(view.getTitle()) + "'");
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
    }
}
