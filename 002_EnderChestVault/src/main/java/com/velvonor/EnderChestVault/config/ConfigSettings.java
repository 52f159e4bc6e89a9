/*
 * Loads messages, item settings and timers from the plugin's config into static fields and serves
 * them through getters, which fill placeholders such as {player}, {page}, {old} and {new} by plain
 * text replacement. reloadConfig sets the fields. It first lets checkIfOld detect a config whose
 * configVersion is not 2.4, copy its top-level values, delete the file and regenerate the default.
 * updateConfig then writes those values back and runs ConfigUpdater. Until reloadConfig has run
 * the string and list fields are null. It also keeps a list of known player names and the server's
 * minor version number.
 */
package com.velvonor.EnderChestVault.config;

import com.velvonor.EnderChestVault.ECV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

@SuppressWarnings("deprecation")
public class ConfigSettings {
	
	private static String reloadConfig,noPermission, notOwnPages, notOwnPagesOther;
	private static boolean isEnderChestEnabled;
	private static String enterInventoryName, enderInventoryName;
	private static Material fillerMaterial, nextPreviousPageMaterial, enterMaterial;
	private static short fillerData, nextPreviousPageData, enterData;
	private static String nextPreviousPageName;
	private static List<String> nextPreviousPageLore,enterLore;
	private static boolean enableSpecialPermission;
	private static String specialPermission;
	private static String infoCmdSelf, infoCmdOthers, offlinePlayer;
	private static String modifyCommandCmdUsage, modifyCommandCmdAmountInvalid, modifyCommandCmdInvalid,modifyCommand, modifyCommandSelf;
	private static boolean modifyCommandTellTarget;
	private static String modifyCommandTarget, cannotOpenEnderChestVaultStaff, cannotOpenEnderChestVault, clearedVaultSelf;
	private static String clearedVault;
	private static boolean clearedVaultOtherTell;
	private static String clearedVaultOther;
	private static boolean removeInactivePlayerEnderChests;
	/**
	 * After a reload the check timer is in server ticks, where 72000 ticks is one hour at 20 ticks
	 * a second, and the inactive time is the config value times 60.
	 */
	private static long removeInactivePlayerEnderChestsCheckTimer, inactiveTimeNeededToRemoveEnderChest;
	private static String forceDeleteCommandMessage;
	/**
	 * Rebuilt from Bukkit's offline player names on each reload; addOfflinePlayer appends a name
	 * only if it is absent.
	 */
	private static List<String> offlinePlayers;
	
	private static String enterName;
	private static int version;
	/**
	 * Holds the removeInactivePlayerEnderChests value from before the latest reload, so the value
	 * before and after a reload can be compared; it is false after the first load since the field
	 * starts false.
	 */
	private static boolean oldTimerStatus;
	
	public static String getReloadConfig() {
		return reloadConfig;
	}
	
	public static String getNoPermission() {
		return noPermission;
	}
	
	public static String getNotOwnPages() {
		return notOwnPages;
	}
	
	public static String getNotOwnPagesOther(String player) {
		return notOwnPagesOther.replace("{player}", player);
	}
	
	public static boolean isEnderChestEnabled() {
		return isEnderChestEnabled;
	}

	public static String getEnterInventoryName() {
		return enterInventoryName;
	}

	/**
	 * {page} is replaced by the number in decimal. The other parameterised getters follow the same
	 * pattern, replacing every occurrence of each placeholder.
	 */
	public static String getEnderInventoryName(int page) {
		return enderInventoryName.replace("{page}", intToString(page));
	}

	public static int getVersion() {
		return version;
	}

	public static Material getFillerMaterial() {
		return fillerMaterial;
	}

	public static short getFillerData() {
		return fillerData;
	}

	public static Material getNextPreviousPageMaterial() {
		return nextPreviousPageMaterial;
	}

	public static short getNextPreviousPageData() {
		return nextPreviousPageData;
	}

	public static String getNextPreviousPageName(String page) {
		return nextPreviousPageName.replace("{nextPrevious}", page);
	}

	public static List<String> getNextPreviousPageLore() {
		return nextPreviousPageLore;
	}

