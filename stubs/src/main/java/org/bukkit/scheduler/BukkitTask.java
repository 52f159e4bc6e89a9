// Stand-in (stubs/) for the game server's API: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
