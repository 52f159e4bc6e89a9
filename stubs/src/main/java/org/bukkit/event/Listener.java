// Stand-in (stubs/) for the game server's API: holds @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
