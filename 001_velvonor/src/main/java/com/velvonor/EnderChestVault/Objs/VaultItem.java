/*
 * One stored stack with its slot and 1-based page, saved inside a serialized HashSet; lacking
 * equals and hashCode, the set keeps each instance separately, and changing serialVersionUID would
 * stop saved sets from deserializing.
 */
package com.velvonor.EnderChestVault.Objs;

import java.io.Serializable;

import org.bukkit.inventory.ItemStack;

public class VaultItem implements Serializable {

    private static final long serialVersionUID = -8154826182435033433L;

    private ItemStack item;
    private int slot;
    private int page;

    public VaultItem(ItemStack item, int slot, int page) {
        this.item = item;
        this.slot = slot;
        this.page = page;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public int getSlot() {
        return this.slot;
    }

    public int getPage() {
        return this.page;
    }
}
