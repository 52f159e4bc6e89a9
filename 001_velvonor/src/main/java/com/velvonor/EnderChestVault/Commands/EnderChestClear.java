/*
 * Handles the clear command: it checks that the sender may clear their own vault or others'
 * vaults, picks the target name, checks that name against the manager's known-player map, and
 * clears the vault only once a confirmation argument is present. The first argument names the
 * target only for senders with the clear-others permission, and only when it is not the confirm
 * flag; otherwise the target is the sender, who must then be a player.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Managers.GUIManager;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EnderChestClear implements CommandExecutor {

    private GUIManager manager;

    public EnderChestClear(GUIManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        boolean bigPerm = sender.hasPermission("enderchestvault.clearothers");
        if (!sender.hasPermission("enderchestvault.clearself") && !bigPerm) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        String target = null;
        if (args.length >= 1 && bigPerm && !args[0].toLowerCase().equalsIgnoreCase("-confirm")) {
            target = args[0];
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage("Only a player may execute this command.");
                return true;
            }
            target = sender.getName();
        }
        // Lowercased so that the map lookup and every message below use one form of the name.
        target = target.toLowerCase();
        if (!manager.getOfflinePlayers().containsKey(target)) {
            sender.sendMessage(ConfigSettings.getPlayerDoesNotExist(target));
            return true;
        }
        // Without confirmation the command only warns, so a first unconfirmed call never clears
        // anything.
        if (!SomeUtils.hasConfirm(args)) {
            sender.sendMessage(ConfigSettings.getClearRequireConfirm(target));
            return true;
        }
        sender.sendMessage(ConfigSettings.getClearConfirm(target));
        manager.clearVault(sender, target);
        return true;
    }
}
