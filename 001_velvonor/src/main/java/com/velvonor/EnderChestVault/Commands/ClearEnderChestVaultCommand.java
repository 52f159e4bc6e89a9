/*
 * Clears a player's stored vault items: the sender's own, or, when the argument names someone
 * else, another known player's. Both paths close the affected player's open inventory and then
 * call saveItems with a null vault, null contents and a true final flag.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearEnderChestVaultCommand implements CommandExecutor {
	
	private ECV main;
	
	public ClearEnderChestVaultCommand(ECV main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A first argument counts as another player unless a player sender typed their own name.
		// Console with any argument always takes this branch, so console can only clear others.
		if (args.length >= 1 && (!(sender instanceof Player) || !sender.getName().equals(args[0]))) {
			if (!sender.hasPermission("enderchestvault.clearothers")) {
				sender.sendMessage(ConfigSettings.getNoPermission());
				return true;
			}
			String name = args[0];
			// Only names in the configured known-player list are accepted, so an unknown name is
			// rejected before Bukkit.getOfflinePlayer is called.
			if (!ConfigSettings.getOfflinePlayers().contains(name)) {
				sender.sendMessage(ConfigSettings.getOfflinePlayer(name));
				return true;
			}
			OfflinePlayer target = Bukkit.getOfflinePlayer(name);
			UUID uuid = target.getUniqueId();
			if (target.isOnline()) {
				Player onlineTarget = Bukkit.getPlayer(uuid);
				// Closing fires the close listener, which saves whatever the open vault holds.
				// Doing it before the clear keeps that save from landing after the wipe and
				// restoring the items.
				onlineTarget.closeInventory();
				if (ConfigSettings.getClearedVaultOtherTell()) {
					onlineTarget.sendMessage(ConfigSettings.getClearedVaultOther(sender.getName()));
				}
			}
			this.main.getSaveFile().saveItems(uuid, null, null, true);
			sender.sendMessage(ConfigSettings.getClearedVault(name));
			return true;
		}
		if (!(sender instanceof Player)) {
			sender.sendMessage("Console does not have ender chest vault pages");
			return true;
		}
		Player player = (Player) sender;
		if (!player.hasPermission("enderchestvault.clearself")) {
			player.sendMessage(ConfigSettings.getNoPermission());
			return true;
		}
		// Closed before the clear for the same reason as above: the close-time save must happen
		// first.
		player.closeInventory();
		player.sendMessage(ConfigSettings.getClearedVaultSelf());
		this.main.getSaveFile().saveItems(player.getUniqueId(), null, null, true);
		return true;
	}

}
