// Stand-in (stubs/) for the game's NBT compound of servers 1.8 to 1.13: string tags by key.
package org.bukkit.craftbukkit;

import java.util.Map;
import java.util.TreeMap;

public class NbtCompound {
    private final Map<String, String> map = new TreeMap<>();

    public void setString(String key, String value) {
        map.put(key, value);
    }

    /**
     * An empty string when the key is missing, as the game gives.
     */
    public String getString(String key) {
        return map.getOrDefault(key, "");
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    Map<String, String> map() {
        return map;
    }
}
