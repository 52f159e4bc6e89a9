/*
 * Tracks open ender-chest vaults and builds their windows: a 45-slot entry menu with one button,
 * and 54-slot vault pages whose top 45 slots hold stored items and whose bottom row holds filler
 * and page buttons. openPlayerVault registers a PlayerVault under the owner's UUID, assembles the
 * page on an async task and opens it back on the main thread. movePage snapshots the open window,
 * and movePageAs folds that snapshot into the vault with updateInventory before stepping the page
 * and rebuilding. The owner of an open window is recovered from the mark on slot 53 through
 * getVaultOwner.
 */
package com.velvonor.EnderChestVault.Manager;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Objs.PlayerVault;
import com.velvonor.EnderChestVault.Objs.VaultItem;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.Util.PermsUt;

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

public class InventoryManager {

    private ECV main;
    private Inventory enterInventory;
    /**
     * Page switches read it off the main thread, so it is synchronized.
     */
    private Map<UUID, PlayerVault> openVaults;
    /**
     * UUIDs of vault owners whose page is being rebuilt; movePage adds them and only
     * removeSwitchingPage takes them out.
     */
    private HashSet<UUID> switchingPage;

    public InventoryManager(final ECV main) {
        this.main = main;

        this.createEnterInventory();

        this.openVaults = Collections.synchronizedMap(new HashMap<>());
        this.switchingPage = new HashSet<>();
    }

    private void createEnterInventory() {
        this.enterInventory = Bukkit.getServer().createInventory(null, 45, ConfigSettings.getEnterInventoryName());
        // Every slot gets the filler first, so the enter button written afterwards replaces one of
        // them.
        for (int i = 0; i < 45; i++) {
            this.enterInventory.setItem(i, ItemUt.getFillerItem());
        }
        // Slot 22 is the centre of the 5x9 grid (row 2, column 4, counting from 0), so the button
        // sits mid-window.
        this.enterInventory.setItem(22, ItemUt.getEnterItem());
    }

    public Inventory getEnterInventory() {
        return this.enterInventory;
    }

    public void openPlayerVault(HashSet<VaultItem> items, Player opener, UUID target, String name) {
        // Bukkit.getPlayer gives null for an offline target, and PermsUt then uses only the page
        // counts stored in the save file.
        PlayerVault pv = new PlayerVault(PermsUt.getMaximumPages(this.main, target, Bukkit.getPlayer(target)), items);
        // Zero pages means no vault at all: nothing is registered and no window opens.
        if (pv.getMaximumPages() < 1) {
            if (opener.getUniqueId().equals(target)) {
                opener.sendMessage(ConfigSettings.getNotOwnPages());
            } else {
                opener.sendMessage(ConfigSettings.getNotOwnPagesOther(name));
            }
            return;
        }
        // Keyed by the owner, not the opener, so someone viewing another player's vault is tracked
        // under that player.
        this.openVaults.put(target, pv);

        // This filler carries the owner mark that getVaultOwner later reads back from slot 53.
        final ItemStack filler = ItemUt.getFillerItem(this.main, target);

        // The current page is 1 here, since the PlayerVault was just created; the window itself is
        // opened by the main-thread task that the five-argument openEnderInventory schedules.
        Bukkit.getServer().getScheduler().runTaskAsynchronously(this.main, () -> this.openEnderInventory(pv.getItems(), pv.getMaximumPages(), pv.getCurrentOpenPage(), opener, filler));
    }

    private void openEnderInventory(ItemStack[] content, Player player, int page) {
        // Runs on the main thread through runTask; the title carries the page number.
        Inventory inv = Bukkit.getServer().createInventory(null, 54, ConfigSettings.getEnderInventoryName(page));
        inv.setContents(content);
        player.openInventory(inv);
    }

