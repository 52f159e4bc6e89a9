/*
 * Builds and holds the shared item templates and the open and close sounds. createItems must run
 * before any getter, since every field starts null and only it assigns them. Each template carries
 * the ECVPlugin mark, while the owner-marked filler is made from a clone, so the shared filler
 * never gains an owner.
 */
package com.velvonor.EnderChestVault.Util;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUt {

    private static ItemStack fillerItem;
    private static ItemStack enterItem;
    private static ItemStack nextPageItem;
    private static ItemStack previousPageItem;

    private static Sound openSound;
    private static Sound closeSound;

    /**
     * Returns the shared instance itself; the entry menu puts it in most of its slots.
     */
    public static ItemStack getFillerItem() {
        return fillerItem;
    }

    /**
     * Does the same thing as getFillerItem() but adds an owner mark to the item
     * to be used and shown after player opens vault
     */
    @SuppressWarnings("deprecation")
    public static ItemStack getFillerItem(final ECV main, final UUID owner) {
        return main.getVersion().markItem(fillerItem.clone(), "ECVOwner", owner.toString());
    }

    public static ItemStack getEnterItem() {
        return enterItem;
    }

    public static ItemStack getNextPageItem() {
        return nextPageItem;
    }

    public static ItemStack getPreviousPageItem() {
        return previousPageItem;
    }

    public static Sound getOpenSound() {
        return openSound;
    }

    public static Sound getCloseSound() {
        return closeSound;
    }

    public static ItemStack createItem(final Material mat, final String name, final List<String> lore, final short data) {

        ItemStack item;
        // Before version 13 the short is the legacy data value; 0 selects the plain material and
        // skips that constructor.
        if (ConfigSettings.getVersion() < 13 && data >= 1) {
            item = new ItemStack(mat, 1, data);
        } else {
            item = new ItemStack(mat);
        }

        ItemMeta meta = item.getItemMeta();

        // Null keeps the item's default name or lore.
        if (name != null) {
            meta.setDisplayName(name);
        }
        if (lore != null) {
            meta.setLore(lore);
        }

        item.setItemMeta(meta);

        return item;
    }

    @SuppressWarnings("deprecation")
    public static void createItems(final ECV main) {
        // The filler's name is a single space and it has no lore.
        ItemUt.fillerItem = ItemUt.createItem(ConfigSettings.getFillerMaterial(), " ", null, ConfigSettings.getFillerData());

        // Next and previous share material, lore and data, differing only in the name built from
        // "Next" or "Previous".
        ItemUt.nextPageItem = ItemUt.createItem(ConfigSettings.getNextPreviousPageMaterial(), ConfigSettings.getNextPreviousPageName("Next"), ConfigSettings.getNextPreviousPageLore(),
                ConfigSettings.getNextPreviousPageData());

        ItemUt.previousPageItem = ItemUt.createItem(ConfigSettings.getNextPreviousPageMaterial(), ConfigSettings.getNextPreviousPageName("Previous"), ConfigSettings.getNextPreviousPageLore(),
                ConfigSettings.getNextPreviousPageData());

        ItemUt.enterItem = ItemUt.createItem(ConfigSettings.getEnterMaterial(), ConfigSettings.getEnterName(), ConfigSettings.getEnterLore(), ConfigSettings.getEnterData());

        ItemUt.fillerItem = main.getVersion().markItem(ItemUt.fillerItem, "ECVPlugin", "y");
        ItemUt.nextPageItem = main.getVersion().markItem(ItemUt.nextPageItem, "ECVPlugin", "y");
        ItemUt.previousPageItem = main.getVersion().markItem(ItemUt.previousPageItem, "ECVPlugin", "y");
        ItemUt.enterItem = main.getVersion().markItem(ItemUt.enterItem, "ECVPlugin", "y");

        // The first three are candidate open sounds and the last three close sounds, covering
        // names that differ across server versions.
        String[] soundNames = {"BLOCK_ENDER_CHEST_OPEN", "BLOCK_ENDERCHEST_OPEN", "CHEST_OPEN", "BLOCK_ENDER_CHEST_CLOSE", "BLOCK_ENDERCHEST_CLOSE", "CHEST_CLOSE"};

        // A later valid name overwrites an earlier one: if both BLOCK_ENDER_CHEST_OPEN and
        // CHEST_OPEN resolved, openSound ends as CHEST_OPEN.
        for (int i = 0; i < 6; i++) {
            try {
                if (i < 3) {
                    ItemUt.openSound = Sound.valueOf(soundNames[i]);
                } else {
                    ItemUt.closeSound = Sound.valueOf(soundNames[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
        }

        // If no name resolved, the first Sound constant stands in so the field is never null.
        if (ItemUt.openSound == null) {
            ItemUt.openSound = Sound.values()[0];
        }

        if (ItemUt.closeSound == null) {
            ItemUt.closeSound = Sound.values()[0];
        }
    }

    /**
     * Gives null instead of throwing on a malformed string, as when an item mark holds something
     * other than a UUID.
     */
    public static UUID uuidFromString(final String uuidString) {
        try {
            return UUID.fromString(uuidString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
