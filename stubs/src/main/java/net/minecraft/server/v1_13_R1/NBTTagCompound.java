// Stand-in (stubs/) for the game's NBT compound of server v1_13_R1.
package net.minecraft.server.v1_13_R1;

public class NBTTagCompound extends org.bukkit.craftbukkit.NbtCompound {
}
