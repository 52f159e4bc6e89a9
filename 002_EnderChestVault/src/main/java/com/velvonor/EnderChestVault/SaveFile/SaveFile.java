/*
 * Persists vault contents and page counts in data.yml. The public saveItems and loadItems only
 * queue async tasks, and private synchronized methods do the work. Loading decodes the stored set
 * and hands it back to the main thread for the manager to open. A file that is neither new nor
 * flagged as upgraded is converted to the compressed format in the background at construction.
 * Cleanup and the page counters hold the same lock, and they save after each change.
 */
package com.velvonor.EnderChestVault.SaveFile;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Manager.InventoryManager;
import com.velvonor.EnderChestVault.Objs.PlayerVault;
import com.velvonor.EnderChestVault.Objs.VaultItem;
import com.velvonor.EnderChestVault.Util.ItemUt;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * In data.yml, Players.<uuid> holds Base64 of a GZIP'd serialized HashSet<VaultItem>.
 * PlayersPages.<uuid> holds permPages and commandPages. newerVersion marks the compressed format.
 * Async tasks share dataConfig, so each method that reads, changes or saves it holds this object's lock.
 */
public class SaveFile {
    private ECV main;
    private InventoryManager manager;
    private File dataFile;
    private FileConfiguration dataConfig;

    public FileConfiguration getDataConfig() {
        return dataConfig;
    }

    public File getDataFile() {
        return dataFile;
    }

    public SaveFile(ECV main) {
        this.main = main;
        // The manager is read once here, so main's manager must exist before this object is built.
        this.manager = main.getManager();
        this.dataFile = new File(this.main.getDataFolder(), "data.yml");
        boolean newFile = false;
        if (!this.dataFile.exists()) {
            // Copies the bundled default data.yml into the data folder.
            this.main.saveResource("data.yml", false);
            newFile = true;
        }
        this.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // A freshly copied file or one already flagged needs no upgrade. Any other file is treated
        // as the old format.
        if (newFile || (dataConfig.contains("newerVersion") && dataConfig.getBoolean("newerVersion"))) {
            return;
        }
        // upgradeData holds this object's lock, so the other synchronized methods cannot
        // interleave with it while it runs.
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            try {
                upgradeData();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * When clear is true, pv and content are ignored and the player's whole stored vault is
     * removed.
     */
    public void saveItems(UUID uuid, PlayerVault pv, ItemStack[] content, boolean clear) {
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> saveItems(uuid.toString(), pv, content, clear));
    }

    public void loadItems(Player opener, UUID target, String name) {
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> loadItemss(opener, target, name));
    }

