/*
 * On quit, computes the second figure from getMaximumPagesBoth while the Player object is still at
 * hand. It then stores that figure with setPages under the UUID string and a true flag, in an
 * asynchronous task so the write does not run on the main thread.
 */
package com.velvonor.EnderChestVault.Listeners;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.PermsUt;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	private ECV main;
	
	public PlayerQuitListener(ECV main) {
		this.main = main;
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent ev) {
		Player player = ev.getPlayer();
		UUID uuid = player.getUniqueId();
		// Computed before scheduling, so the permission lookup uses the live Player on the main
		// thread.
		int permPages = PermsUt.getMaximumPagesBoth(this.main, uuid, player)[1];
		Bukkit.getScheduler().runTaskAsynchronously(this.main, 
				() -> this.main.getSaveFile().setPages(uuid.toString(), permPages, true)
				);
	}
	
}
