/*
 * Schedules the inactive-vault cleanup, either once right away or repeatedly. It keeps the id of
 * the repeating task so it can be cancelled.
 */
package com.velvonor.EnderChestVault.Manager;

import com.velvonor.EnderChestVault.ECV;
import com.velvonor.EnderChestVault.config.ConfigSettings;

import org.bukkit.Bukkit;

public class TimerManager {
    private Integer taskId;
    private ECV main;
    public TimerManager(ECV main) {
        this.main = main;
    }
    public void startTimer(boolean instant) {
        RemoveInactiveTimer timer = new RemoveInactiveTimer(main.getSaveFile());
        // An instant run is a one-off and leaves any repeating task running.
        if (instant) {
            Bukkit.getScheduler().runTaskAsynchronously(main, timer);
            return;
        }
        // Cancelling first means a restart never leaves two repeating tasks. The configured tick
        // value is both the delay and the period.
        stopTimer();
        long ticks = ConfigSettings.getRemoveInactivePlayerEnderChestsCheckTimer();
        taskId = Bukkit.getScheduler().runTaskTimerAsynchronously(main, timer, ticks, ticks).getTaskId();
    }
    public void stopTimer() {
        if (taskId == null) {
            return;
        }
        Bukkit.getScheduler().cancelTask(taskId);
        // Cleared so that a later stopTimer call does nothing.
        taskId = null;
    }
}