	public static Material getEnterMaterial() {
		return enterMaterial;
	}

	public static short getEnterData() {
		return enterData;
	}

	public static String getEnterName() {
		return enterName;
	}

	public static List<String> getEnterLore() {
		return enterLore;
	}

	public static boolean isEnableSpecialPermission() {
		return enableSpecialPermission;
	}

	public static String getSpecialPermission() {
		return specialPermission;
	}
	
	public static String getInfoCmdSelf(int commandPages, int permsPages) {
		return infoCmdSelf.replace("{commandPages}", intToString(commandPages)).replace("{permsPages}", intToString(permsPages));
	}
	
	public static String getInfoCmdOthers(String player, int commandPages, int permsPages) {
		return infoCmdOthers.replace("{player}", player).replace("{commandPages}", intToString(commandPages)).replace("{permsPages}", intToString(permsPages));
	}
	
	public static String getOfflinePlayer(String player) {
		return offlinePlayer.replace("{player}", player);
	}
	
	public static List<String> getOfflinePlayers() {
		return offlinePlayers;
	}

	public static String getModifyCommandCmdUsage() {
		return modifyCommandCmdUsage;
	}
	
	public static String getModifyCommandCmdAmountInvalid(String input) {
		return modifyCommandCmdAmountInvalid.replace("{input}", input);
	}
	
	public static String getModifyCommandCmdInvalid(String input) {
		return modifyCommandCmdInvalid.replace("{input}", input);
	}
	
	public static String getModifyCommand(String name, int old, int newValue) {
		return modifyCommand.replace("{player}", name).replace("{old}", intToString(old)).replace("{new}", intToString(newValue));
	}
	
	public static String getModifyCommandSelf(int old, int newValue) {
		return modifyCommandSelf.replace("{old}", intToString(old)).replace("{new}", intToString(newValue));
	}
	
	public static boolean isModifyCommandTellTarget() {
		return modifyCommandTellTarget;
	}
	
	public static String getModifyCommandTarget(String name, int old, int newValue) {
		return modifyCommandTarget.replace("{player}", name).replace("{old}", intToString(old)).replace("{new}", intToString(newValue));
	}
	
	public static String getCannotOpenEnderChestVaultStaff() {
		return cannotOpenEnderChestVaultStaff;
	}
	
	public static String getCannotOpenEnderChestVault() {
		return cannotOpenEnderChestVault;
	}
	
	public static String getClearedVaultSelf() {
		return clearedVaultSelf;
	}
	
	public static String getClearedVault(String player) {
		return clearedVault.replace("{player}", player);
	}
	
	public static boolean getClearedVaultOtherTell() {
		return clearedVaultOtherTell;
	}
	
	public static String getClearedVaultOther(String player) {
		return clearedVaultOther.replace("{player}", player);
	}
	
	/**
	 * contains on a LinkedList is a linear scan; a name already present is not added again.
	 */
	public static void addOfflinePlayer(String name) {
		if (offlinePlayers.contains(name)) {
			return;
		}
		offlinePlayers.add(name);
	}

	public static boolean isRemoveInactivePlayerEnderChests() {
		return removeInactivePlayerEnderChests;
	}
	
	public static long getRemoveInactivePlayerEnderChestsCheckTimer() {
		return removeInactivePlayerEnderChestsCheckTimer;
	}
	
	public static long getInactiveTimeNeededToRemoveEnderChest() {
		return inactiveTimeNeededToRemoveEnderChest;
	}
	
	public static String getForceDeleteCommandMessage() {
		return forceDeleteCommandMessage;
	}

	public static boolean getOldTimerStatus() {
		return oldTimerStatus;
	}

	/**
	 * Order matters: checkIfOld must inspect the file before it is rebuilt, the offline name list
	 * is replaced rather than merged, and removeInactivePlayerEnderChests is copied into
	 * oldTimerStatus before the new value is read.
	 */
	public static void reloadConfig(ECV main) {
		HashMap<String, Object> keysValues = new HashMap<>();
		boolean old = checkIfOld(main, keysValues);
		main.reloadConfig();
		// saveDefaultConfig writes the bundled config.yml only when no file exists on disk.
		main.saveDefaultConfig();
		offlinePlayers = new LinkedList<>();
		for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
			offlinePlayers.add(p.getName());
		}
		FileConfiguration config = updateConfig(old,main,keysValues);
		
