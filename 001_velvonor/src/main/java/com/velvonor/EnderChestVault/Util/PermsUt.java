/*
 * Works out how many vault pages a player may use from two sources, a count set by command and one
 * from permissions, and takes the larger. Offline players use both counts stored in the save file;
 * online players replace the stored permission count with one read live from their effective
 * permissions.
 */
package com.velvonor.EnderChestVault.Util;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermsUt {

    public static int[] getMaximumPagesBoth(final ECV main, final UUID uuid, final Player player) {

        int maximumPagesCommand = main.getSaveFile().getPages(uuid.toString(), false);
        int maximumPagesPerm = main.getSaveFile().getPages(uuid.toString(), true);

        int[] values = new int[2];

        if (player == null) {
            values[0] = maximumPagesCommand;
            values[1] = maximumPagesPerm;
            return values;
        }

        // Online, the stored permission count is discarded and rebuilt from the permissions below.
        maximumPagesPerm = 0;

        // The special permission grants 99 pages from both sources and skips the scan.
        if (ConfigSettings.isEnableSpecialPermission() && player.hasPermission(ConfigSettings.getSpecialPermission())) {
            values[0] = 99;
            values[1] = 99;
            return values;
        }

        for (PermissionAttachmentInfo perm : player.getEffectivePermissions()) {

            String permission = perm.getPermission();
            // For example, "enderchestvault.pages.5" splits into "" and "5", and the suffix goes
            // to ConfigSettings.getInt. The highest value found wins; a denied one is skipped.
            String[] parts = permission.split("enderchestvault.pages.");

            if (parts.length != 2 || !perm.getValue()) {
                continue;
            }
            int pages = ConfigSettings.getInt(parts[1]);
            if (pages > maximumPagesPerm) {
                maximumPagesPerm = pages;
            }
        }

        // Caps at 99, the same ceiling the special permission gives.
        maximumPagesPerm = maximumPagesPerm <= 99 ? maximumPagesPerm : 99;

        values[0] = maximumPagesCommand;
        values[1] = maximumPagesPerm;
        return values;
    }

    public static int getMaximumPages(final ECV main, final UUID uuid, final Player player) {
        int[] values = PermsUt.getMaximumPagesBoth(main, uuid, player);

        // Example: 3 pages by command and 5 by permission give 5.
        return values[0] > values[1] ? values[0] : values[1];
    }
}
