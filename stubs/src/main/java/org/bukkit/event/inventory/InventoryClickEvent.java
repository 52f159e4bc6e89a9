// Stand-in (stubs/) for the game server's API: a player clicked a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private boolean cancelled;

    /**
     * The event holds only a view and a raw slot, while the game server's event also carries the
     * click type and action.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return getInventory().getItem(rawSlot);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
