// Stand-in (stubs/) for the game server's API: a player the server knows by name, online or not.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A class, unlike Bukkit's interface; a null UUID is derived from the name, and setPlayed exists
 * only here.
 */
public class OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private long firstPlayed;
    private long lastPlayed;

    public OfflinePlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid != null ? uuid : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) != null;
    }

    public boolean hasPlayedBefore() {
        return firstPlayed > 0;
    }

    public long getFirstPlayed() {
        return firstPlayed;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public void setPlayed(long firstPlayed, long lastPlayed) {
        this.firstPlayed = firstPlayed;
        this.lastPlayed = lastPlayed;
    }
}
