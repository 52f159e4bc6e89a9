// Stand-in (stubs/) for the game's item stack of server v1_9_R2.
package net.minecraft.server.v1_9_R2;

public class ItemStack extends org.bukkit.craftbukkit.NmsItemStack<NBTTagCompound> {
    public ItemStack(org.bukkit.inventory.ItemStack item) {
        super(item);
    }

    @Override
    protected NBTTagCompound newTag() {
        return new NBTTagCompound();
    }
}
