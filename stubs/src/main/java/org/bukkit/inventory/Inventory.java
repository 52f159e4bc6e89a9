// Stand-in (stubs/) for the game server's API: numbered slots of item stacks; each slot keeps its own copy.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = slots[i] == null ? null : slots[i].clone();
        }
        return contents;
    }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    /**
     * Each stack goes to the first empty slot; what finds no room comes back by its argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null) {
                free++;
            }
            if (free == slots.length) {
                left.put(i, items[i]);
            } else {
                setItem(free, items[i]);
            }
        }
        return left;
    }
}
