/*
 * Routes clicks in two kinds of views. In the entry menu every click is cancelled, and slot 22
 * starts loading the clicker's own vault. In vault pages, which carry an owner mark on slot 53,
 * filler clicks are blocked and the page arrows trigger a page switch. Clicks in any other
 * inventory pass through untouched.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {
    private ECV main;
    public InventoryClickListener(ECV main) {
        this.main = main;
    }
    @EventHandler
    public void onInventoryClick(InventoryClickEvent ev) {
        InventoryManager manager = main.getManager();
        Player player = ((Player) ev.getWhoClicked());
        String title = ev.getView().getTitle();
        int slot = ev.getRawSlot();
        // Matching is by view title alone, so any inventory titled like the entry menu is handled
        // as one.
        if (title.equals(ConfigSettings.getEnterInventoryName())) {
            ev.setCancelled(true);
            // Slot 22 is where the manager places the enter item.
            if (slot == 22) {
                UUID uuid = player.getUniqueId();
                // A key is present, even with a null value, while the vault is loading or open, so
                // a second open is refused.
                if (manager.hasTempVault(uuid)) {
                    player.sendMessage(ConfigSettings.getCannotOpenEnderChestVault());
                    return;
                }
                // The vault is marked before the async load starts, so repeated clicks during the
                // load are refused above.
                manager.setPlayerTempVault(uuid);
                main.getSaveFile().loadItems(player, uuid, null);
            }
            return;
        }
        // Null for the entry menu, inventories under 54 slots, or a slot 53 without an owner mark.
        UUID target = manager.getVaultOwner(ev.getInventory(), title);
        if (target == null) {
            return;
        }
        ItemStack item = ev.getCurrentItem();
        if (item == null) {
            return;
        }
        if (item.isSimilar(ItemUt.getFillerItem(main, target))) {
            ev.setCancelled(true);
            return;
        }
        if (!(item.isSimilar(ItemUt.getNextPageItem())) && !(item.isSimilar(ItemUt.getPreviousPageItem()))) {
            return;
        }
        ev.setCancelled(true);
        // The next-page arrow sits in raw slot 50, so any other arrow click, at slot 48, goes back
        // a page.
        manager.movePage(ev.getInventory(), player, target, slot == 50);
    }
}
