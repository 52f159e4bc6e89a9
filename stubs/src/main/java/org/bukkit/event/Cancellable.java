// Stand-in (stubs/) for the game server's API: an event whose default outcome can be stopped.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
