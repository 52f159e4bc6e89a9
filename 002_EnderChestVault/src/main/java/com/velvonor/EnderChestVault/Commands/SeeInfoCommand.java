/*
 * Reports two page numbers for a player, taken from PermsUt.getMaximumPagesBoth, which receives
 * the plugin, a UUID and the online Player if there is one. A name that is not the sender's own
 * goes through the others path, with a permission check and a known-player check. Otherwise the
 * sender's own numbers are shown, which requires infoself.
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

public class SeeInfoCommand implements CommandExecutor {

    private ECV main;

    public SeeInfoCommand(ECV main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // As in the clear command, the console with a name always takes this branch, and a
        // player's name is compared case-sensitively.
        if (args.length >= 1 && (!(sender instanceof Player) || !sender.getName().equals(args[0]))) {
            if (!sender.hasPermission("enderchestvault.others")) {
                sender.sendMessage(ConfigSettings.getNoPermission());
                return true;
            }
            String name = args[0];
            if (!PermsUt.isOfflinePlayer(name)) {
                sender.sendMessage(ConfigSettings.getOfflinePlayer(name));
                return true;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(name);
            UUID uuid = target.getUniqueId();
            // Bukkit.getPlayer returns null for an offline target, so getMaximumPagesBoth gets
            // null in that case. pages[0] and pages[1] are passed to the message in that order.
            int[] pages = PermsUt.getMaximumPagesBoth(main, uuid, Bukkit.getPlayer(uuid));
            // target.getName() is used instead of the typed name, so the message shows the name as
            // the server holds it.
            sender.sendMessage(ConfigSettings.getInfoCmdOthers(target.getName(), pages[0], pages[1]));
            return true;
        }
        // Reached only by the console without a name, or after a player's own-name check.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Console does not have ender chest vault pages");
            return true;
        }
        Player player = (Player) sender;
        if (!player.hasPermission("enderchestvault.infoself")) {
            player.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        int[] pages = PermsUt.getMaximumPagesBoth(main, player.getUniqueId(), player);
        player.sendMessage(ConfigSettings.getInfoCmdSelf(pages[0], pages[1]));
        return true;
    }

}
