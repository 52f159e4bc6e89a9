/*
 * Lets a player open the vault entry menu by command. With another player's name and the staff
 * permission, it instead loads that known player's vault into the sender's view. Opening another
 * vault is refused while a PlayerVault for that owner is registered in the manager. Both paths
 * play the open sound.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.ItemUt;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpenEnderChestCommand implements CommandExecutor {
	
	private ECV main;
	
	public OpenEnderChestCommand(ECV main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only a player may execute this command");
			return true;
		}
		Player player = (Player) sender;
		// Typing one's own name is treated like no argument and goes to the entry menu.
		if (args.length >= 1 && !args[0].equals(player.getName())) {
			if (!player.hasPermission("enderchestvault.openwithcmdothers")) {
				sender.sendMessage(ConfigSettings.getNoPermission());
				return true;
			}
			String name = args[0];
			if (!ConfigSettings.getOfflinePlayers().contains(name)) {
				player.sendMessage(ConfigSettings.getOfflinePlayer(name));
				return true;
			}
			OfflinePlayer target = Bukkit.getOfflinePlayer(name);
			UUID targetUUID = target.getUniqueId();
			// A non-null vault means it is already open somewhere, so a second viewer is turned
			// away.
			if (this.main.getManager().getPlayerVault(targetUUID) != null) {
				player.closeInventory();
				player.sendMessage(ConfigSettings.getCannotOpenEnderChestVaultStaff());
				return true;
			}
			// loadItems gets the viewer, the owner's UUID and the owner's name; the self-open path
			// in the click listener passes null for the name.
			this.main.getSaveFile().loadItems((Player) sender, targetUUID, name);
			player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1f, 1f);
			return true;
		}
		if (!player.hasPermission("enderchestvault.openwithcmd")) {
			sender.sendMessage(ConfigSettings.getNoPermission());
			return true;
		}
		player.openInventory(this.main.getManager().getEnterInventory());
		player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1f, 1f);
		return true;
	}
	
}
