/*
 * Enables the plugin. onEnable picks an item-tag handler for the running server, loads settings
 * through ConfigSettings, builds items, and creates the InventoryManager and SaveFile. It then
 * registers listeners and command executors, each constructed with this plugin so they can reach
 * those objects through its getters. Registration comes after those objects exist, so the getters
 * return set values by the time any handler runs. Enabling ends by closing every online player's
 * open inventory.
 */
package com.velvonor.EnderChestVault;

import com.velvonor.EnderChestVault.Commands.ClearEnderChestVaultCommand;
import com.velvonor.EnderChestVault.Commands.CommandSuggestion;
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
import com.velvonor.EnderChestVault.SaveFile.SaveFile;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.FInvsee.ItemTag.NmsVersion;
import com.velvonor.FInvsee.ItemTag.Version_1_10_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_11_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_12_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_13_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_13_R2;
import com.velvonor.FInvsee.ItemTag.Version_1_14_Up;
import com.velvonor.FInvsee.ItemTag.Version_1_8_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_8_R2;
import com.velvonor.FInvsee.ItemTag.Version_1_8_R3;
import com.velvonor.FInvsee.ItemTag.Version_1_9_R1;
import com.velvonor.FInvsee.ItemTag.Version_1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ECV extends JavaPlugin {

    private InventoryManager manager;
    private NmsVersion version;

    private SaveFile saveFile;

    @Override
    public void onEnable() {

        new Metrics(this, 17023);

        setupVersion();

        ConfigSettings.reloadConfig(this);
        // Runs only after ConfigSettings.reloadConfig, which fills the material, name and lore
        // settings.
        ItemUt.createItems(this);

        manager = new InventoryManager(this);
        saveFile = new SaveFile(this);

        registerLisCmds();

        for (Player player : Bukkit.getOnlinePlayers())
            player.closeInventory();


    }

    /**
     * getCommand looks up names declared in the plugin's description file. Each of the five
     * commands gets its own executor and its own CommandSuggestion instance for tab completion.
     */
    private void registerLisCmds() {
        PluginManager pm = Bukkit.getServer().getPluginManager();

        pm.registerEvents(new InventoryClickListener(this), this);
        pm.registerEvents(new InventoryCloseListener(this), this);
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new PlayerQuitListener(this), this);

        getCommand("ecvreload").setExecutor(new ReloadConfigCommand(this));
        getCommand("ecv").setExecutor(new OpenEnderChestCommand(this));
        getCommand("ecvinfo").setExecutor(new SeeInfoCommand(this));
        getCommand("ecvmodify").setExecutor(new ModifyPagesCommand(this));
        getCommand("ecvclear").setExecutor(new ClearEnderChestVaultCommand(this));

        getCommand("ecvreload").setTabCompleter(new CommandSuggestion());
        getCommand("ecv").setTabCompleter(new CommandSuggestion());
        getCommand("ecvinfo").setTabCompleter(new CommandSuggestion());
        getCommand("ecvmodify").setTabCompleter(new CommandSuggestion());
        getCommand("ecvclear").setTabCompleter(new CommandSuggestion());
    }

    public InventoryManager getManager() {
        return manager;
    }

    /**
     * Handler chosen by setupVersion during onEnable.
     */
    public NmsVersion getVersion() {
        return version;
    }

    public SaveFile getSaveFile() {
        return saveFile;
    }

    /**
     * Reads the server package name. For example, "org.bukkit.craftbukkit.v1_12_R1" gives part 3,
     * "v1_12_R1". 14 and up share one handler, as do newer servers (1.20.5 on), whose package has
     * no such part, and older versions need an exact match below.
     */
    private boolean setupVersion() {
        String[] parts = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
        String v = parts.length > 3 ? parts[3] : null;

        // Only this handler is constructed with the plugin instance; the older handlers take no
        // arguments.
        if (v == null || is14OrUp(v)) {
            version = new Version_1_14_Up(this);
            return true;
        }

        // Older packages must match one of these names exactly. A name not listed leaves version
        // unassigned and returns false.
        switch (v) {
            case "v1_12_R1":
                version = new Version_1_12_R1();
                return true;
            case "v1_11_R1":
                version = new Version_1_11_R1();
                return true;
            case "v1_10_R1":
                version = new Version_1_10_R1();
                return true;
            case "v1_9_R2":
                version = new Version_1_9_R2();
                return true;
            case "v1_9_R1":
                version = new Version_1_9_R1();
                return true;
            case "v1_8_R3":
                version = new Version_1_8_R3();
                return true;
            case "v1_8_R2":
                version = new Version_1_8_R2();
                return true;
            case "v1_8_R1":
                version = new Version_1_8_R1();
                return true;
            case "v1_13_R1":
                version = new Version_1_13_R1();
                return true;
            case "v1_13_R2":
                version = new Version_1_13_R2();
                return true;
        }

        return false;
    }

    /**
     * Needs at least three underscore-separated parts, then parses the second one. For "v1_13_R2"
     * the parts are v1, 13 and R2, giving 13, which is below 14, so the result is false. A
     * non-numeric second part parses to 0 through ConfigSettings.getInt and also gives false.
     */
    private boolean is14OrUp(String s) {

        if (s.split("_").length < 3) return false;

        String p = s.split("_")[1];
        if (ConfigSettings.getInt(p) >= 14) return true;

        return false;
    }
}
