package com.velvonor.FInvsee.ItemTag;

import org.bukkit.inventory.ItemStack;

/**
 * Marks items with string tags and reads them back, in the way the running server version keeps them.
 */
public interface NmsItemsTagVersion {

    /**
     * Stores a string tag on an item under the given key and returns the tagged item.
     */
    ItemStack markItem(ItemStack item, String key, String value);

    /**
     * Returns the tag stored under the key, or null if there is none.
     */
    String retrieveMark(ItemStack item, String key);

}
