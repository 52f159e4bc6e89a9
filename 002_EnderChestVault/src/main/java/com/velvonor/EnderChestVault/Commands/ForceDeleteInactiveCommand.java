/*
 * Lets the console, or a player with the forcedelete permission, start an immediate inactive-vault
 * removal run through TimerManager, then reports a configured message.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.TimerManager;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceDeleteInactiveCommand implements CommandExecutor {


    private ECV main;

    public ForceDeleteInactiveCommand(ECV main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only Player senders are checked, so the console always gets through.
        if (sender instanceof Player && !sender.hasPermission("enderchestvault.forcedelete")) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        TimerManager timerManager = main.getTimerManager();
        // startTimer(false) is the same call ECV.onEnable makes to start the scheduled removal. It
        // is repeated here only when that setting is on, and startTimer(true) follows on every
        // accepted run.
        if (ConfigSettings.isRemoveInactivePlayerEnderChests())
            timerManager.startTimer(false);
        timerManager.startTimer(true);
        sender.sendMessage(ConfigSettings.getForceDeleteCommandMessage());
        return true;
    }
}
