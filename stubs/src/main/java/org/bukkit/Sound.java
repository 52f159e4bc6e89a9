// Stand-in (stubs/) for the game server's API: the sounds a player can be played.
package org.bukkit;

public enum Sound {
    BLOCK_ENDER_CHEST_OPEN, BLOCK_ENDER_CHEST_CLOSE
}
