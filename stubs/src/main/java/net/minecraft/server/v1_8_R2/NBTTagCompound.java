// Stand-in (stubs/) for the game's NBT compound of server v1_8_R2.
package net.minecraft.server.v1_8_R2;

public class NBTTagCompound extends org.bukkit.craftbukkit.NbtCompound {
}
