/*
 * Saves and unloads vaults that nobody has viewed for longer than the configured wait. Each check
 * runs asynchronously after getTimerCheck ticks. It flags the idle vaults as currently modifying,
 * saves and unregisters them, then hands back to the main thread. There finishTask clears the
 * flags and schedules the next check, so the loop repeats.
 */
package com.velvonor.EnderChestVault.Managers;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.Files.EnderSaveFiles;
import com.velvonor.EnderChestVault.Objects.EnderChestInv;
import com.velvonor.EnderChestVault.Objects.InventoryHandler;

import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitScheduler;

public class TimersManager {

    private ECV main;
    private EnderSaveFiles fileStuff;
    private GUIManager manager;
    private BukkitScheduler scheduler;

    public TimersManager(ECV main, EnderSaveFiles fileStuff, GUIManager manager) {
        this.main = main;
        this.fileStuff = fileStuff;
        this.manager = manager;
        this.scheduler = Bukkit.getScheduler();

        // Schedules the first check; each later one is scheduled by finishTask.
        scheduler.runTaskLaterAsynchronously(main, () -> startSaveTimer(), ConfigSettings.getTimerCheck());
    }

    private void startSaveTimer() {
        // Copying into a set removes duplicate handlers shared by several pages and iterates a
        // snapshot, not the live map.
        HashSet<InventoryHandler> clone = new HashSet<>(manager.getActiveInventories().values());
        HashSet<EnderChestInv> toSave = new HashSet<>();

        long current = System.currentTimeMillis();

        InventoryHandler handler;
        EnderChestInv inv;
        for (Iterator<InventoryHandler> it = clone.iterator(); it.hasNext();) {
            handler = it.next();
            inv = (EnderChestInv) handler;

            long lastViewer = inv.getLastViewer();

            // A value of 0 means a viewer is open or the vault has not been closed since it was
            // loaded, so it is not idle-saved.
            if (lastViewer == 0) {
                continue;
            } else if (current - inv.getLastViewer() > ConfigSettings.getWaitTime()) {
                // Flagged before saving so openInventory refuses this vault until finishTask
                // clears the flag.
                fileStuff.getCurrentlyModifying().add(inv.getTarget());
                toSave.add(inv);
            }
        }
        startSave(toSave);
        scheduler.runTask(main, () -> finishTask());
    }

    private void startSave(HashSet<EnderChestInv> toSave) {
        // Any failure ends the loop, so later vaults in the set are not saved or unregistered this
        // round.
        try {
            for (Iterator<EnderChestInv> it = toSave.iterator(); it.hasNext();) {
                EnderChestInv inv = it.next();
                fileStuff.saveFile(inv, false);
                manager.removeInstance(inv);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void finishTask() {
        // Clears every flagged UUID, including any added by GUIManager.saveInv.
        this.fileStuff.getCurrentlyModifying().clear();
        scheduler.runTaskLaterAsynchronously(main, () -> startSaveTimer(), ConfigSettings.getTimerCheck());
    }

    /**
     * Schedules a check the same way the constructor does; each call starts its own repeating
     * chain.
     */
    public void startTask() {
        scheduler.runTaskLaterAsynchronously(main, () -> startSaveTimer(), ConfigSettings.getTimerCheck());
    }
}
