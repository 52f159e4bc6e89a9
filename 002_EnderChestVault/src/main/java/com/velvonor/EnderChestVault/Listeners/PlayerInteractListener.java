/*
 * Replaces the vanilla ender chest with the plugin's shared entry menu. This only happens when the
 * feature is enabled in config, and only for right-clicks on an ender chest block.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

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
        if (ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // Cancelling stops the vanilla chest from opening. Every player is shown the same entry
        // inventory instance, and the click listener cancels all clicks in it.
        if (ev.getClickedBlock() != null && ev.getClickedBlock().getType() == Material.ENDER_CHEST) {
            ev.setCancelled(true);
            Player player = ev.getPlayer();
            player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1f, 1f);
            player.openInventory(main.getManager().getEnterInventory());
            return;
        }
    }
}
