// Stand-in (stubs/) for the game server's API: an inventory as one player sees it, with its title.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return top.getTitle();
    }
}
