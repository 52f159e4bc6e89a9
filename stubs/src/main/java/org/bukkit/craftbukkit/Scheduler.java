// Stand-in (stubs/) for the game server's scheduler. Main-thread and async tasks alike run on the console's
// thread, in the order they were given, when the server runs what is due: after each console line and each tick.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.due = currentTick + Math.max(0, delay);
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    private BukkitTask add(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, period);
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    public void cancelAll() {
        tasks.clear();
    }

    /**
     * Runs every task due by now, those that they schedule for now too; a task that throws is reported.
     */
    public void runPending() {
        while (true) {
            Task next = null;
            for (Task task : tasks) {
                if (task.due <= currentTick && (next == null || task.due < next.due)) {
                    next = task;
                }
            }
            if (next == null) {
                return;
            }
            if (next.period > 0) {
                next.due += next.period;
            } else {
                tasks.remove(next);
            }
            try {
                next.runnable.run();
            } catch (RuntimeException e) {
                System.err.println("Task #" + next.id + " generated an exception");
                e.printStackTrace();
            }
        }
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            runPending();
        }
    }
}