		reloadConfig = color(config.getString("reloadConfig"));
		noPermission = color(config.getString("noPermission"));
		notOwnPages = color(config.getString("notOwnPages"));
		notOwnPagesOther = color(config.getString("notOwnPagesOther"));
		isEnderChestEnabled = config.getBoolean("isEnderChestEnabled");
		enterInventoryName = color(config.getString("enterInventoryName"));
		enderInventoryName = color(config.getString("enderInventoryName"));
		// Takes the second dotted part of the Bukkit version: "1.16.5-R0.1-SNAPSHOT" splits on "-"
		// to "1.16.5", then on "." to "16", giving 16; a non-numeric part gives 0.
		version = getInt(Bukkit.getServer().getBukkitVersion().split("-")[0].split("\\.")[1]);
		enterName = color(config.getString("enterInventoryItemName"));
		enterLore = color(config.getStringList("enterInventoryItemLore"));
		nextPreviousPageName = color(config.getString("nextPreviousPageItemName"));
		nextPreviousPageLore = color(config.getStringList("nextPreviousPageItemLore"));
		
		oldTimerStatus = removeInactivePlayerEnderChests;
		removeInactivePlayerEnderChests = config.getBoolean("removeInactivePlayerEnderChests");
		removeInactivePlayerEnderChestsCheckTimer = config.getLong("removeInactivePlayerEnderChestsCheckTimer");
		// Values below 1 become 72000 ticks, the same as 1; otherwise the value is multiplied by
		// 72000, so 2 gives 144000.
		removeInactivePlayerEnderChestsCheckTimer = removeInactivePlayerEnderChestsCheckTimer<1?72000:(removeInactivePlayerEnderChestsCheckTimer)*72000;
		inactiveTimeNeededToRemoveEnderChest = config.getLong("inactiveTimeNeededToRemoveEnderChest");
		// Values below 1 become 60; otherwise the value is multiplied by 60, so 3 gives 180.
		inactiveTimeNeededToRemoveEnderChest = inactiveTimeNeededToRemoveEnderChest<1?60:(inactiveTimeNeededToRemoveEnderChest)*60;
		forceDeleteCommandMessage = color(config.getString("forceDeleteCommandMessage"));
		
		// From minor version 13 the plain material keys are read; older servers read the _pre_1_13
		// keys and their data values. Names are upper-cased so "paper" matches PAPER. On 13 and
		// above the data fields are left as they were, and createItem ignores data there.
		if (version>=13) {
			fillerMaterial = Material.getMaterial(config.getString("fillerItem").toUpperCase());
			nextPreviousPageMaterial = Material.getMaterial(config.getString("nextPreviousPageItem").toUpperCase());
			enterMaterial = Material.getMaterial(config.getString("enterInventoryItemMaterial").toUpperCase());
		}else {
			fillerMaterial = Material.getMaterial(config.getString("fillerItem_pre_1_13").toUpperCase());
			fillerData = (short) config.getInt("fillerItem_pre_1_13_data");
			nextPreviousPageMaterial = Material.getMaterial(config.getString("nextPreviousPage_pre_1_13").toUpperCase());
			nextPreviousPageData = (short) config.getInt("nextPreviousPage_pre_1_13_data");
			enterMaterial = Material.getMaterial(config.getString("enterInventoryItemMaterial_pre_1_13").toUpperCase());
			enterData = (short) config.getInt("enterInventoryItemMaterial_pre_1_13_data");
		}
		// Material.getMaterial returns null for an unknown name, so an unknown filler falls back
		// to AIR and the two buttons fall back to PAPER.
		if (fillerMaterial==null) {
			fillerMaterial = Material.AIR;
		}
		if (nextPreviousPageMaterial==null) {
			nextPreviousPageMaterial = Material.PAPER;
		}
		if (enterMaterial==null) {
			enterMaterial = Material.PAPER;
		}
		
