/*
 * Replaces the vanilla ender chest. When the feature is enabled, right-clicking an ender chest
 * block cancels the normal interaction and opens the plugin's entry menu with the open sound.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.ItemUt;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {
	
	private ECV main;
	
	public PlayerInteractListener(ECV main) {
		this.main = main;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent ev) {
		if (!ConfigSettings.isEnderChestEnabled()) {
			return;
		}
		// Left clicks and clicks in the air are ignored, so only a right-click on a block can open
		// the menu.
		if (ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		if (ev.getClickedBlock() != null && ev.getClickedBlock().getType() == Material.ENDER_CHEST) {
			// Cancelling keeps the vanilla ender chest inventory from opening in place of the
			// entry menu.
			ev.setCancelled(true);
			Player player = ev.getPlayer();
			player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1f, 1f);
			player.openInventory(this.main.getManager().getEnterInventory());
			return;
		}
	}

}
