/*
 * Plugin entry point that builds the shared objects the commands and listeners reach through the
 * plugin reference. onEnable runs in a fixed order: metrics, the item-tag adapter, config, shared
 * items, InventoryManager, TimerManager, SaveFile, the optional removal timer, then listeners and
 * commands. It ends by closing every online player's inventory. The four getters hand out the
 * single instances created here.
 */
package com.velvonor.EnderChestVault;

import com.velvonor.EnderChestVault.Commands.ClearEnderChestVaultCommand;
import com.velvonor.EnderChestVault.Commands.CommandSuggestion;
import com.velvonor.EnderChestVault.Commands.ForceDeleteInactiveCommand;
import com.velvonor.EnderChestVault.Commands.ModifyPagesCommand;
import com.velvonor.EnderChestVault.Commands.OpenEnderChestCommand;
import com.velvonor.EnderChestVault.Commands.ReloadConfigCommand;
import com.velvonor.EnderChestVault.Commands.SeeInfoCommand;
import com.velvonor.EnderChestVault.Listeners.InventoryClickListener;
import com.velvonor.EnderChestVault.Listeners.InventoryCloseListener;
import com.velvonor.EnderChestVault.Listeners.PlayerInteractListener;
import com.velvonor.EnderChestVault.Listeners.PlayerJoinListener;
import com.velvonor.EnderChestVault.Listeners.PlayerQuitListener;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Manager.TimerManager;
import com.velvonor.EnderChestVault.SaveFile.SaveFile;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_10_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_11_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_12_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_13_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_13_R2;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_14_Up;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_8_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_8_R2;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_8_R3;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_9_R1;
import com.velvonor.FInvsee.ItemTag.NmsItemsTagVersion_1_9_R2;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ECV extends JavaPlugin {

    private InventoryManager manager;
    private TimerManager timerManager;
    private NmsItemsTagVersion version;
    private SaveFile saveFile;

    @Override
    public void onEnable() {
        // Registers bStats metrics for this plugin.
        new Metrics(this, 17023);
        setupVersion();
        // Config is loaded before ItemUt.createItems and the managers are built.
        // ReloadConfigCommand calls the same method later.
        ConfigSettings.reloadConfig(this);
        ItemUt.createItems(this);
        this.manager = new InventoryManager(this);
        this.timerManager = new TimerManager(this);
        this.saveFile = new SaveFile(this);
        // The removal timer starts only when the setting is on. ReloadConfigCommand later starts
        // or stops it as that setting changes.
        if (ConfigSettings.isRemoveInactivePlayerEnderChests())
            this.timerManager.startTimer(false);
        registerLisCmds();
        // Closes any inventory that was open when the plugin was enabled, so no player keeps a
        // view opened before these managers existed.
        for (Player player : Bukkit.getOnlinePlayers())
            player.closeInventory();

    }

    /**
     * Each listener and command gets the plugin instance so it can reach the shared managers.
     * Every command name must be declared in the plugin descriptor, because Bukkit's getCommand
     * returns null for an undeclared one.
     */
    private void registerLisCmds() {
        PluginManager pm = Bukkit.getServer().getPluginManager(); // EVENTS
        pm.registerEvents(new InventoryClickListener(this), this);
        pm.registerEvents(new InventoryCloseListener(this), this);
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new PlayerQuitListener(this), this); // COMMANDS + TAB
        getCommand("ecvreload").setExecutor(new ReloadConfigCommand(this));
        getCommand("ecv").setExecutor(new OpenEnderChestCommand(this));
        getCommand("ecvinfo").setExecutor(new SeeInfoCommand(this));
        getCommand("ecvmodify").setExecutor(new ModifyPagesCommand(this));
        getCommand("ecvclear").setExecutor(new ClearEnderChestVaultCommand(this));
        getCommand("ecvforcedeleteinactive").setExecutor(new ForceDeleteInactiveCommand(this));
        // Five of the six commands get their own CommandSuggestion instance;
        // ecvforcedeleteinactive gets no tab completer.
        getCommand("ecvreload").setTabCompleter(new CommandSuggestion());
        getCommand("ecv").setTabCompleter(new CommandSuggestion());
        getCommand("ecvinfo").setTabCompleter(new CommandSuggestion());
        getCommand("ecvmodify").setTabCompleter(new CommandSuggestion());
        getCommand("ecvclear").setTabCompleter(new CommandSuggestion());
    }

    public InventoryManager getManager() {
        return manager;
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }

    public NmsItemsTagVersion getVersion() {
        return version;
    }

    public SaveFile getSaveFile() {
        return saveFile;
    }

    /**
     * Picks the item-tag adapter from the CraftBukkit package name, e.g.
     * "org.bukkit.craftbukkit.v1_12_R1" gives part 3 "v1_12_R1". Newer servers (1.20.5 on) leave
     * that part out and take the 1.14 and up adapter. A version not listed here returns false and
     * leaves version null.
     */
    private boolean setupVersion() {
        // The split takes a regex, so the dot is escaped; a bare "." would match every character
        // and leave no parts.
        String[] packageParts = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
        // Index 3 exists only when the package name carries a version segment after
        // "org.bukkit.craftbukkit".
        String packageVersion = packageParts.length > 3 ? packageParts[3] : null;
        // A missing segment, or 1.14 and up, takes the one adapter that is given the plugin
        // instance.
        if (packageVersion == null || is14OrUp(packageVersion)) {
            this.version = new NmsItemsTagVersion_1_14_Up(this);
            return true;
        }
        // Exact string match, so for example "v1_7_R4" reaches the default case.
        switch (packageVersion) {
            case "v1_8_R1":
                version = new NmsItemsTagVersion_1_8_R1();
                return true;
            case "v1_8_R2":
                version = new NmsItemsTagVersion_1_8_R2();
                return true;
            case "v1_8_R3":
                version = new NmsItemsTagVersion_1_8_R3();
                return true;
            case "v1_9_R1":
                version = new NmsItemsTagVersion_1_9_R1();
                return true;
            case "v1_9_R2":
                version = new NmsItemsTagVersion_1_9_R2();
                return true;
            case "v1_10_R1":
                version = new NmsItemsTagVersion_1_10_R1();
                return true;
            case "v1_11_R1":
                version = new NmsItemsTagVersion_1_11_R1();
                return true;
            case "v1_12_R1":
                version = new NmsItemsTagVersion_1_12_R1();
                return true;
            case "v1_13_R1":
                version = new NmsItemsTagVersion_1_13_R1();
                return true;
            case "v1_13_R2":
                version = new NmsItemsTagVersion_1_13_R2();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Splits on underscores and reads the middle part as the minor version: "v1_16_R3" gives "16",
     * which is at least 14, so true; "v1_12_R1" gives 12, so false.
     */
    private boolean is14OrUp(String versionString) {
        // A string with fewer than three parts, such as "v1_8", is not treated as 1.14 or up and
        // falls through to the switch.
        if (versionString.split("_").length < 3) {
            return false;
        }
        String major = versionString.split("_")[1];
        if (ConfigSettings.getInt(major) >= 14)
            return true;
        return false;
    }

}
