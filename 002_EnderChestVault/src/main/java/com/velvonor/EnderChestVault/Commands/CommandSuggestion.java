package com.velvonor.EnderChestVault.Commands;

import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Tab completion for the plugin's commands. Where a player name goes, the known player names kept
 * by ConfigSettings are suggested; /ecvmodify's second argument is add, remove or set.
 */
public class CommandSuggestion implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        String command = cmd.getName().toLowerCase();
        List<String> options = Collections.emptyList();
        // /ecvreload takes no argument; the others take a player name first.
        if (args.length == 1 && !command.equals("ecvreload")) {
            options = ConfigSettings.getOfflinePlayers();
        } else if (args.length == 2 && command.equals("ecvmodify")) {
            options = Arrays.asList("add", "remove", "set");
        }
        // Only the options that start with what is typed so far, ignoring case.
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return options.stream()
                .filter(option -> option != null && option.toLowerCase().startsWith(typed))
                .collect(Collectors.toList());
    }
}
