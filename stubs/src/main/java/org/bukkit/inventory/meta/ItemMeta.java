// Stand-in (stubs/) for the game server's API: an item's display name, lore and tags.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String displayName;
    private ArrayList<String> lore;
    /**
     * The item's tags: those of the PersistentDataContainer, and those the game's NBT code sets.
     */
    private TreeMap<String, String> tags = new TreeMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return new PersistentDataContainer(tags);
    }

    /**
     * The stand-in's own door to the tags, for its stand-ins of the game's NBT classes.
     */
    public TreeMap<String, String> tags() {
        return tags;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.tags = (TreeMap<String, String>) tags.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemMeta)) {
            return false;
        }
        ItemMeta other = (ItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, tags);
    }
}
