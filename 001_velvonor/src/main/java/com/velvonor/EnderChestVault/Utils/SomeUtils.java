/*
 * Small shared helpers for parsing config and command text, looking up per-player page counts and
 * playing ender chest sounds. The pages map is one static mutable map shared by all callers
 * through getPages.
 */
package com.velvonor.EnderChestVault.Utils;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SomeUtils {

	private static HashMap<UUID, Integer> pages = new HashMap<UUID, Integer>();

	public static HashMap<UUID, Integer> getPages() {
		return pages;
	}

	/**
	 * Reads the number after the second underscore with percent signs removed: "page_next_3%"
	 * gives 3, while a value that does not split into exactly three parts gives 0.
	 */
	public static int getFromButton(String value) {
		if (value == null) {
			return 0;
		}

		String[] split = value.split("_");
		if (split.length != 3) {
			return 0;
		}

		String s = split[2];
		if (s == null) {
			return 0;
		}

		return getInt(s.replace("%", ""), 0);
	}

	/**
	 * Results below def are raised to def, so getInt("-3", 0) gives 0 and getInt("7", 10) gives
	 * 10; null and non-numeric text also give def.
	 */
	public static int getInt(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			int i = Integer.parseInt(value);
			return i >= def ? i : def;
		} catch (Throwable exc) {
			// not a number, fall back to default
		}
		return def;
	}

	public static UUID getUUID(String id) {
		try {
			return UUID.fromString(id);
		} catch (Throwable exc) {
			return null;
		}
	}

	/**
	 * def is returned only when no count is stored for the player.
	 */
	public static int getPages(UUID uuid, int def) {
		Integer pages = getPages().get(uuid);
		return pages != null ? pages : def;
	}

	public static boolean hasConfirm(String[] args) {
		for (String s : args) {
			// Matching ignores case, so -CONFIRM also counts.
			if (s.equalsIgnoreCase("-confirm")) {
				return true;
			}
		}
		return false;
	}

	public static void playerSound(Player player, boolean open) {
		// fall back to the legacy sound names if the ender chest sounds are unavailable
		try {
			// Volume and pitch are both 0.5.
			player.playSound(player.getLocation(), open ? Sound.BLOCK_ENDER_CHEST_OPEN : Sound.BLOCK_ENDER_CHEST_CLOSE, 0.5f, 0.5f);
		} catch (Throwable exc) {
			player.playSound(player.getLocation(), open ? Sound.valueOf("CHEST_OPEN") : Sound.valueOf("CHEST_CLOSE"), 0.5f, 0.5f);
		}
	}
}
