/*
 * Builds the plugin's filler, next-page, previous-page and enter items plus an open and a close
 * sound, keeps them in static fields and hands them out through getters. createItems reads
 * materials, names, lore, data and the server version from ConfigSettings, so it must run after
 * ConfigSettings.reloadConfig; until createItems runs, these fields stay null. Each item is passed
 * through main.getVersion().markItem with key "ECVPlugin" and value "y" before it is stored.
 */
package com.velvonor.EnderChestVault.Util;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUt {
	
	private static ItemStack fillerItem, enterItem, nextPageItem, previousPageItem;
	private static Sound openSound, closeSound;
	
	public static ItemStack getFillerItem() {
		return fillerItem;
	}
	
	/**
	 * Works on a clone so the shared filler keeps no owner tag; each call returns a new copy
	 * marked with "ECVOwner" and the owner's UUID string.
	 */
	public static ItemStack getFillerItem(ECV main, UUID owner) {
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
	
	public static ItemStack createItem(Material mat, String name, List<String> lore, short data) {
		ItemStack item;
		// Data values apply only below minor version 13 and only when at least 1. For example,
		// version 12 with data 14 builds a one-item stack with damage 14, while version 16 or data
		// 0 builds a plain stack.
		if (ConfigSettings.getVersion()<13&&data>=1) {
			item = new ItemStack(mat,1,data);
		}else{
			item = new ItemStack(mat);
		}
		
		ItemMeta meta = item.getItemMeta();
		if (name!=null) {
			meta.setDisplayName(name);
		}
		if (lore!=null) {
			meta.setLore(lore);
		}
		item.setItemMeta(meta);
		return item;
	}
	
	public static void createItems(ECV main) {
		fillerItem = createItem(ConfigSettings.getFillerMaterial(),
				" ",
				null,
				ConfigSettings.getFillerData());
		nextPageItem = createItem(ConfigSettings.getNextPreviousPageMaterial(),
				ConfigSettings.getNextPreviousPageName("Next"),
				ConfigSettings.getNextPreviousPageLore(),
				ConfigSettings.getNextPreviousPageData());
		previousPageItem = createItem(ConfigSettings.getNextPreviousPageMaterial(),
				ConfigSettings.getNextPreviousPageName("Previous"),
				ConfigSettings.getNextPreviousPageLore(),
				ConfigSettings.getNextPreviousPageData());
		enterItem = createItem(ConfigSettings.getEnterMaterial(),
				ConfigSettings.getEnterName(),
				ConfigSettings.getEnterLore(),
				ConfigSettings.getEnterData());
		fillerItem = main.getVersion().markItem(fillerItem, "ECVPlugin", "y");
		nextPageItem = main.getVersion().markItem(nextPageItem, "ECVPlugin", "y");
		previousPageItem = main.getVersion().markItem(previousPageItem, "ECVPlugin", "y");
		enterItem = main.getVersion().markItem(enterItem, "ECVPlugin", "y");
		// There are three candidate names per sound because servers differ in which names exist.
		// valueOf throws for an unknown name and that attempt is skipped, so within each group the
		// last name that resolves wins.
		String[] soundNames = {"BLOCK_ENDER_CHEST_OPEN", "BLOCK_ENDERCHEST_OPEN", "CHEST_OPEN", 
				"BLOCK_ENDER_CHEST_CLOSE", "BLOCK_ENDERCHEST_CLOSE", "CHEST_CLOSE"};
		for (int i = 0;i<6;i++) {
			try {
				if (i<3) {
					openSound = Sound.valueOf(soundNames[i]);
				}else {
					closeSound = Sound.valueOf(soundNames[i]);
				}
			} catch (IllegalArgumentException e) {}
		}
		// If no candidate resolved, falls back to the first constant of the Sound enum so neither
		// field stays null.
		if (openSound==null) {
			openSound = Sound.values()[0];
		}
		if (closeSound==null) {
			closeSound = Sound.values()[0];
		}
	}
	
	public static UUID uuidFromString(final String text){
		try {
			return UUID.fromString(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
}
