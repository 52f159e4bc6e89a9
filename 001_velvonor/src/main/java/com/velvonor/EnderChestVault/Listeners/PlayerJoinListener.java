/*
 * On join, adds the player's name to the known-player list that every name-based command checks.
 * It also calls setPages for their UUID with 0 and a true flag. Name and UUID are read on the main
 * thread, and the writes run in an asynchronous task.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;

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
		String name = player.getName();
		String uuid = player.getUniqueId().toString();
		Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> {
			ConfigSettings.addOfflinePlayer(name);
			this.main.getSaveFile().setPages(uuid, 0, true);
		});
	}
	
}
