/*
 * Reports two page figures for a player, taken from the two-element array returned by
 * PermsUt.getMaximumPagesBoth. The figures are for the sender or, with a name argument and
 * permission, for another known player. Argument and console handling match the clear command, so
 * console may only query others.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.PermsUt;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SeeInfoCommand implements CommandExecutor {
	
	private ECV main;
	
	public SeeInfoCommand(ECV main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length >= 1 && (!(sender instanceof Player) || !sender.getName().equals(args[0]))) {
			if (!sender.hasPermission("enderchestvault.others")) {
				sender.sendMessage(ConfigSettings.getNoPermission());
				return true;
			}
			String name = args[0];
			if (!ConfigSettings.getOfflinePlayers().contains(name)) {
				sender.sendMessage(ConfigSettings.getOfflinePlayer(name));
				return true;
			}
			OfflinePlayer target = Bukkit.getOfflinePlayer(name);
			UUID uuid =target.getUniqueId();
			// Bukkit.getPlayer returns null for an offline UUID, so getMaximumPagesBoth gets a
			// null player in that case.
			int[] pages = PermsUt.getMaximumPagesBoth(this.main, uuid, Bukkit.getPlayer(uuid));
			// target.getName() is used instead of the typed name, so the message shows the name
			// Bukkit holds for that UUID.
			sender.sendMessage(ConfigSettings.getInfoCmdOthers(target.getName(), pages[0], pages[1]));
			return true;
		}
		if (!(sender instanceof Player)) {
			sender.sendMessage("Console does not have ender chest vault pages");
			return true;
		}
		Player player = (Player) sender;
		if (!player.hasPermission("enderchestvault.infoself")) {
			player.sendMessage(ConfigSettings.getNoPermission());
			return true;
		}
		int[] pages = PermsUt.getMaximumPagesBoth(this.main, player.getUniqueId(), player);
		// Index 0 and index 1 go into the message in that order; the quit listener stores index 1.
		player.sendMessage(ConfigSettings.getInfoCmdSelf(pages[0], pages[1]));
		return true;
	}

}
