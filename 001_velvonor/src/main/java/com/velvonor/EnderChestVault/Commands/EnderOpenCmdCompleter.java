/*
 * Suggests known player names as tab completions for three vault commands, each gated by the
 * permission that perms maps to its command name. Only players typing the first argument get
 * suggestions, and matching is a case-insensitive prefix test, so "st" matches "steve". Returning
 * null leaves completion to the server's default.
 */
package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.Managers.GUIManager;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class EnderOpenCmdCompleter implements TabCompleter {

    private GUIManager manager;
    /**
     * Maps each lowercased command name to the permission needed to see name suggestions.
     */
    private HashMap<String, String> perms;

    public EnderOpenCmdCompleter(GUIManager manager) {
        this.manager = manager;
        this.perms = new HashMap<>();
        this.perms.put("enderchestvault", "enderchestvault.openwithcmdothers");
        this.perms.put("enderchestclear", "enderchestvault.clearothers");
        this.perms.put("enderchestpages", "enderchestvault.modifypages");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // A command missing from perms yields null here and never gets suggestions.
        String perm = this.perms.get(cmd.getName().toLowerCase());
        if (args.length <= 1 && sender instanceof Player && (perm != null && sender.hasPermission(perm))) {
            return manager.getOfflinePlayers().keySet().stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return null;
    }

}
