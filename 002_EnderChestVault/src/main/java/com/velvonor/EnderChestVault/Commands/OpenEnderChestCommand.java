/*
 * Opens vaults by command, for players only. With another player's name it marks that player's
 * vault as held in InventoryManager, then has the save file load the target's items for the
 * sender. Without a name it shows the manager's entry inventory. Both paths play the configured
 * open sound.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.Util.PermsUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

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
        InventoryManager manager = main.getManager();
        // This is an exact, case-sensitive compare, so typing one's own name in a different case
        // is treated as another player and needs openwithcmdothers.
        if (args.length >= 1 && !args[0].equals(player.getName())) { // force open this...
            if (!player.hasPermission("enderchestvault.openwithcmdothers")) {
                sender.sendMessage(ConfigSettings.getNoPermission());
                return true;
            }
            String name = args[0];
            if (!PermsUt.isOfflinePlayer(name)) {
                player.sendMessage(ConfigSettings.getOfflinePlayer(name));
                return true;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(name);
            UUID targetUUID = target.getUniqueId();
            // A vault already marked as held is refused, which keeps two views of one target vault
            // from being open through this command.
            if (manager.hasTempVault(targetUUID)) {
                player.sendMessage(ConfigSettings.getCannotOpenEnderChestVaultStaff());
                return true;
            }
            // The mark must be set before loadItems so that a second command for the same target
            // hits the check above.
            manager.setPlayerTempVault(targetUUID); // block others from opening this vault at the same time
            main.getSaveFile().loadItems((Player) sender, targetUUID, name);
            player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1.0F, 1.0F);
            return true;
        }
        if (!player.hasPermission("enderchestvault.openwithcmd")) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        // The own-vault path opens the manager's entry inventory rather than loading items
        // directly.
        player.openInventory(manager.getEnterInventory());
        player.playSound(player.getLocation(), ItemUt.getOpenSound(), 1.0F, 1.0F);
        return true;
    }
}