		enableSpecialPermission = config.getBoolean("enableSpecialPermission");
		specialPermission = config.getString("specialPermission");
		// These three messages are read from keys ending in 2.
		infoCmdSelf = color(config.getString("infoCmdSelf2"));
		infoCmdOthers = color(config.getString("infoCmdOthers2"));
		offlinePlayer = color(config.getString("offlinePlayer2"));
		modifyCommandCmdUsage = color(config.getString("modifyCommandCmdUsage"));
		modifyCommandCmdAmountInvalid = color(config.getString("modifyCommandCmdAmountInvalid"));
		modifyCommandCmdInvalid = color(config.getString("modifyCommandCmdInvalid"));
		modifyCommand = color(config.getString("modifyCommand"));
		modifyCommandSelf = color(config.getString("modifyCommandSelf"));
		modifyCommandTellTarget = config.getBoolean("modifyCommandTellTarget");
		modifyCommandTarget = color(config.getString("modifyCommandTarget"));
		cannotOpenEnderChestVaultStaff = color(config.getString("cannotOpenEnderChestVaultStaff"));
		cannotOpenEnderChestVault = color(config.getString("cannotOpenEnderChestVault"));
		clearedVaultSelf = color(config.getString("clearedVaultSelf"));
		clearedVault = color(config.getString("clearedVault"));
		clearedVaultOtherTell = config.getBoolean("clearedVaultOtherTell");
		clearedVaultOther = color(config.getString("clearedVaultOther"));
	}
	
	/**
	 * Any unparsable text, including null, gives 0. It is used both for the version number and for
	 * page permission suffixes.
	 */
	public static int getInt(final String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Returns -1 on bad input instead, so a caller can tell bad input from a real 0.
	 */
	public static Integer getInteger(final String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Turns & colour codes into Minecraft formatting codes, so "&aHi" becomes a green "Hi".
	 */
	private static String color(final String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
	private static String intToString(int number) {
		return String.valueOf(number);
	}
	
	/**
	 * A missing or empty list yields a new empty ArrayList, so lore fields are never null after a
	 * reload.
	 */
	private static List<String> color(List<String> list){
		if (list==null||list.isEmpty()) {
			return new ArrayList<>();
		}
		return list.stream().map((s)->{return color(s);}).collect(Collectors.toList());
	}
	
	@SuppressWarnings("unchecked")
	private static boolean checkIfOld(ECV main, HashMap<String, Object> keysValues) {
		main.reloadConfig();
		main.saveDefaultConfig();
		FileConfiguration config = main.getConfig();
		// Uses an exact comparison with 2.4. A missing configVersion reads as 0.0 and counts as
		// old, so the method returns true after the rebuild.
		if (config.getDouble("configVersion")==2.4) {
			return false;
		}
		for (String key:config.getKeys(false)) {
			// Only top-level keys are copied, each with the whole value under it. configVersion is
			// forced to 2.4 so the rewritten file counts as current on the next reload.
			keysValues.put(key,key.equals("configVersion")?2.4:config.get(key));
		}
		// Deleting the file lets saveDefaultConfig write the bundled default again before the old
		// values are laid over it.
		new File(main.getDataFolder(),"config.yml").delete();
		main.reloadConfig();
		main.saveDefaultConfig();
		return true;
	}
	
	/**
	 * Returns the config untouched when it is not old. Otherwise it sets each saved key that has a
	 * non-null value on the fresh config, saves it, passes config.yml through ConfigUpdater with
	 * an empty list, then reloads. An IOException is printed and loading continues.
	 */
	private static FileConfiguration updateConfig(boolean old,ECV main, HashMap<String, Object> keysValues) {
		FileConfiguration config = main.getConfig();
		if (!old) {
			return config;
		}
		for (Map.Entry<String, Object> entry:keysValues.entrySet()) {
			final String key = entry.getKey();
			final Object val = entry.getValue();
			if (key==null||val==null) {
				continue;
			}
			config.set(key, val);
		}
		main.saveConfig();
		try {
		  ConfigUpdater.update(main, "config.yml", new File(main.getDataFolder(),"config.yml"), Collections.emptyList());
		} catch (IOException e) {
		  e.printStackTrace();
		}
		main.reloadConfig();
		return config;
	}
	
}
