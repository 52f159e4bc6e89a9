/*
 * Keeps every loaded vault as a set of page inventories and routes inventory events to the handler
 * that owns them. An open request turns the name into a UUID. It is refused while that vault is
 * being saved. Otherwise it either opens cached pages or queues the requester in waitOpen and asks
 * EnderSaveFiles to load the data. setData builds the pages from loaded items, and openWait then
 * opens them for each queued requester. saveInv, removeInstance and clearVault drop a vault from
 * both maps, so the next open loads it again.
 */
package com.velvonor.EnderChestVault.Managers;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Files.EnderSaveFiles;
import com.velvonor.EnderChestVault.Objects.EnderChestInv;
import com.velvonor.EnderChestVault.Objects.InventoryHandler;
import com.velvonor.EnderChestVault.Objects.PageAndSlot;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GUIManager {

    /**
     * Every page inventory of a vault maps to the same handler, so one handler appears under
     * several keys.
     */
    private final HashMap<Inventory, InventoryHandler> activeInventories;
    /**
     * Vault owner UUID to that vault's first page; an entry here means the vault is loaded.
     */
    private final HashMap<UUID, Inventory> targetCache;
    /**
     * Lowercased player name to UUID, so name lookups ignore case.
     */
    private final HashMap<String, UUID> offlinePlayers;
    /**
     * Vault owner UUID to the players waiting for that vault's data to finish loading.
     */
    private final HashMap<UUID, HashSet<UUID>> waitOpen;
  
    private EnderSaveFiles files;

    public GUIManager(EnderSaveFiles files) {
        this.activeInventories = new HashMap<>();
        this.targetCache = new HashMap<>();
        this.waitOpen = new HashMap<>();
        this.offlinePlayers = new HashMap<>();

        this.files = files;
        this.files.setManager(this);
        // Built once at startup. Players who join later are added through addOfflinePlayer. A
        // record with no known name is skipped.
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            if (player.getName() != null) {
                this.offlinePlayers.put(player.getName().toLowerCase(), player.getUniqueId());
            }
        }
    }

    public void openInventory(Player player, String target) {
        UUID playerId = player.getUniqueId();

        // A player already queued for any vault is ignored until that queue is served, so repeated
        // requests do not stack.
        if (waitOpen.values().stream().anyMatch(list -> list.contains(playerId))) {
            return;
        }

        UUID uuid = offlinePlayers.get(target.toLowerCase());

        if (uuid == null) {
            player.sendMessage(ConfigSettings.getPlayerDoesNotExist(target));
            return;
        }

        // Opening is refused while the vault is flagged as being saved, so its pages are not shown
        // while they are written.
        if (files.getCurrentlyModifying().contains(uuid)) {
            player.sendMessage(ConfigSettings.getCannotOpen());
            return;
        }

        // A load for this vault is already running, so the requester only joins its queue and
        // openWait opens for them later.
        if (files.getCurrentlyRetrieving().contains(uuid)) {
            HashSet<UUID> uuids = waitOpen.get(uuid);
            if (uuids == null) {
                waitOpen.put(uuid, uuids = new HashSet<>());
            }
            uuids.add(playerId);
            return;
        }

        Inventory inv = targetCache.get(uuid);

        // Not loaded yet: start a new queue holding this requester and begin loading.
        if (inv == null) {
            waitOpen.put(uuid, new HashSet<>(Set.of(playerId)));
            files.retrieveItems(uuid, target);
            return;
        }
        ((EnderChestInv) activeInventories.get(inv)).openInv(player);
    }

    /**
     * Builds one inventory per page, titled with the 1-based page number, and registers all of
     * them under one new EnderChestInv. pages must be at least 1, since invs.get(0) is read and
     * throws IndexOutOfBoundsException on an empty list.
     */
    public void setData(UUID uuid, String name, HashMap<PageAndSlot, ItemStack> items, int pages) {
        List<Inventory> invs = new LinkedList<>();
        int size = ConfigSettings.getSize();

        for (int i = 0; i < pages; i++) {
            invs.add(Bukkit.createInventory(null, size, ConfigSettings.getInventoryTitle(name, String.valueOf(i + 1))));
        }

        InventoryHandler handler = new EnderChestInv(uuid, invs, items);
        targetCache.put(uuid, invs.get(0));

        invs.forEach(in -> activeInventories.put(in, handler));
    }

    /**
     * Serves a vault's queue once its data is loaded by calling openInventory again for each
     * waiting player who is still online, then drops the queue.
     */
    public void openWait(UUID uuid, String target) {
        HashSet<UUID> toOpen = waitOpen.get(uuid);
        if (toOpen == null) {
            return;
        }
        Iterator<UUID> it = toOpen.iterator();
        while (it.hasNext()) {
            UUID playerId = it.next();
            Player player = Bukkit.getPlayer(playerId);
            // The player is taken out of the set before openInventory, which would otherwise stop
            // at its first check because the player is still queued.
            it.remove();
            if (player == null) {
                continue;
            }
            openInventory(player, target);
        }
        waitOpen.remove(uuid);
    }

    /**
     * Flags the vault as being modified, which makes openInventory refuse it. When a handler is
     * given, it ejects the viewers and unregisters the pages. It then stores the new page count
     * and starts an asynchronous save. With e null, only the page count and save steps run.
     */
    public void saveInv(UUID uuid, EnderChestInv e, int pages) {
        files.getCurrentlyModifying().add(uuid);
        if (e != null) {
            e.forceClose();
            removeInstance(e);
        }
        SomeUtils.getPages().put(uuid, pages);
        files.saveIndividualFileAsync(uuid, e, pages);
    }

    /**
     * Matches the handler by identity. Keys are collected first, so the map is not changed while
     * its key set is being streamed.
     */
    public void removeInstance(EnderChestInv handler) {
        targetCache.remove(handler.getTarget());

        Set<Inventory> toRemove = activeInventories.keySet().stream()
                .filter(candidate -> activeInventories.get(candidate) == handler)
                .collect(Collectors.toSet());
        toRemove.forEach(stale -> activeInventories.remove(stale));
    }

    /**
     * Drops the vault's queue and loaded pages, ejecting any viewers, then deletes its file. The
     * name is matched case-insensitively, as in openInventory.
     */
    public void clearVault(CommandSender sender, String target) {
        UUID uuid = offlinePlayers.get(target != null ? target.toLowerCase() : null);
        waitOpen.remove(uuid);
        Inventory inv = targetCache.get(uuid);
        if (inv != null) {
            InventoryHandler handler = activeInventories.get(inv);
            if (handler != null) {
                handler.forceClose();
                removeInstance((EnderChestInv) handler);
            }
        }
        this.files.removeFile(uuid);
    }

    public void handleClick(InventoryClickEvent ev) {
        Inventory inv = ev.getInventory();
        // Only inventories of the configured size can be vault pages, so others skip the map
        // lookup.
        if (inv.getSize() != ConfigSettings.getSize()) {
            return;
        }
        InventoryHandler handler = activeInventories.get(inv);
        if (handler != null) {
            handler.onClick(ev);
        }
    }

    /**
     * Same size filter and lookup as handleClick, routed to onOpen; handleClose below does the
     * same for onClose.
     */
    public void handleOpen(InventoryOpenEvent ev) {
        Inventory inv = ev.getInventory();
        if (inv.getSize() != ConfigSettings.getSize()) {
            return;
        }
        InventoryHandler handler = activeInventories.get(inv);
        if (handler != null) {
            handler.onOpen(ev);
        }
    }

    public void handleClose(InventoryCloseEvent ev) {
        Inventory inv = ev.getInventory();
        if (inv.getSize() != ConfigSettings.getSize()) {
            return;
        }
        InventoryHandler handler = activeInventories.get(inv);
        if (handler != null) {
            handler.onClose(ev);
        }
    }

    /**
     * A renamed player gets a second entry, and the old name still maps to the same UUID.
     */
    public void addOfflinePlayer(Player player) {
        this.offlinePlayers.put(player.getName().toLowerCase(), player.getUniqueId());

    }

    /**
     * These getters return the live maps, so changes made by callers act on this manager directly.
     */
    public Map<Inventory, InventoryHandler> getActiveInventories() {
        return activeInventories;
    }

    public Map<UUID, Inventory> getTargetCache() {
        return targetCache;
    }

    public Map<UUID, HashSet<UUID>> getWaitOpen() {
        return waitOpen;
    }

    public HashMap<String, UUID> getOfflinePlayers() {
        return offlinePlayers;
    }
}
