/*
 * Works out how many vault pages a player may open, from page counts stored in the save file and
 * from enderchestvault.pages.N permissions, with permission pages capped at 99.
 */
package com.velvonor.EnderChestVault.Util;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermsUt {
	
	/**
	 * Returns {stored command pages, permission pages}. With no online player both come from the
	 * save file. For an online player the stored permission count is dropped and rebuilt from
	 * effective permissions, and holding the enabled special permission gives 99 for both.
	 */
	public static int[] getMaximumPagesBoth(ECV main, UUID uuid, Player player) {
		int maximumPagesCommand = main.getSaveFile().getPages(uuid.toString(),false);
		int maximumPagesPerm = main.getSaveFile().getPages(uuid.toString(),true);
		int[] values = new int[2];
		if (player==null) {
			values[0] = maximumPagesCommand;
			values[1] = maximumPagesPerm;
			return values;
		}
		maximumPagesPerm = 0;
		if (ConfigSettings.isEnableSpecialPermission()&&player.hasPermission(ConfigSettings.getSpecialPermission())) {
			values[0] = 99;
			values[1] = 99;
			return values;
		}
		for (PermissionAttachmentInfo perm : player.getEffectivePermissions()) {
			String p = perm.getPermission();
			// "enderchestvault.pages.5" splits to ["", "5"]. Other permissions give one part and
			// are skipped, as is a denied one, and a non-numeric suffix counts as 0.
			String[] parts = p.split("enderchestvault.pages.");
			if (parts.length!=2 || !perm.getValue()) {
				continue;
			}
			int i = ConfigSettings.getInt(parts[1]);
			if (i>maximumPagesPerm) {
				maximumPagesPerm = i;
			}
		}
		// Caps at 99, so enderchestvault.pages.150 gives 99; a negative suffix never beats the
		// starting 0.
		maximumPagesPerm = maximumPagesPerm<=99?maximumPagesPerm:99;
		values[0] = maximumPagesCommand;
		values[1] = maximumPagesPerm;
		return values;
	}
	
	public static int getMaximumPages(ECV main, UUID uuid, Player player) {
		int[] values = getMaximumPagesBoth(main, uuid,player);
		// The usable page count is whichever of the two sources is larger.
		return values[0]>values[1]?values[0]:values[1];
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isOfflinePlayer(final String name) {
		final OfflinePlayer player = Bukkit.getOfflinePlayer(name);
		return player.hasPlayedBefore();
	}
	
}
