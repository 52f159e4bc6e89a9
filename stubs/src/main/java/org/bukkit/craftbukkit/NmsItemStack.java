// Stand-in (stubs/) for the game's item stack of servers 1.8 to 1.13: a copy of an item whose NBT tag is the item's
// tags, so that a tag set here stays on the item through inventories and data.yml.
package org.bukkit.craftbukkit;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class NmsItemStack<T extends NbtCompound> {
    private final ItemStack item;

    protected NmsItemStack(ItemStack item) {
        this.item = item.clone();
    }

    protected abstract T newTag();

    public boolean hasTag() {
        return !item.getItemMeta().tags().isEmpty();
    }

    public T getTag() {
        if (!hasTag()) {
            return null;
        }
        T tag = newTag();
        tag.map().putAll(item.getItemMeta().tags());
        return tag;
    }

    public void setTag(T tag) {
        ItemMeta meta = item.getItemMeta();
        meta.tags().clear();
        meta.tags().putAll(tag.map());
        item.setItemMeta(meta);
    }

    public ItemStack bukkitCopy() {
        return item.clone();
    }
}
