/*
 * Clears an ender chest vault by saving null contents through the save file's saveItems with a
 * final true flag. When a name argument is given that is not a player sender's own name, it clears
 * another player's vault after a permission check and a known-player check. Otherwise it clears
 * the sender's own vault. An online target has their open inventory closed before the clear.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Util.PermsUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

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
        // The others branch is always taken by the console when a name is given. For a player it
        // is taken when args[0] differs from their name by an exact, case-sensitive compare, so
        // player "Alex" typing "alex" lands here and needs clearothers.
        if (args.length >= 1 && (!(sender instanceof Player) || !sender.getName().equals(args[0]))) { // if trying to execute on others...
            if (!sender.hasPermission("enderchestvault.clearothers")) { // NO PERM...
                sender.sendMessage(ConfigSettings.getNoPermission());
                return true;
            }
            String name = args[0]; // name of target
            if (!PermsUt.isOfflinePlayer(name)) {
                sender.sendMessage(ConfigSettings.getOfflinePlayer(name));
                return true;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(name);
            UUID uuid = target.getUniqueId();
            if (target.isOnline()) { // TARGET IS ONLINE...
                Player onlineTarget = Bukkit.getPlayer(uuid);
                // Bukkit's closeInventory fires the close event right away, so any close handling
                // runs before the vault is emptied below.
                onlineTarget.closeInventory();
                if (ConfigSettings.getClearedVaultOtherTell())
                    onlineTarget.sendMessage(ConfigSettings.getClearedVaultOther(sender.getName()));
            }
            // Passing null for both item arguments with the true flag stores an empty vault. The
            // sender gets the cleared message whether or not the target had anything stored.
            main.getSaveFile().saveItems(uuid, null, null, true); // set it to null = empty.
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
        // Same close-then-save order as the others branch, though here the message goes out before
        // the save rather than after it.
        player.closeInventory();
        player.sendMessage(ConfigSettings.getClearedVaultSelf());
        main.getSaveFile().saveItems(player.getUniqueId(), null, null, true);
        return true;
    }

}
