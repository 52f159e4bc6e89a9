/*
 * Holds one owner's stored items across all pages, the 1-based page being viewed and the page
 * limit; the item set is the caller's own instance, so every holder sees changes made through it.
 */
package com.velvonor.EnderChestVault.Objs;

import java.util.HashSet;

public class PlayerVault {

    private int currentOpenPage;
    private HashSet<VaultItem> items = new HashSet<>();
    private int maximumPages;

    public PlayerVault(int maximumPages, HashSet<VaultItem> items) {
        this.currentOpenPage = 1;
        this.items = items;
        this.maximumPages = maximumPages;
    }

    public int getCurrentOpenPage() {
        return this.currentOpenPage;
    }

    public HashSet<VaultItem> getItems() {
        return this.items;
    }

    public int getMaximumPages() {
        return maximumPages;
    }

    public void setCurrentOpenPage(boolean next) {
        this.currentOpenPage = next ? ++currentOpenPage : --currentOpenPage;
    }
}