    private synchronized void saveItems(String uuid, PlayerVault pv, ItemStack[] content, boolean clear) {
        try {
            if (clear) {
                // Setting a path to null removes that key from the configuration.
                dataConfig.set("Players." + uuid, null);
                saveC();
                return;
            }
            // The shown page's content is merged into pv before the full set is serialized, so
            // pages not on screen keep their stored items.
            manager.updateInventory(pv, content);
            saveItem(pv.getItems(), uuid, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing save as false lets upgradeData write many entries in memory and save the file once
     * at the end.
     */
    private void saveItem(HashSet<VaultItem> items, String uuid, boolean save) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(outputStream);
        BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(gzipOutput);
        synchronized (items) { // a page switch may be changing an open vault's items
            dataOutput.writeObject(items);
        }
        dataOutput.flush();
        // finish writes the GZIP trailer, so the bytes read next form a complete stream that
        // GZIPInputStream can decode.
        gzipOutput.finish(); // Finish the GZIP output stream
        String compressedData = Base64.getEncoder().encodeToString(outputStream.toByteArray());
        dataOutput.close();
        dataConfig.set("Players." + uuid, compressedData);
        if (save) {
            saveC();
        }
        gzipOutput.close();
        outputStream.close();
    }

    private synchronized void loadItemss(Player opener, UUID target, String name) {
        try {
            saveC();
            String possibleItems = dataConfig.getString("Players." + target.toString());
            HashSet<VaultItem> items = new HashSet<>();
            // A missing or blank entry opens an empty vault instead of failing.
            if (possibleItems != null && !possibleItems.isBlank()) {
                byte[] compressedBytes = Base64.getDecoder().decode(possibleItems);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(compressedBytes);
                GZIPInputStream gzipInput = new GZIPInputStream(new BufferedInputStream(inputStream));
                BukkitObjectInputStream dataInput = new BukkitObjectInputStream(gzipInput);
                items.addAll(((HashSet<VaultItem>) dataInput.readObject()));
                inputStream.close();
                gzipInput.close();
                dataInput.close();
            }
            // Opening is handed back to the main thread, where openPlayerVault reads the owner's
            // page limit and stores the vault.
            Bukkit.getScheduler().runTask(main, () -> manager.openPlayerVault(items, opener, target, name));
        } catch (ClassNotFoundException | IOException e) {
            System.out.println("Error trying to retrieve " + name + " ender chest inventory. It is possibly corrupted. Use clear command on this player");
            e.printStackTrace();
        }
    }

    /**
     * perm selects permPages or commandPages, and each call writes the whole file.
     */
    public synchronized void setPages(String uuid, int pages, boolean perm) {
        dataConfig.set("PlayersPages." + uuid + (perm ? ".permPages" : ".commandPages"), pages);
        saveC();
    }

    /**
     * getInt yields 0 when the path is absent, so a player with no record counts as having 0
     * pages.
     */
    public synchronized int getPages(String uuid, boolean perm) {
        return dataConfig.getInt("PlayersPages." + uuid + (perm ? ".permPages" : ".commandPages"));
    }

    /**
     * A vault is removed when its owner last played more than the configured number of seconds
     * ago. For example, with a limit of 2592000 a player last seen 31 days ago gives 2678400,
     * which is greater, so their vault is deleted.
     */
    public synchronized void forceDeleteInactiveChests() {
        ConfigurationSection sec = dataConfig.getConfigurationSection("Players");
        if (sec == null) {
            return;
        }
        Set<String> keys = sec.getKeys(false);
        if (keys == null || keys.isEmpty()) {
            return;
        }
        long inactiveSeconds = ConfigSettings.getInactiveTimeNeededToRemoveEnderChest();
        int totalDeleted = 0;
        for (String possibleUUID : keys) {
            UUID uuid = ItemUt.uuidFromString(possibleUUID);
            if (uuid == null) {
                continue;
            }
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            // getLastPlayed is 0 for a player who never joined, so the elapsed time becomes
            // seconds since the epoch and such entries count as inactive.
            long lastSeen = player.getLastPlayed();
            lastSeen = (System.currentTimeMillis() - lastSeen) / 1000;
            if (lastSeen <= inactiveSeconds) {
                continue;
            }
            // Vaults that are loading or open are skipped and retried on the next run.
            if (manager.hasTempVault(uuid)) {
                System.out.println("[EnderChestVault] >> Tried removing " + player.getName() + " but there was someone modifying their enderchest, will try deleting on next check");
                continue;
            }
            dataConfig.set("Players." + possibleUUID, null);
            totalDeleted++;
        }
        // The file is saved even when nothing was deleted.
        saveC();
        System.out.println("[EnderChestVault] >> " + totalDeleted + " inactive ender chest have just been deleted");
    }

    /**
     * The old format is Base64Coder lines of an uncompressed serialized set, and each entry is
     * rewritten compressed. Null entries, non-UUID keys and empty sets are dropped. An entry that
     * cannot be read is kept as it is.
     */
    private synchronized void upgradeData() throws IOException, ClassNotFoundException {
        ConfigurationSection sec = dataConfig.getConfigurationSection("Players");
        if (sec == null) {
            return;
        }
        Set<String> keys = sec.getKeys(false);
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // An upgrade that was interrupted keeps the backup it made first, of the data before any
        // change.
        if (!Files.exists(dataFile.toPath().resolveSibling("data[old backup].yml"))) {
            // The backup is a straight file copy taken before any entry is rewritten.
            Files.copy(dataFile.toPath(), dataFile.toPath().resolveSibling("data[old backup].yml"));
        }
        for (String possibleUUID : keys) {
            String possibleItems = dataConfig.getString("Players." + possibleUUID);
            if (possibleItems == null || possibleUUID.isBlank() || ItemUt.uuidFromString(possibleUUID) == null) {
                dataConfig.set("Players." + possibleUUID, null);
                continue;
            }
            HashSet<VaultItem> items = new HashSet<>();
            try {
                // decodeLines accepts the line breaks of the old encoding. Bad Base64 throws
                // IllegalArgumentException, which is caught so that one entry cannot stop the
                // loop.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(possibleItems));
                BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
                items.addAll(((HashSet<VaultItem>) dataInput.readObject()));
                dataInput.close();
                inputStream.close();
            } catch (ClassNotFoundException | IOException | IllegalArgumentException e) {
                System.out.println("Error trying to upgrade the ender chest inventory of " + possibleUUID + ". It is kept as it was");
                e.printStackTrace();
                continue;
            }
            // The old value is removed before the compressed one is written under the same key. An
            // empty set is never written back, so it leaves no key.
            dataConfig.set("Players." + possibleUUID, null);
            if (items.isEmpty()) {
                continue;
            }
            saveItem(items, possibleUUID, false);
        }
        dataConfig.options().header("DO NOT MODIFY newerVersion VALUE OR YOU GUARANTEE DATA CORRUPTION\nIF YOU DO MODIFY THIS AND YOUR DATA GETS CORRUPTED THEN I CANNOT DO ANYTHING ABOUT IT");
        // The flag is set only after the loop completes. If saveItem throws, the flag stays unset
        // and the upgrade runs again on the next start.
        dataConfig.set("newerVersion", true);
        saveC();
    }

    /**
     * Save errors are printed rather than thrown, so callers carry on, and the in-memory data may
     * be ahead of the file.
     */
    public synchronized void saveC() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
