/*
 * A configured GUI button: its display item, command list, optional permission and cost. A click
 * returns the first command that GUIAction recognises. If no command is recognised, all commands
 * run from the console with {player} replaced and COMMAND is returned. Equality compares the
 * button against ItemStacks, not against other buttons.
 */
package com.velvonor.EnderChestVault.Objects;

import com.velvonor.EnderChestVault.Enums.GUIAction;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LittleButton {
    
    /**
     * Commands run with console rights, not the clicker's.
     */
    private static final CommandSender sender = Bukkit.getConsoleSender();

    private ItemStack item;
    private List<String> commands;
    private String permission;
    private int cost;

    public LittleButton(ItemStack item, List<String> commands, String permission, int cost) {
        this.item = item;
        this.commands = commands;
        this.permission = permission;
        this.cost = cost;
    }

    public ItemStack getItem() {
        return item;
    }


    public int getCost() {
        return cost;
    }

    public GUIAction onClick(Player player) {

        // Without the permission nothing runs, and COMMAND makes the caller leave the page
        // unchanged.
        if (permission != null && !player.hasPermission(permission)) {
            return GUIAction.COMMAND;
        }

        List<String> toExecute = new LinkedList<>();

        for (String command : commands) {
            // The first recognised action ends the loop, and plain commands listed before it are
            // not run; without one, {player} in each command becomes the clicker's name.
            GUIAction action = GUIAction.getAction(command);
            if (action != null) {
                return action;
            }
            toExecute.add(command);
        }

        String name = player.getName();
        toExecute.forEach(cmd -> Bukkit.dispatchCommand(sender, cmd.replace("{player}", name)));

        return GUIAction.COMMAND;
    }

    /**
     * Returns the first paging-step or smelt command, which EnderChestInv parses for its step and
     * multiplier; returns null when there is none.
     */
    public String getFirstCommand() {
        if (commands == null || commands.isEmpty()) {
            return null;
        }

        for (String command : commands) {
            if (command.startsWith("%PAGE_FORWARD_") || command.startsWith("%PAGE_BACKWARD_") || command.startsWith("%SMELT_")) {
                return command;
            }
        }

        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((item == null) ? 0 : item.hashCode());
        return result;
    }

    /**
     * Equal only to itself or to an ItemStack similar to this item, where isSimilar ignores the
     * amount; another LittleButton instance is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        
        ItemStack other = (ItemStack) obj;  
        return other.isSimilar(item);
    }

}
