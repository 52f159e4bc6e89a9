/*
 * Changes the stored page count for a known player by add, remove or set, clamps it to 0 through
 * 99, and reports the old and new values. The count is read with getPages and written with
 * setPages, both keyed by the UUID string with a false flag. When the target is someone else and
 * online, their inventory is closed and they may be told who changed it.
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

public class ModifyPagesCommand implements CommandExecutor {

	private ECV main;
	
	public ModifyPagesCommand(ECV main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only player senders are permission-checked; console goes straight through.
		if (sender instanceof Player && !sender.hasPermission("enderchestvault.modifycommandpages")) {
			sender.sendMessage(ConfigSettings.getNoPermission());
			return true;
		}
		// Expects a name, an operation and an amount, for example a name followed by add 3.
		if (args.length < 3) {
			sender.sendMessage(ConfigSettings.getModifyCommandCmdUsage());
			return true;
		}
		OfflinePlayer target = null;
		String targetName = args[0];
		if (!ConfigSettings.getOfflinePlayers().contains(targetName)) {
			sender.sendMessage(ConfigSettings.getOfflinePlayer(targetName));
			return true;
		}
		target = Bukkit.getOfflinePlayer(targetName);
		UUID targetUUID = target.getUniqueId();
		int amount = this.main.getSaveFile().getPages(targetUUID.toString(), false),
			oldAmount = amount;
		int toModify = ConfigSettings.getInteger(args[2]);
		// Negative amounts are refused, so remove cannot be used to add and set cannot go below
		// zero.
		if (toModify < 0) {
			sender.sendMessage(ConfigSettings.getModifyCommandCmdAmountInvalid(args[2]));
			return true;
		}
		switch (args[1].toLowerCase()) {
			case "add": {
				amount += toModify;
				break;
			}
			case "remove": {
				amount -= toModify;
				break;
			}
			case "set": {
				amount = toModify;
				break;
			}
			default: {
				sender.sendMessage(ConfigSettings.getModifyCommandCmdInvalid(args[1].toLowerCase()));
				return true;
			}
		}
		// The clamp runs after the operation. With 97 pages, add 5 gives 102, which is stored as
		// 99; with 2 pages, remove 5 gives -3, which is stored as 0.
		amount = amount > 99 ? 99 : amount;
		amount = amount < 0 ? 0 : amount;
		this.main.getSaveFile().setPages(targetUUID.toString(), amount, false);
		// When senders change their own count, only the self message is sent and the notify step
		// is skipped, so their own inventory is not closed.
		if (sender instanceof Player && ((Player) sender).getUniqueId().equals(targetUUID)) {
			sender.sendMessage(ConfigSettings.getModifyCommandSelf(oldAmount, amount));
			return true;
		}
		if (target.isOnline()) {
			Player onlineTarget = Bukkit.getPlayer(targetUUID);
			// Closing lets the close listener save and unregister any open vault before the target
			// reopens it with the new count.
			onlineTarget.closeInventory();
			if (ConfigSettings.isModifyCommandTellTarget()) {
				onlineTarget.sendMessage(ConfigSettings.getModifyCommandTarget(sender.getName(), oldAmount, amount));
			}
		}
		sender.sendMessage(ConfigSettings.getModifyCommand(targetName, oldAmount, amount));
		return true;
	}
	
}
