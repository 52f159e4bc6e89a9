/*
 * Reloads the settings and brings the scheduled inactive-vault removal in line with the new value.
 * It starts the removal if it was off and is now on, stops it if it was on and is now off, and
 * otherwise leaves it alone.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.TimerManager;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadConfigCommand implements CommandExecutor {

    private ECV main;

    public ReloadConfigCommand(ECV main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player && !sender.hasPermission("enderchestvault.reload")) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        ConfigSettings.reloadConfig(main);
        // The comparison relies on getOldTimerStatus still giving the pre-reload value after
        // reloadConfig has run.
        boolean oldTimerStatus = ConfigSettings.getOldTimerStatus();
        boolean removeInactive = ConfigSettings.isRemoveInactivePlayerEnderChests();
        TimerManager timerManager = main.getTimerManager();
        // For example, old false and new true calls startTimer(false). When both are true nothing
        // is called, so a running timer is not started a second time.
        if (!oldTimerStatus && removeInactive)
            timerManager.startTimer(false);
        else if (oldTimerStatus && !removeInactive)
            timerManager.stopTimer();

        sender.sendMessage(ConfigSettings.getReloadConfig());
        return true;
    }
}
