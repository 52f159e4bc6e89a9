// Stand-in (stubs/) for the game server's API: how a player interacted.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
