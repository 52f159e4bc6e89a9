package com.velvonor.EnderChestVault.Manager;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Objs.PlayerVault;
import com.velvonor.EnderChestVault.Objs.VaultItem;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.Util.PermsUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Vault views have 54 slots: 0-44 hold stored items, 45-53 are the control row.
 */
public class InventoryManager {
    private ECV main;
    private Inventory enterInventory;
    /**
     * A null value means the vault is still loading; a PlayerVault means it is open. Page switches
     * read it off the main thread, so it is synchronized.
     */
    private Map<UUID, PlayerVault> openVaults;
    /**
     * Also cleared by removeSwitchingPage.
     */
    private HashSet<UUID> switchingPage; //Vault owners whose vault is currently switching to the next/previous page

    public InventoryManager(ECV main) {
        this.main = main;
        createEnterInventory();
        openVaults = Collections.synchronizedMap(new HashMap<>());
        switchingPage = new HashSet<>();
    }

    private void createEnterInventory() {
        // 45 slots, all filler except the enter item in the centre slot 22.
        enterInventory = Bukkit.getServer().createInventory(null, 45, ConfigSettings.getEnterInventoryName());
        for (int i = 0; i < 45; i++) {
            enterInventory.setItem(i, ItemUt.getFillerItem());
        }
        enterInventory.setItem(22, ItemUt.getEnterItem());
    }

    public Inventory getEnterInventory() {
        return enterInventory;
    }

    /**
     * Runs on the main thread after loading. With fewer than 1 page the opener is told and no
     * PlayerVault is stored.
     */
    public void openPlayerVault(HashSet<VaultItem> items, Player opener, UUID target, String name) {
        PlayerVault pv = new PlayerVault(PermsUt.getMaximumPages(main, target, Bukkit.getPlayer(target)), items);
        if (pv.getMaximumPages() < 1) {
            if (opener.getUniqueId().equals(target)) {
                opener.sendMessage(ConfigSettings.getNotOwnPages());
            } else {
                opener.sendMessage(ConfigSettings.getNotOwnPagesOther(name));
            }
            openVaults.remove(target);
            return;
        }
        openVaults.put(target, pv);
        ItemStack filler = ItemUt.getFillerItem(main, target);
        // The page is built off the main thread and opened on it.
        Bukkit.getServer().getScheduler().runTaskAsynchronously(main, () ->
                openEnderInventory(pv.getItems(), pv.getMaximumPages(), pv.getCurrentOpenPage(), opener, filler));
    }

    private void openEnderInventory(ItemStack[] content, Player player, int page) {
        Inventory inv = Bukkit.getServer().createInventory(null, 54, ConfigSettings.getEnderInventoryName(page));
        inv.setContents(content);
        player.openInventory(inv);
    }
    /**
     * Pages start at 1. For page 1 of 3 only next is shown at 50; for page 3 of 3 only previous at
     * 48.
     */
    private void openEnderInventory(HashSet<VaultItem> items, int maxPages, int page, Player player, ItemStack filler) {
        ItemStack[] content = new ItemStack[54];
        // Filler goes in first so the buttons can overwrite 48 and 50. Slot 53 always keeps the
        // filler.
        for (int i = 45; i < 54; i++) {
            content[i] = filler;
        }
        if (page > 1) {
            content[48] = ItemUt.getPreviousPageItem();
        }
        if (page < maxPages) {
            content[50] = ItemUt.getNextPageItem();
        }
        // Items saved by updateInventory only use slots 0-44, so they never cover the control row.
        synchronized (items) {
            for (VaultItem item : items) {
                if (item.getPage() != page) {
                    continue;
                }
                content[item.getSlot()] = item.getItem();
            }
        }
        Bukkit.getScheduler().runTask(main, () -> openEnderInventory(content, player, page));
    }

    /**
     * True only while a page switch is running for this owner.
     */
    public boolean isSwitchingPage(UUID uuid) {
        return switchingPage.contains(uuid);
    }

    /**
     * Returns the owner UUID, or null when the inventory is not a vault page.
     */
    public UUID getVaultOwner(Inventory inv, String title) {
        if (inv == null || inv.getSize() < 54 || title.equals(ConfigSettings.getEnterInventoryName())) {
            return null;
        }
        ItemStack item = inv.getItem(53);
        if (item == null) {
            return null;
        }
        String s = main.getVersion().retrieveMark(item, "ECVOwner");
        if (s == null) {
            return null;
        }
        return ItemUt.uuidFromString(s);
    }

    public void removeSwitchingPage(UUID uuid) {
        switchingPage.remove(uuid);
    }

    /**
     * The null value reserves the owner while items load.
     */
    public void setPlayerTempVault(UUID uuid) {
        openVaults.put(uuid, null);
    }

    public boolean hasTempVault(UUID uuid) {
        return openVaults.containsKey(uuid);
    }

    public PlayerVault getPlayerVault(UUID uuid) {
        return openVaults.get(uuid);
    }

    public void removeVault(UUID uuid) {
        openVaults.remove(uuid);
    }

    /**
     * A second switch for the same owner is ignored until removeSwitchingPage clears it.
     */
    public void movePage(Inventory inv, Player opener, UUID target, boolean next) {
        if (inv == null || switchingPage.contains(target)) {
            return;
        }
        // Marked before closing, so anything checking isSwitchingPage during the resulting close
        // sees a switch in progress.
        switchingPage.add(target);
        opener.closeInventory();
        // Contents are copied on the main thread. The asynchronous task only works on this array.
        ItemStack[] cont = inv.getContents();
        ItemStack filler = ItemUt.getFillerItem(main, target);
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> movePageAs(target, cont, opener, next, filler));
    }

    private void movePageAs(UUID uuid, ItemStack[] cont, Player player, boolean next, ItemStack filler) {
        PlayerVault pv = getPlayerVault(uuid);
        // If the vault was removed meanwhile, nothing reopens.
        if (pv == null) {
            return;
        }
        // Save the current page before moving the page index, or the edits would land on the new
        // page.
        updateInventory(pv, cont);
        pv.setCurrentOpenPage(next);
        openEnderInventory(pv.getItems(), pv.getMaximumPages(), pv.getCurrentOpenPage(), player, filler);
    }

    /**
     * Replaces every stored item of the current page with slots 0-44 of content. Null and air
     * slots are dropped, so an empty page leaves no entries. Page switches and saves run on
     * async tasks, so the items are changed and read under their own lock.
     */
    public void updateInventory(PlayerVault pv, ItemStack[] content) {
        if (pv == null) {
            return;
        }
        int page = pv.getCurrentOpenPage();
        HashSet<VaultItem> items = pv.getItems();
        synchronized (items) {
            items.removeIf(item -> item.getPage() == page);
            for (int i = 0; i < 45; i++) {
                ItemStack item = content[i];
                if (item == null || item.getType() == Material.AIR) {
                    continue;
                }
                items.add(new VaultItem(item, i, page));
            }
        }
    }
}
