/*
 * Holds the plugin's settings and messages as static fields. reloadConfig fills them, and the rest
 * of the plugin reads them through static getters. Inside reloadConfig, checkIfOld first finds a
 * config whose configVersion is not 2.1, saves its top-level values and replaces the file with the
 * default. updateConfig then writes those saved values back over the fresh file before any field
 * is read. Message getters fill tokens such as {player} and {page} at call time, and every field
 * keeps its Java default (null, false or 0) until reloadConfig has run once.
 */
package com.velvonor.EnderChestVault;

import com.velvonor.EnderChestVault.config.ConfigUpdater;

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

    // Configurations
    private static String reloadConfig;

    private static String noPermission;

    private static String notOwnPages;

    private static String notOwnPagesOther;

    private static boolean isEnderChestEnabled;

    private static String enterInventoryName;
    private static String enderInventoryName;

    /**
     * Minor number of the server's Bukkit version, such as 13 when the second dot-separated part
     * reads "13"; it is 0 when that part is not a number.
     */
    private static int version;

    private static Material fillerMaterial;
    /**
     * Item data values that only the pre-13 branch of reloadConfig assigns, from the
     * *_pre_1_13_data keys.
     */
    private static short fillerData;

    private static Material nextPreviousPageMaterial;
    private static short nextPreviousPageData;
    private static String nextPreviousPageName;
    private static List<String> nextPreviousPageLore;

    private static Material enterMaterial;
    private static short enterData;
    private static String enterName;
    private static List<String> enterLore;

    private static boolean enableSpecialPermission;
    private static String specialPermission;

    private static String infoCmdSelf;
    private static String infoCmdOthers;

    private static String offlinePlayer;

    private static String modifyCommandCmdUsage;
    private static String modifyCommandCmdAmountInvalid;
    private static String modifyCommandCmdInvalid;
    private static String modifyCommand;
    private static String modifyCommandSelf;
    private static boolean modifyCommandTellTarget;
    private static String modifyCommandTarget;

    private static String cannotOpenEnderChestVaultStaff;

    private static String cannotOpenEnderChestVault;

    private static String clearedVaultSelf;
    private static boolean clearedVaultOtherTell;
    private static String clearedVaultOther;

    private static String clearedVault;

    /**
     * Names of players the server knows. The list is rebuilt from Bukkit.getOfflinePlayers on
     * every reload, and addOfflinePlayer extends it without duplicates.
     */
    private static List<String> offlinePlayers;

    public static String getReloadConfig() {
        return reloadConfig;
    }

    public static String getNoPermission() {
        return noPermission;
    }

    public static String getNotOwnPages() {
        return notOwnPages;
    }

    /**
     * String.replace substitutes every occurrence of {player}, not only the first; the same holds
     * for each placeholder getter below.
     */
    public static String getNotOwnPagesOther(String player) {
        return notOwnPagesOther.replace("{player}", player);
    }

    public static boolean isEnderChestEnabled() {
        return isEnderChestEnabled;
    }

    public static String getEnterInventoryName() {
        return enterInventoryName;
    }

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

    /**
     * Fills {commandPages} and then {permsPages}, with both counts turned into decimal text by
     * intToString.
     */
    public static String getInfoCmdSelf(int commandPages, int permsPages) {
        return infoCmdSelf.replace("{commandPages}", intToString(commandPages)).replace("{permsPages}", intToString(permsPages));
    }
    public static String getInfoCmdOthers(String player, int commandPages, int permsPages) {
        return infoCmdOthers.replace("{player}", player).replace("{commandPages}", intToString(commandPages)).replace("{permsPages}", intToString(permsPages));
    }

    public static String getOfflinePlayer(String player) {
        return offlinePlayer.replace("{player}", player);
    }

    /**
     * Returns the field itself, so a caller's changes are seen by addOfflinePlayer and by every
     * later read until the next reload replaces the list.
     */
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
    public static String getModifyCommand(String name, int old, int newValue){
        return modifyCommand.replace("{player}", name).replace("{old}", intToString(old)).replace("{new}", intToString(newValue));
    }
    public static String getModifyCommandSelf(int old, int newValue){
        return modifyCommandSelf.replace("{old}", intToString(old)).replace("{new}", intToString(newValue));
    }
    public static boolean isModifyCommandTellTarget() {
        return modifyCommandTellTarget;
    }
    public static String getModifyCommandTarget(String name, int old, int newValue){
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
     * A linear contains check on the list keeps names unique. The list exists only after
     * reloadConfig has run.
     */
    public static void addOfflinePlayer(String name) {
        if (offlinePlayers.contains(name)) return;
        offlinePlayers.add(name);
    }

    /**
     * Order matters here. checkIfOld must inspect and possibly replace the file before the reload
     * below, and updateConfig must merge the old values before any key is read. Every field is
     * then reassigned from the merged config.
     */
    public static void reloadConfig(ECV main) {
        HashMap<String, Object> keysValues = new HashMap<>();
        boolean old = checkIfOld(main, keysValues);

        // Reloads the file, and saveDefaultConfig writes the bundled default only when no
        // config.yml exists.
        main.reloadConfig();
        main.saveDefaultConfig();

        // A fresh list on each reload drops names added through addOfflinePlayer since the last
        // reload and refills from every player the server knows.
        offlinePlayers = new LinkedList<>();
        for (OfflinePlayer p : Bukkit.getOfflinePlayers())
            offlinePlayers.add(p.getName());

        FileConfiguration config = updateConfig(old, main, keysValues);

        reloadConfig = color(config.getString("reloadConfig"));

        noPermission = color(config.getString("noPermission"));

        notOwnPages = color(config.getString("notOwnPages"));
        notOwnPagesOther = color(config.getString("notOwnPagesOther"));

        isEnderChestEnabled = config.getBoolean("isEnderChestEnabled");

        enterInventoryName = color(config.getString("enterInventoryName"));
        enderInventoryName = color(config.getString("enderInventoryName"));

        // Takes the Bukkit version text before the first '-', splits it on dots and parses the
        // second part. A part reading "13" gives 13, which selects the modern keys below; a
        // non-numeric part gives 0 through getInt, which selects the pre-13 keys.
        version = getInt(Bukkit.getServer().getBukkitVersion().split("-")[0].split("\\.")[1]);

        enterName = color(config.getString("enterInventoryItemName"));
        enterLore = color(config.getStringList("enterInventoryItemLore"));

        nextPreviousPageName = color(config.getString("nextPreviousPageItemName"));
        nextPreviousPageLore = color(config.getStringList("nextPreviousPageItemLore"));

        // From 13 on, each item is named by material only; older servers also read a numeric data
        // value, so each item has its own pair of keys. Names are upper-cased because
        // Material.getMaterial matches enum constant names.
        if (version >= 13) {
            fillerMaterial = Material.getMaterial(config.getString("fillerItem").toUpperCase());

            nextPreviousPageMaterial = Material.getMaterial(config.getString("nextPreviousPageItem").toUpperCase());

            enterMaterial = Material.getMaterial(config.getString("enterInventoryItemMaterial").toUpperCase());
        } else {
            fillerMaterial = Material.getMaterial(config.getString("fillerItem_pre_1_13").toUpperCase());
            fillerData = (short) config.getInt("fillerItem_pre_1_13_data");

            nextPreviousPageMaterial = Material.getMaterial(config.getString("nextPreviousPage_pre_1_13").toUpperCase());
            nextPreviousPageData = (short) config.getInt("nextPreviousPage_pre_1_13_data");

            enterMaterial = Material.getMaterial(config.getString("enterInventoryItemMaterial_pre_1_13").toUpperCase());
            enterData = (short) config.getInt("enterInventoryItemMaterial_pre_1_13_data");
        }

        // getMaterial yields null for an unknown name. These fallbacks (AIR for the filler, PAPER
        // for the page and enter items) keep the three material getters from returning null.
        if (fillerMaterial == null) fillerMaterial = Material.AIR;
        if (nextPreviousPageMaterial == null) nextPreviousPageMaterial = Material.PAPER;
        if (enterMaterial == null) enterMaterial = Material.PAPER;

        enableSpecialPermission = config.getBoolean("enableSpecialPermission");
        specialPermission = config.getString("specialPermission");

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
     * Parses a decimal int and returns 0 for text that is not a number. Integer.parseInt throws
     * NumberFormatException on null as well, so null also gives 0.
     */
    public static int getInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same parse, but -1 marks bad input so callers can tell it apart from a real 0.
     */
    public static Integer getInteger(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Turns '&' codes such as &a into the section-sign codes that chat uses.
     */
    private static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    private static String intToString(int i) {
        return String.valueOf(i);
    }

    /**
     * A missing or empty list yields a new empty ArrayList, so lore fields are never null after a
     * reload; otherwise each line is colored into a new list.
     */
    private static List<String> color(List<String> list) {

        if (list == null || list.isEmpty()) return new ArrayList<>();

        return list.stream().map(ConfigSettings::color).collect(Collectors.toList());
    }

    /**
     * Returns true when config.yml is not at configVersion 2.1. In that case every top-level key
     * and value goes into keysValues, with configVersion forced to 2.1 so the merged file reports
     * the current version. The file is then deleted and the default is written in its place.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean checkIfOld(ECV main, HashMap<String, Object> keysValues) {
        main.reloadConfig();
        main.saveDefaultConfig();
        FileConfiguration config = main.getConfig();

        // Exact double comparison; a missing key reads as 0.0 and so counts as old.
        if (config.getDouble("configVersion") == 2.1) return false;

        // getKeys(false) gives top-level keys only, so a nested section is stored as its section
        // object.
        for (String key : config.getKeys(false))
            keysValues.put(key, key.equals("configVersion") ? 2.1 : config.get(key));

        // The result of delete is ignored. If the delete fails, saveDefaultConfig below leaves the
        // existing file as it is, because it only writes when no file exists.
        new File(main.getDataFolder(), "config.yml").delete();

        main.reloadConfig();
        main.saveDefaultConfig();

        return true;
    }

    /**
     * When the file was replaced, writes each saved value over the fresh defaults, saves, runs
     * ConfigUpdater on the file and reloads. Otherwise it returns the loaded config unchanged.
     */
    private static FileConfiguration updateConfig(boolean old, ECV main, HashMap<String, Object> keysValues) {
        FileConfiguration config = main.getConfig();

        if (!old) return config;
        // place configurations

        for (Map.Entry<String, Object> entry : keysValues.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // Entries with a null key or value are skipped, since setting null would remove the
            // key from the fresh defaults.
            if (key == null || val == null) continue;

            config.set(key, val);
        }

        // Saves before ConfigUpdater.update so the updater works on a file that already holds the
        // merged values.
        main.saveConfig();

        try {
            ConfigUpdater.update(main, "config.yml", new File(main.getDataFolder(), "config.yml"), Collections.emptyList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        main.reloadConfig();

        return config;
    }
}
