/*
 * Persists vaults and page limits in data.yml, doing the vault file work on async tasks. saveItems
 * folds the open window into the PlayerVault before writing, or deletes the entry when clearing;
 * loadItems decodes the stored set and hands it to InventoryManager.openPlayerVault on the main
 * thread. Page limits written by setPages are read back by PermsUt.
 */
package com.velvonor.EnderChestVault.SaveFile;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Objs.PlayerVault;
import com.velvonor.EnderChestVault.Objs.VaultItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Keeps each vault in data.yml under "Players.<uuid>" as Base64 text of the serialized item set.
 * Page counts go under "PlayersPages.<uuid>.permPages" or ".commandPages". Async tasks share
 * dataConfig, so each method that reads, changes or saves it holds this object's lock.
 */
public class SaveFile {

    private ECV main;
    private File dataFile;
    private FileConfiguration dataConfig;

    public FileConfiguration getDataConfig() {
        return this.dataConfig;
    }

    public File getDataFile() {
        return this.dataFile;
    }

    public SaveFile(ECV main) {
        this.main = main;
        this.dataFile = new File(this.main.getDataFolder(), "data.yml");
        this.dataConfig = YamlConfiguration.loadConfiguration(this.dataFile);

        // With false, saveResource leaves an existing data.yml alone and only copies the bundled
        // file when none is there.
        if (!this.dataFile.exists()) {
            this.main.saveResource("data.yml", false);
        }
    }

    public void saveItems(final UUID uuid, final PlayerVault pv, final ItemStack[] content, final boolean clear) {
        // content is read later by the async task, not at this call.
        Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> this.saveItems(uuid.toString(), pv, content, clear));
    }

    public void loadItems(final Player opener, final UUID target, final String name) {
        Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> this.loadItemss(opener, target, name));
    }

    private synchronized void saveItems(final String uuid, final PlayerVault pv, final ItemStack[] content, final boolean clear) {
        try {
            // Clearing ignores pv and content and drops the whole Players entry, so the next load
            // opens an empty vault.
            if (clear) {
                this.dataConfig.set("Players." + uuid, null);
                this.saveC();
                return;
            }

            // Folds the window's slots 0-44 into the current page first, so the written set
            // includes what the player just moved.
            this.main.getManager().updateInventory(pv, content);

            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            synchronized (pv.getItems()) {
                // The whole set, every page, is written as one object; the ItemStacks inside go
                // through Bukkit's object stream.
                dataOutput.writeObject(pv.getItems());
            }

            // encodeLines splits the Base64 text into lines, and decodeLines in loadItemss
            // reverses it.
            this.dataConfig.set("Players." + uuid, Base64Coder.encodeLines(outputStream.toByteArray()));
            this.saveC();

            dataOutput.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadItemss(final Player opener, final UUID target, final String name) {
        try {
            this.saveC();
            final String possibleItems = this.dataConfig.getString("Players." + target.toString());

            final HashSet<VaultItem> items = new HashSet<>();

            if (possibleItems != null && !possibleItems.isBlank()) {
                final ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(possibleItems));
                final BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
                items.addAll((HashSet<VaultItem>) dataInput.readObject());

                dataInput.close();
                inputStream.close();
            }

            // openPlayerVault runs on the main thread, where it reads permissions and sends
            // messages.
            Bukkit.getScheduler().runTask(this.main, () -> this.main.getManager().openPlayerVault(items, opener, target, name));
        } catch (ClassNotFoundException | IOException e) {
            System.out.println("Error trying to retrieve " + name + " ender chest inventory. It is possibly corrupted. Use clear command on this player");
            e.printStackTrace();
        }
    }

    public synchronized void setPages(final String uuid, final int pages, final boolean perm) {
        this.dataConfig.set("PlayersPages." + uuid + (perm ? ".permPages" : ".commandPages"), pages);
        this.saveC();
    }

    public synchronized int getPages(final String uuid, final boolean perm) {
        // getInt gives 0 for an absent key, so a player with no stored count has 0 pages from this
        // source.
        return this.dataConfig.getInt("PlayersPages." + uuid + (perm ? ".permPages" : ".commandPages"));
    }

    private synchronized void saveC() {
        try {
            // The whole config is written on each call; an IOException is printed and the
            // in-memory values stay as set.
            this.dataConfig.save(this.dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
