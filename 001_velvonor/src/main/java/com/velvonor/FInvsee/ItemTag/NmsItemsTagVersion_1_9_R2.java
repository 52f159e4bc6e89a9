package com.velvonor.FInvsee.ItemTag;

import net.minecraft.server.v1_9_R2.NBTTagCompound;

import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Item tags for 1.9 R2 servers, kept in the game's NBT compound of the item.
 */
public class NmsItemsTagVersion_1_9_R2 implements NmsItemsTagVersion {

    @Override
    public ItemStack markItem(ItemStack item, String key, String value) {
        net.minecraft.server.v1_9_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tag = nmsItem.hasTag() ? nmsItem.getTag() : new NBTTagCompound();
        tag.setString(key, value);
        nmsItem.setTag(tag);
        // The copy carries the tag; the item passed in is left as it was.
        return CraftItemStack.asBukkitCopy(nmsItem);
    }

    @Override
    public String retrieveMark(ItemStack item, String key) {
        if (item == null || key == null) {
            return null;
        }
        net.minecraft.server.v1_9_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        // getString gives "" for a missing key, so the key is checked first.
        if (!nmsItem.hasTag() || !nmsItem.getTag().hasKey(key)) {
            return null;
        }
        return nmsItem.getTag().getString(key);
    }

}
