/*
 * Routes clicks in the entry menu and in open vault pages. In the entry menu every click is
 * cancelled, and only raw slot 22 loads the clicker's own vault, unless a vault is already
 * registered for them. In a vault page, filler items are locked and page-arrow items become a
 * movePage call; other items move normally.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Util.ItemUt;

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
		InventoryManager manager = this.main.getManager();
		Player player = (Player) ev.getWhoClicked();
		String title = ev.getView().getTitle();
		int slot = ev.getRawSlot();
		if (title.equals(ConfigSettings.getEnterInventoryName())) {
			ev.setCancelled(true);
			if (slot == 22) {
				UUID uuid = player.getUniqueId();
				if (this.main.getManager().getPlayerVault(uuid) != null) {
					player.closeInventory();
					player.sendMessage(ConfigSettings.getCannotOpenEnderChestVault());
					return;
				}
				this.main.getSaveFile().loadItems(player, uuid, null);
			}
			return;
		}
		// getVaultOwner decides from the inventory and title whether this is a vault view. Null
		// means an unrelated inventory, which is left untouched.
		UUID target = manager.getVaultOwner(ev.getInventory(), title);
		if (target == null) {
			return;
		}
		ItemStack item = ev.getCurrentItem();
		if (item == null) {
			return;
		}
		// The filler is built per owner, so the comparison uses the vault owner's filler, not the
		// clicker's.
		if (item.isSimilar(ItemUt.getFillerItem(this.main, target))) {
			ev.setCancelled(true);
			return;
		}
		if (item.isSimilar(ItemUt.getNextPageItem()) || item.isSimilar(ItemUt.getPreviousPageItem())) {
			ev.setCancelled(true);
			// Raw slot 50 means forward; an arrow item in any other slot is taken as backward.
			manager.movePage(ev.getInventory(), player, target, slot == 50);
			return;
		}
	}

}