    /**
     * Slots 45-53 get the filler. Previous sits at 48 only when page > 1, next at 50 only when
     * page < maxPages. Stored slots are used unchanged as array indexes.
     */
    private void openEnderInventory(HashSet<VaultItem> items, int maxPages, int page, Player player, ItemStack filler) {
        ItemStack[] content = new ItemStack[54];
        for (int i = 45; i < 54; i++) {
            content[i] = filler;
        }

        if (page > 1) {
            content[48] = ItemUt.getPreviousPageItem();
        }
        if (page < maxPages) {
            content[50] = ItemUt.getNextPageItem();
        }

        // An item stored with slot 12 on page 3 lands in content[12] only while page 3 is built;
        // items of every other page are skipped.
        synchronized (items) {
            for (VaultItem item : items) {
                if (item.getPage() != page) {
                    continue;
                }
                content[item.getSlot()] = item.getItem();
            }
        }

        // content is handed back to the main thread, where the window is actually opened.
        Bukkit.getScheduler().runTask(this.main, () -> this.openEnderInventory(content, player, page));
    }

    public boolean isSwitchingPage(UUID uuid) {
        return this.switchingPage.contains(uuid);
    }

    public UUID getVaultOwner(final Inventory inv, final String title) {
        // Anything smaller than a vault page, or the entry menu by its title, has no owner.
        if (inv == null || inv.getSize() < 54 || title.equals(ConfigSettings.getEnterInventoryName())) {
            return null;
        }
        // The vault owner is stored as a mark on the filler item in the last slot
        ItemStack item = inv.getItem(53);

        if (item == null) {
            return null;
        }

        String mark = this.main.getVersion().retrieveMark(item, "ECVOwner");

        if (mark == null) {
            return null;
        }
        // Gives null when the mark is not a valid UUID string.
        return ItemUt.uuidFromString(mark);
    }

    public void removeSwitchingPage(UUID uuid) {
        this.switchingPage.remove(uuid);
    }

    public PlayerVault getPlayerVault(UUID uuid) {
        return this.openVaults.get(uuid);
    }

    public void removeVault(UUID uuid) {
        this.openVaults.remove(uuid);
    }

    public void movePage(Inventory inv, Player opener, UUID target, boolean next) {
        if (inv == null) {
            return;
        }
        // From here until removeSwitchingPage, isSwitchingPage reports true for this target.
        this.switchingPage.add(target);

        opener.closeInventory();

        // The contents are read here, on the main thread, and passed to the async task.
        final ItemStack[] cont = inv.getContents();
        final ItemStack filler = ItemUt.getFillerItem(this.main, target);
        Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> this.movePageAs(target, cont, opener, next, filler));
    }

    private void movePageAs(UUID uuid, ItemStack[] cont, Player player, boolean next, ItemStack filler) {
        PlayerVault pv = this.getPlayerVault(uuid);
        // With no registered vault, for example after removeVault, the move is dropped and nothing
        // reopens.
        if (pv == null) {
            return;
        }

        // Order matters: updateInventory files the snapshot under the current page, so stepping
        // first would store page 2's items as page 3's when pressing next on page 2.
        this.updateInventory(pv, cont);
        pv.setCurrentOpenPage(next);
        this.openEnderInventory(pv.getItems(), pv.getMaximumPages(), pv.getCurrentOpenPage(), player, filler);
    }

    /**
     * Replaces every VaultItem of the current page with the non-empty stacks from slots 0-44. The
     * control row is never stored. content needs at least 45 entries. Page switches and saves run
     * on async tasks, so the items are changed and read under their own lock.
     */
    public void updateInventory(PlayerVault pv, ItemStack[] content) {
        if (pv == null) {
            return;
        }
        // Example: on page 2, a stack in slot 7 becomes VaultItem(stack, 7, 2), and every old
        // page-2 entry is dropped first so stacks taken out of the window leave the set.
        int page = pv.getCurrentOpenPage();
        synchronized (pv.getItems()) {
            pv.getItems().removeIf(vaultItem -> vaultItem.getPage() == page);

            for (int i = 0; i < 45; i++) {
                ItemStack item = content[i];
                if (item == null || item.getType() == Material.AIR) {
                    continue;
                }
                pv.getItems().add(new VaultItem(item, i, page));
            }
        }
    }
}
