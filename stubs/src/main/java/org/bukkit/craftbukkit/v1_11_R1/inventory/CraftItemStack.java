// Stand-in (stubs/) for the game server's bridge of server v1_11_R1 between its item stacks and the game's.
package org.bukkit.craftbukkit.v1_11_R1.inventory;

import net.minecraft.server.v1_11_R1.ItemStack;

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
