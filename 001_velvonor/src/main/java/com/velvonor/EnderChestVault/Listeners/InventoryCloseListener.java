/*
 * Saves a vault when its view closes, then unregisters it from the manager. A close caused by a
 * page switch is recognised through the manager's switching flag. In that case the flag is cleared
 * and the save is skipped, so flipping pages neither persists nor drops the vault.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Objs.PlayerVault;
import com.velvonor.EnderChestVault.Util.ItemUt;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {
	
	private ECV main;
	
	public InventoryCloseListener(ECV main) {
		this.main = main;
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent ev) {
		InventoryManager manager = this.main.getManager();
		UUID target = manager.getVaultOwner(ev.getInventory(), ev.getView().getTitle());
		if (target == null) {
			return;
		}
		Player player = (Player) ev.getPlayer();
		if (manager.isSwitchingPage(target)) {
			manager.removeSwitchingPage(target);
			return;
		}
		PlayerVault pv = manager.getPlayerVault(target);
		if (pv == null) {
			return;
		}
		// Saving comes before removeVault because the PlayerVault is looked up from the manager
		// and is gone after removal.
		this.main.getSaveFile().saveItems(target, pv, ev.getInventory().getContents(), false);
		manager.removeVault(target);
		player.playSound(player.getLocation(), ItemUt.getCloseSound(), 1f, 1f);
	}

}
