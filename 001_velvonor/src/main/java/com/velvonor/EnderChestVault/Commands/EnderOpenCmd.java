/*
 * Opens a vault GUI for the sending player through GUIManager.openInventory: their own vault by
 * default, or the vault named by the first argument when they hold the open-others permission.
 * Console senders are turned away first because openInventory takes a Player.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Managers.GUIManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EnderOpenCmd implements CommandExecutor {

    private GUIManager manager;

    public EnderOpenCmd(GUIManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only a player may execute this command.");
            return true;
        }

        boolean bigPerm = sender.hasPermission("enderchestvault.openwithcmdothers");
        if (!sender.hasPermission("enderchestvault.openwithcmd") && !bigPerm) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }

        Player player = (Player) sender;
        String target = null;
        // Without the others permission an extra argument is ignored rather than rejected, so the
        // sender's own vault opens.
        if (args.length >= 1 && bigPerm) {
            target = args[0];
        } else {
            target = player.getName();
        }
        this.manager.openInventory(player, target);
        return true;
    }
}
