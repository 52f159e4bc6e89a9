package com.velvonor.FInvsee.ItemTag;

import com.velvonor.EnderChestVault.ECV;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class NmsItemsTagVersion_1_14_Up implements NmsItemsTagVersion {

    private ECV main;

    public NmsItemsTagVersion_1_14_Up(ECV main) {
        this.main = main;
    }

    /**
     * Stores a string tag on an item under the given key.
     *
     * @param item ItemStack to tag
     * @param key key to store the value under
     * @param value value to store
     * @return the tagged item
     */
    @Override
    public ItemStack markItem(ItemStack item, String key, String value) {
        // Keys are namespaced to this plugin, so another plugin's identical key never collides.
        NamespacedKey nKey = new NamespacedKey(main, key);
        ItemMeta itemMeta = item.getItemMeta();

        itemMeta.getPersistentDataContainer().set(nKey, PersistentDataType.STRING, value);
        // getItemMeta hands back a copy, so the tag only reaches the item once the meta is set
        // back; skipping this leaves the item untagged.
        item.setItemMeta(itemMeta);

        return item;
    }

    /**
     * Tries to retrieve a tag on an item with the given key.
     *
     * @param item ItemStack to retrieve tag from
     * @param key key to check for value
     * @return retrieved tag value, or null if there is none
     */
    @Override
    public String retrieveMark(ItemStack item, String key) {

        if (item == null || key == null || !item.hasItemMeta()) {
            return null;
        }
        NamespacedKey nKey = new NamespacedKey(main, key);
        ItemMeta itemMeta = item.getItemMeta();
        PersistentDataContainer container = itemMeta.getPersistentDataContainer();

        // Checking the STRING type first means a value stored under this key with another type
        // yields null instead of an exception from get.
        if (!container.has(nKey, PersistentDataType.STRING)) {

            return null;
        }
        return container.get(nKey, PersistentDataType.STRING);
    }

}
