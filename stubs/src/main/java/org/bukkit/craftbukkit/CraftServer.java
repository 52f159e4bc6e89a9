// Stand-in (stubs/) for the game server: a newer server (1.20.5 and up), whose package carries no game version.
package org.bukkit.craftbukkit;

public class CraftServer extends org.bukkit.Server {
    @Override
    public String getBukkitVersion() {
        return "1.20.6-R0.1-SNAPSHOT";
    }
}
