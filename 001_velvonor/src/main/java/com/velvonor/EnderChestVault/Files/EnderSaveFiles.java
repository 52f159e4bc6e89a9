/*
 * Keeps each player's vault in PlayerData/<uuid>.yml, with item stacks under items.<page>.<slot>
 * and a page count under Pages. Loading reads the file on an async task, then hands the items and
 * page count back on the main thread to the GUI manager, so setManager must be called before
 * retrieval or purge. Two plain sets mark players with a pending load or save, and those sets are
 * only cleared inside main-thread tasks. Page counts are cached in the SomeUtils page map:
 * retrievePagesNumbers fills it from the files and savePagesNumbers writes it back.
 */
package com.velvonor.EnderChestVault.Files;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Managers.GUIManager;
import com.velvonor.EnderChestVault.Objects.EnderChestInv;
import com.velvonor.EnderChestVault.Objects.InventoryHandler;
import com.velvonor.EnderChestVault.Objects.PageAndSlot;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EnderSaveFiles {

	/**
	 * Save tasks clear these UUIDs on the main thread once their writes finish.
	 */
	private HashSet<UUID> currentlyModifying;
	/**
	 * Holds a UUID from retrieveItems until backOnMain delivers the data.
	 */
	private HashSet<UUID> currentlyRetrieving;
    /**
     * Shared by every getKeys call that finds nothing, so a caller that changed it would change
     * what later callers see.
     */
    private static final HashSet<String> emptyKeySet = new HashSet<>();

    private ECV main;
	private String mainPath;
	
	private GUIManager manager;
	
	public EnderSaveFiles(ECV main) {
		this.currentlyModifying = new HashSet<>();
		this.currentlyRetrieving = new HashSet<>();
		this.main = main;
		
		// Ends in a slash because every player file path is built by appending "<uuid>.yml" to it.
		this.mainPath = this.main.getDataFolder().getAbsolutePath() + "/PlayerData/";
		
		File folder = new File(this.mainPath);
		// mkdir creates only this last directory, so the plugin data folder itself must already
		// exist.
		if (!folder.exists()) 
            folder.mkdir();
	}
	
	public void setManager(GUIManager manager) {
		this.manager = manager;
	}
	
	public void retrieveItems(UUID uuid, String name) {
		this.currentlyRetrieving.add(uuid);
		// File reads run off the main thread, and a player with no file gets an empty map.
		Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> {
			HashMap<PageAndSlot, ItemStack> map = retrieveInfoPlayer(uuid, name);
			int pages = getPages(new File(this.mainPath + uuid.toString() + ".yml"), true);
			// The results go back to the main thread, where the manager and the retrieving set are
			// used.
			Bukkit.getScheduler().runTask(this.main, () -> {
				backOnMain(uuid, name, map != null ? map : new HashMap<>(), pages);
			});
		});
	}
	
	/**
	 * Caches the page count and sets the manager data before clearing the flag and calling
	 * openWait, so openWait sees finished data.
	 */
	private void backOnMain(UUID uuid, String name, HashMap<PageAndSlot, ItemStack> items, int pages) {
		SomeUtils.getPages().put(uuid, pages);
		this.manager.setData(uuid, name, items, pages);
		this.currentlyRetrieving.remove(uuid);
		this.manager.openWait(uuid, name);
	}
	
	public void retrievePagesNumbers() {
		Path path = Paths.get(this.mainPath);
		// Walks subfolders too, and caches the page count of each .yml file found. An IOException
		// is only printed.
		try (Stream<Path> paths = Files.walk(path)) {
            paths
                    .filter(Files::isRegularFile)
                    .filter(p -> p.toString().endsWith(".yml"))
                    .forEach(p -> getPages(p.toFile(), false));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes every cached count to its player file, creating missing files. An IOException from
	 * createNewFile stops the loop, so later entries go unwritten.
	 */
	public void savePagesNumbers() throws IOException {
		for (Map.Entry<UUID, Integer> entries : SomeUtils.getPages().entrySet()) {
			UUID uuid = entries.getKey();
			Integer pages = entries.getValue();
			if (uuid == null || pages == null) 
				continue;
			
			File file = new File(this.mainPath + uuid.toString() + ".yml");
			if (!file.exists()) 
				file.createNewFile();
			
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			config.set("Pages", pages);
			saveConfig(config, file);
		}
	}
	
	// When async, returns the page count; otherwise caches it and returns -1
	private int getPages(File file, boolean async) {
		// The UUID comes from the file name without ".yml". When none is returned, the count
		// defaults to 1.
		UUID uuid = SomeUtils.getUUID(file.getName().replace(".yml", ""));
		if (file == null || uuid == null) 
			return 1;
		
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// getInt gives 0 for a missing key, so a missing or non-positive Pages is rebuilt from the
		// item page keys.
		int pages = config.getInt("Pages");
		if (pages < 1) 
			pages = getMaxPages(file, config);
		
		if (async)
			return pages;
		
		SomeUtils.getPages().put(uuid, pages);
		return -1;
	}
	
	/**
	 * Only changes existing files, and clamps the amount to at least 1, so 0 is stored as 1.
	 */
	public void setPages(UUID uuid, int amount) {
		File file = new File(this.mainPath + uuid.toString() + ".yml");
		if (!file.exists()) 
			return;
		
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set("Pages", amount >= 1 ? amount : 1);
        saveConfig(config, file);
	}
	
	/**
	 * Rebuilds the (page, slot) to item map from items.<page>.<slot>, skipping entries that hold
	 * no item stack.
	 */
	private HashMap<PageAndSlot, ItemStack> retrieveInfoPlayer(UUID uuid, String name) {
		HashMap<PageAndSlot, ItemStack> items = new HashMap<>();
		File playerFile = new File(this.mainPath + uuid.toString() + ".yml");
		if (!playerFile.exists()) 
            return items;

		FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
		Set<String> keys = getKeys(config, "items");

		if (keys == null || keys.isEmpty()) 
            return items;

        for (String p : keys) {
			// A non-numeric key becomes page 0, as does the slot key below.
			int page = SomeUtils.getInt(p, 0);

			Set<String> keysSlots = getKeys(config, "items." + p);
			if (keysSlots == null || keysSlots.isEmpty())
				continue;

			for (String s : keysSlots) {
				int slot = SomeUtils.getInt(s, 0);

				ItemStack item = config.getItemStack("items." + p + "." + s);

				if (item == null) 
					continue;

				items.put(new PageAndSlot(page, slot), item);
			}
		}

		return items;
	}
	
	/**
	 * On one async task, it updates pages, then items, skipping either when null, and finally
	 * clears the modifying flag on the main thread.
	 */
	public void saveIndividualFileAsync(UUID uuid, EnderChestInv inv, Integer pages) {
		Bukkit.getScheduler().runTaskAsynchronously(this.main, () -> {

			if (pages != null)
				setPages(uuid, pages);
			
			if (inv != null)
				saveFile(inv, true);
			
			Bukkit.getScheduler().runTask(this.main, () -> getCurrentlyModifying().remove(uuid));
		});
	}
	
	public void saveFile(EnderChestInv inv, boolean removeSelf) {
		File playerFile = new File(this.mainPath + inv.getTarget().toString() + ".yml");
		if (!playerFile.exists()) {
			try {
				playerFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
		// Clears the whole items section before rewriting it, so items taken out of the vault are
		// also gone from the file.
		config.set("items", null);
		
		int page = 0;
		List<Inventory> inventories = inv.getInvs();
		// Pages are numbered by list order from 0, so slot 3 of the second inventory is saved as
		// items.1.3.
		for (Inventory inventory : inventories) {
			ItemStack[] content = inventory.getContents();
			
			int size = content.length;
			for (int slot = 0; slot < size; slot++) {
				ItemStack item = content[slot];
				// Empty, air and button slots are not stored, so a page holding only buttons
				// leaves no key.
				if (item == null || item.getType() == Material.AIR || ConfigSettings.isButton(item)) 
					continue;
				
				config.set("items." + page + "." + slot, item);
			}
			
			page++;
		}

        saveConfig(config, playerFile);

		// The set is cleared in a main-thread task, as backOnMain does for the other set.
		if (removeSelf) 
			Bukkit.getScheduler().runTask(this.main, () -> getCurrentlyModifying().remove(inv.getTarget()));
	}
	
	/**
	 * The argument is an age in milliseconds.
	 */
	public int commencePurge(long ageMillis) {
		File f = new File(this.main.getDataFolder().getAbsolutePath() + "/PlayerData/");
		if (!f.exists())
			return 0;

        HashMap<File, UUID> toRemove = new HashMap<>();
		long thresholdTimeMillis = System.currentTimeMillis() - ageMillis;
		
		for (File file : f.listFiles()) {
			String name = file.getName();
			if (!name.endsWith(".yml"))
				continue;
			
			name = name.replace(".yml", "");
			UUID uuid = SomeUtils.getUUID(name);
			if (uuid == null || !this.manager.getOfflinePlayers().containsValue(uuid)) 
				continue;

            if (Bukkit.getPlayer(uuid) != null)
				continue;
			
			long lastPlayed = Bukkit.getOfflinePlayer(uuid).getLastPlayed();
			// A lastPlayed of 0 means the server has no play record, so such players are kept.
			if (lastPlayed == 0 || lastPlayed > thresholdTimeMillis)
				continue;
			
			toRemove.put(file, uuid);
		}
		
		// Matches are collected first and deleted afterwards. Each deleted player's pending open
		// is dropped, along with any open vault found through the target cache.
		for (Map.Entry<File, UUID> entry : toRemove.entrySet()) {
			entry.getKey().delete();
			
			UUID uuid = entry.getValue();
			this.manager.getWaitOpen().remove(uuid);
			
			Inventory cache = this.manager.getTargetCache().get(uuid);
            if (cache == null) 
				continue;
			
			InventoryHandler inv = this.manager.getActiveInventories().get(cache);
            if (inv == null)
				continue;

			this.manager.removeInstance((EnderChestInv) inv);
		}
		
		return toRemove.size();
	}

    /**
     * Does nothing when the player has no file.
     */
    public void removeFile(UUID uuid) {
		File file = new File(this.mainPath + uuid.toString() + ".yml");
		if (!file.exists())
			return;

        file.delete();
	}
	
	public HashSet<UUID> getCurrentlyModifying() {
		return this.currentlyModifying;
	}
	
	public HashSet<UUID> getCurrentlyRetrieving() {
		return this.currentlyRetrieving;
	}

    /**
     * Returns the page count, one more than the highest numeric page key, as saveFile numbers
     * pages from 0; never less than 1. A non-numeric key counts as page 0. For example, keys 0, 1
     * and 4 give 5.
     */
    private int getMaxPages(File file, FileConfiguration config) {
        Set<String> keys = getKeys(config, "items");
		int max = 1;

		if (keys == null || keys.isEmpty())
            return max;

		for (String p : keys) {
			int i = SomeUtils.getInt(p, 0) + 1;

            if (i > max)
                max = i;
        }

		return max;
	}

    /**
     * Returns only the section's direct child keys. A missing or empty section gives the shared
     * empty set, never null.
     */
    public static Set<String> getKeys(FileConfiguration config, String toSearch) {
		ConfigurationSection sec = config.getConfigurationSection(toSearch);
		if (sec == null)
            return emptyKeySet;
		
		Set<String> keys = sec.getKeys(false);
		if (keys == null || keys.isEmpty())
			return emptyKeySet;

        return keys;
    }

    /**
     * Save errors are printed rather than thrown, so callers carry on as though the write
     * succeeded.
     */
    public static void saveConfig(FileConfiguration config, File file) {
		try {
            config.save(file);
        } catch (IOException e) {
			e.printStackTrace();
		}
	}

}
