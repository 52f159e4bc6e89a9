// Stand-in (stubs/) for the game server's API: whatever owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
