/*
 * Handles the pages command, which reports or changes how many vault pages players have. After the
 * permission and argument checks, the first argument resolves to one named player, to all online
 * players ("*") or to all known players ("**"). Each target then runs through modifyPlayerPages:
 * read the current count, compute the new one, save only if it changed, then message the sender
 * and the target. A save is refused while EnderSaveFiles is modifying or retrieving that player's
 * data.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Files.EnderSaveFiles;
import com.velvonor.EnderChestVault.Managers.GUIManager;
import com.velvonor.EnderChestVault.Objects.EnderChestInv;
import com.velvonor.EnderChestVault.Objects.InventoryHandler;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class EnderChestPages implements CommandExecutor {

    private GUIManager manager;
    private EnderSaveFiles files;

    public EnderChestPages(GUIManager manager, EnderSaveFiles files) {
        this.manager = manager;
        this.files = files;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("enderchestvault.modifypages"))
            return inform(sender, ConfigSettings.getNoPermission());
        if (args.length < 1)
            return inform(sender, ConfigSettings.getPlayerDoesNotExist("MISSING/PLAYER/NAME"));
        // The form is name action [amount], and the amount may be left out only for info, so
        // "Steve info" passes while "Steve add" is rejected.
        if (args.length < 2 || !args[1].equalsIgnoreCase("info") && args.length < 3)
            return inform(sender, ConfigSettings.getCmdUsage());

        String action = args[1].toLowerCase();
        // A missing amount becomes 1; getInt returns a double, which is cast down to int here.
        int toModify = (int) (args.length >= 3 ? SomeUtils.getInt(args[2], 1d) : 1d);
        boolean modify = !action.equals("info");

        // "*" targets every online player, "**" every known player
        if (args[0].equals("*")) {
            Bukkit.getOnlinePlayers().forEach(player ->
                    modifyPlayerPages(sender, player.getUniqueId(), player.getName(), modify, toModify, action));
        } else if (args[0].equals("**")) {
            manager.getOfflinePlayers().forEach((name, uuid) ->
                    modifyPlayerPages(sender, uuid, name, modify, toModify, action));
        } else {
            processIndividualPlayer(sender, args[0], modify, toModify, action);
        }
        return true;
    }

    private void processIndividualPlayer(CommandSender sender, String playerName, boolean modify, int toModify, String action) {
        // The name is looked up lowercased, while the name as typed is kept for the messages.
        UUID target = manager.getOfflinePlayers().get(playerName.toLowerCase());
        if (target == null) {
            sender.sendMessage(ConfigSettings.getPlayerDoesNotExist(playerName));
        } else {
            modifyPlayerPages(sender, target, playerName, modify, toModify, action);
        }
    }

    private boolean inform(CommandSender sender, String message) {
        sender.sendMessage(message);
        return true;
    }

    private void modifyPlayerPages(CommandSender sender, UUID target, String playerName, boolean modify, int toModify, String action) {
        // Read before any change so the feedback can show both the old and the new count.
        int oldAmount = SomeUtils.getPages(target, 1);
        int newAmount = calculateNewAmount(modify, oldAmount, toModify, action);

        // Equal counts skip the save, for example remove 5 on a player with 1 page clamps back to
        // 1.
        if (newAmount != oldAmount) {
            updatePlayerPages(sender, target, newAmount);
        }
        sendFeedback(sender, target, playerName, action, oldAmount, newAmount);
    }

    /**
     * Every changing action clamps to at least 1 page: with 3 pages, add 2 gives 5, remove 5 gives
     * max(1, -2) = 1 and set 0 gives 1; info and unknown actions keep the old count.
     */
    private int calculateNewAmount(boolean modify, int oldAmount, int toModify, String action) {
        if (!modify) return oldAmount;
        switch (action) {
            case "add":
                return Math.max(1, oldAmount + toModify);
            case "remove":
                return Math.max(1, oldAmount - toModify);
            case "set":
                return Math.max(1, toModify);
            default:
                return oldAmount;
        }
    }

    private void updatePlayerPages(CommandSender sender, UUID target, int newAmount) {
        // A player whose data is in the middle of a save or a load is not touched, and the sender
        // is told why.
        if (files.getCurrentlyModifying().contains(target) || files.getCurrentlyRetrieving().contains(target)) {
            sender.sendMessage(ConfigSettings.getCannotChangePagesNow());
            return;
        }
        // If the target's vault is open now, its EnderChestInv handler goes to saveInv; otherwise
        // null is passed.
        Inventory inv = manager.getTargetCache().get(target);
        InventoryHandler handler = inv != null ? manager.getActiveInventories().get(inv) : null;
        manager.saveInv(target, handler instanceof EnderChestInv ? (EnderChestInv) handler : null, newAmount);
    }

    private void sendFeedback(CommandSender sender, UUID target, String playerName, String action, int oldAmount, int newAmount) {
        if (action.equals("info")) {
            sender.sendMessage(ConfigSettings.getInfoPages(playerName, oldAmount));
        } else {
            // The target, if online, is told who changed their pages.
            Player toSend = Bukkit.getPlayer(target);
            if (toSend != null)
                toSend.sendMessage(ConfigSettings.getModifiedPages(sender.getName(), newAmount, oldAmount));
            // The sender gets a separate message unless they changed their own pages, which avoids
            // a duplicate.
            if (toSend != sender)
                sender.sendMessage(ConfigSettings.getModifiedPagesTarget(playerName, newAmount, oldAmount));
        }
    }
}
