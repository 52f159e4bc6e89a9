/*
 * Migrates vault contents from two older storage formats into one YAML file per player under
 * PlayerData. upgradeData asks getBackupData for a map of player UUID to items. getBackupData
 * first reads the nested page and slot layout in players.yml, then the serialized item sets in
 * data.yml, so a player present in both ends up with the data.yml set. Before reading data.yml it
 * copies that file to a backup name chosen by the format flag. A player whose new file already
 * exists is left untouched, so running the upgrade again writes only the missing files.
 */
package com.velvonor.EnderChestVault.Objs;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Files.EnderSaveFiles;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class LegacySupport {

	/**
	 * oldNew selects the data.yml encoding: true means Base64 over GZIP, false means line-wrapped
	 * Base64 without compression. Any failure while reading aborts the whole upgrade before any
	 * player file is written.
	 */
	public static void upgradeData(ECV main, boolean oldNew) throws IOException {
		HashMap<UUID, HashSet<VaultItem>> items = new HashMap<UUID, HashSet<VaultItem>>();
		try {
			items = getBackupData(main, oldNew);
		} catch (Throwable exc) {
			exc.printStackTrace();
			return;
		}
		if (items == null || items.isEmpty()) {
			return;
		}
		String path = main.getDataFolder().getAbsolutePath() + "/PlayerData/";
		new File(path).mkdirs(); // create new one
		for (Map.Entry<UUID, HashSet<VaultItem>> entry : items.entrySet()) {
			UUID uuid = entry.getKey();
			File file = new File(path + uuid.toString() + ".yml");
			if (file.exists()) { // file already made -> skip
				continue;
			}
			file.createNewFile();
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			for (VaultItem item : entry.getValue()) {
				// Each item lands at items.<page>.<slot>; for example page 2, slot 5 becomes
				// items.2.5. If two items in one set share a page and slot, only the one written
				// last stays, and a HashSet gives no fixed order.
				config.set("items." + item.getPage() + "." + item.getSlot(), item.getItem());
			}
			EnderSaveFiles.saveConfig(config, file);
		}
	}

	/**
	 * Returns a non-null map, possibly empty. Entries from players.yml are put first, and data.yml
	 * entries replace them for the same UUID.
	 */
	private static HashMap<UUID, HashSet<VaultItem>> getBackupData(ECV main, boolean useGZIP) throws IOException, ClassNotFoundException {
		HashMap<UUID, HashSet<VaultItem>> items = new HashMap<UUID, HashSet<VaultItem>>();

		// Backup 1
		fillWithExtremelyOldFuckingFiles(new File(main.getDataFolder(), "players.yml"), items);

		// Backup 2
		File dataFile = new File(main.getDataFolder(), "data.yml");
		if (!dataFile.exists()) {
			return items;
		}

		FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		ConfigurationSection sec = dataConfig.getConfigurationSection("Players");
		if (sec == null) {
			return items;
		}

		Set<String> keys = sec.getKeys(false);
		if (keys == null || keys.isEmpty()) {
			return items;
		}

		// A run that was interrupted keeps the backup it made first, of the data before any change.
		if (!Files.exists(dataFile.toPath().resolveSibling(useGZIP ? "data[oldold backup].yml" : "data[really old backup].yml"))) {
			Files.copy(dataFile.toPath(), dataFile.toPath().resolveSibling(useGZIP ? "data[oldold backup].yml" : "data[really old backup].yml"));
		}

		for (String possibleUUID : keys) {
			String possibleItems = dataConfig.getString("Players." + possibleUUID);
			// Missing values and blank keys are skipped, as are keys that do not parse as a UUID
			// below.
			if (possibleItems == null || possibleUUID.isBlank()) {
				continue;
			}
			UUID uuid = SomeUtils.getUUID(possibleUUID);
			if (uuid == null) {
				continue;
			}
			try
			{
				// The two formats differ in both Base64 flavour and compression; decodeLines
				// accepts Base64 text that is broken across lines.
				ByteArrayInputStream inputStream = new ByteArrayInputStream(useGZIP ? Base64.getDecoder().decode(possibleItems) : Base64Coder.decodeLines(possibleItems));

				@SuppressWarnings("deprecation")
				BufferedInputStream bufferedInputStream = useGZIP ? new BufferedInputStream(new GZIPInputStream(inputStream)) : new BufferedInputStream(inputStream);
				BukkitObjectInputStream dataInput = new BukkitObjectInputStream(bufferedInputStream);

				// The decoded object is stored as the player's set without checking its element
				// type, and put replaces any set taken from players.yml.
				items.put(uuid, (HashSet<VaultItem>) dataInput.readObject());

				dataInput.close();
				inputStream.close();
			} catch (Throwable exc) {
				// A bad entry is only logged, so the remaining players are still read.
				exc.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Reads the layout Players.<uuid>.<page>.<slot> into items. Every valid UUID gets an entry, an
	 * empty set when it has no pages or no usable items.
	 */
	private static void fillWithExtremelyOldFuckingFiles(File file, HashMap<UUID, HashSet<VaultItem>> items) {
		if (!file.exists()) {
			return;
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);

		Set<String> keys = EnderSaveFiles.getKeys(config, "Players");
		if (keys == null || keys.isEmpty()) {
			return;
		}

		for (String possibleUUID : keys) {
			UUID uuid = SomeUtils.getUUID(possibleUUID);
			if (uuid == null) {
				continue;
			}
			HashSet<VaultItem> toAdd = new HashSet<VaultItem>();
			items.put(uuid, toAdd);

			Set<String> pageKeys = EnderSaveFiles.getKeys(config, "Players." + possibleUUID);
			if (pageKeys == null || pageKeys.isEmpty()) {
				continue;
			}
			for (String possiblePage : pageKeys) {
				// A page key that is not a number or is negative is read as page 0, so such pages
				// merge into page 0.
				int page = SomeUtils.getInt(possiblePage, 0);

				Set<String> slotKeys = EnderSaveFiles.getKeys(config, "Players." + possibleUUID + "." + possiblePage);
				if (slotKeys == null || slotKeys.isEmpty()) {
					continue;
				}
				for (String possibleItem : slotKeys) {
					ItemStack item = config.getItemStack("Players." + possibleUUID + "." + possiblePage + "." + possibleItem);
					// Missing and air items are dropped.
					if (item == null || item.getType() == Material.AIR) {
						continue;
					}

					// The stored key is the slot. A key that is not a number, or is negative,
					// becomes slot 0.
					toAdd.add(new VaultItem(item, SomeUtils.getInt(possibleItem, 0), page));
				}
			}
		}
	}
}
