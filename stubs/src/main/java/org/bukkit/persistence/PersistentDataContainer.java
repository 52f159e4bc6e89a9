// Stand-in (stubs/) for the game server's API: values stored on an item under plug-in keys.
package org.bukkit.persistence;

import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<String, String> tags;

    public PersistentDataContainer(Map<String, String> tags) {
        this.tags = tags;
    }

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        tags.put(key.toString(), (String) type.toPrimitive(value));
    }

    /**
     * The type is ignored here; Bukkit's has also requires the stored value to be of that type.
     */
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return tags.containsKey(key.toString());
    }

    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        String value = tags.get(key.toString());
        return value == null ? null : type.fromPrimitive(type.getPrimitiveType().cast(value));
    }
}
