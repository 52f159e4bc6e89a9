// Stand-in (stubs/) for the game server's bridge of server v1_8_R3 between its item stacks and the game's.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack original) {
        return new ItemStack(original);
    }

    public static org.bukkit.inventory.ItemStack asBukkitCopy(ItemStack original) {
        return original.bukkitCopy();
    }
}
