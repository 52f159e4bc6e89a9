/*
 * On each join, records the player's name and resets their stored permission page count to zero.
 * This runs on an async task, because setPages writes data.yml to disk.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    private ECV main;
    public PlayerJoinListener(ECV main) {
        this.main = main;
    }
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent ev) {
        Player player = ev.getPlayer();
        // Name and UUID are read on the main thread, so the async task never touches the player
        // object.
        String name = player.getName();
        String uuid = player.getUniqueId().toString();
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            ConfigSettings.addOfflinePlayer(name);
            main.getSaveFile().setPages(uuid, 0, true);
        });
    }
}
