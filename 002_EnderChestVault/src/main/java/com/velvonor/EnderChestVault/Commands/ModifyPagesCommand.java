/*
 * Changes the page count stored for a named player. It reads the current count from the save file,
 * applies an add, remove or set action, clamps the result to 0..99 and writes it back. A sender
 * who changes their own count gets a self message. Otherwise an online target has their inventory
 * closed and may be told, and the sender gets a confirmation.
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

public class ModifyPagesCommand implements CommandExecutor {

    private ECV main;

    public ModifyPagesCommand(ECV main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console is never blocked; only players need modifycommandpages.
        if (sender instanceof Player && !sender.hasPermission("enderchestvault.modifycommandpages")) {
            sender.sendMessage(ConfigSettings.getNoPermission());
            return true;
        }
        // Expects target, action and amount, e.g. "ecvmodify Alex add 3".
        if (args.length < 3) {
            sender.sendMessage(ConfigSettings.getModifyCommandCmdUsage());
            return true;
        }
        OfflinePlayer target = null;
        String targetName = args[0];
        if (!PermsUt.isOfflinePlayer(targetName)) {
            sender.sendMessage(ConfigSettings.getOfflinePlayer(targetName));
            return true;
        }
        target = Bukkit.getOfflinePlayer(targetName);
        UUID targetUUID = target.getUniqueId();
        // Counts are keyed by the UUID's string form, and the same false flag is passed to both
        // getPages and setPages.
        int amount = main.getSaveFile().getPages(targetUUID.toString(), false);
        int oldAmount = amount;
        // Only a negative parsed value is rejected here, because the sign of the change comes from
        // the action and not from the number.
        int toModify = ConfigSettings.getInteger(args[2]);
        if (toModify < 0) {
            sender.sendMessage(ConfigSettings.getModifyCommandCmdAmountInvalid(args[2]));
            return true;
        }
        // The action is matched case-insensitively. An unknown action is reported only after the
        // target and amount checks above have passed.
        String action = args[1].toLowerCase();

        switch (action) {
            case "add":
                amount += toModify;
                break;
            case "remove":
                amount -= toModify;
                break;
            case "set":
                amount = toModify;
                break;
            default:
                sender.sendMessage(ConfigSettings.getModifyCommandCmdInvalid(action));
                return true;
        }
        // The clamp runs after the action. Stored 97 plus 5 gives 102 and is saved as 99; stored 2
        // minus 5 gives -3 and is saved as 0.
        amount = amount > 99 ? 99 : amount;
        amount = amount < 0 ? 0 : amount;
        main.getSaveFile().setPages(targetUUID.toString(), amount, false);
        // The self match is by UUID, so the sender's own inventory is not closed and the target
        // messages are skipped.
        if (sender instanceof Player && ((Player) sender).getUniqueId().equals(targetUUID)) {
            sender.sendMessage(ConfigSettings.getModifyCommandSelf(oldAmount, amount));
            return true;
        }
        if (target.isOnline()) {
            Player onlineTarget = Bukkit.getPlayer(targetUUID);
            onlineTarget.closeInventory();
            if (ConfigSettings.isModifyCommandTellTarget())
                onlineTarget.sendMessage(ConfigSettings.getModifyCommandTarget(sender.getName(), oldAmount, amount));
        }
        sender.sendMessage(ConfigSettings.getModifyCommand(targetName, oldAmount, amount));
        return true;
    }
}
