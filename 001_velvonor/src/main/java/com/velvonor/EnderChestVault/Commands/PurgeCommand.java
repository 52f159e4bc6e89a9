/*
 * Runs EnderSaveFiles.commencePurge with an age window given in hours and reports the count it
 * returns. Windows shorter than 730 hours need a confirmation argument first.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Files.EnderSaveFiles;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PurgeCommand implements CommandExecutor {


    private EnderSaveFiles fileStuff;

    public PurgeCommand(EnderSaveFiles fileStuff) {
        this.fileStuff = fileStuff;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("enderchestvault.purge")) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }

        int hours = 0;
        if (args.length > 0) {
            hours = (int) SomeUtils.getInt(args[0], 1d);
        }
        // Missing, zero or negative input falls back to 1 hour.
        hours = hours > 0 ? hours : 1;

        // Shorter purge windows require an explicit confirmation
        if (hours < 730 && !SomeUtils.hasConfirm(args)) {
            sender.sendMessage(ConfigSettings.getPurgeConfirmMessage(String.valueOf(hours)));
            return true;
        }

        // Converted to milliseconds in long arithmetic because 60L widens the product: 800 hours
        // gives 2,880,000,000 ms, which is beyond the int range.
        int amountPurged = fileStuff.commencePurge(hours * 60L * 60 * 1000);
        sender.sendMessage(ConfigSettings.getPurgeMessage(String.valueOf(amountPurged), String.valueOf(hours)));
        return true;
    }
}
