/*
 * Holds one player's vault as an ordered list of page inventories and reacts to clicks, opens and
 * closes on them. Saved items are placed by page and slot, and configured button items take their
 * slots on every page. A button click is cancelled and turned into a GUIAction that moves the
 * clicker between pages, closes, runs commands or smelts the page. Each viewer's current page is
 * remembered, and lastView records when the last viewer left so the save timer can unload idle
 * vaults.
 */
package com.velvonor.EnderChestVault.Objects;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.velvonor.EnderChestVault.Enums.GUIAction;
import com.velvonor.EnderChestVault.Utils.EconomyUtils;
import com.velvonor.EnderChestVault.Utils.SomeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EnderChestInv implements InventoryHandler {

    private UUID target;
    /**
     * Passed with the clicker to EconomyUtils.payCost when a button has a cost.
     */
    private OfflinePlayer offlinePlayer;
    private List<Inventory> inventories;
    /**
     * 0 while viewed or since loading; otherwise the millisecond time at which the last viewer
     * closed.
     */
    private long lastView;
    /**
     * Zero-based page index last shown to each viewer.
     */
    private HashMap<UUID, Integer> currentOpenPage;
    /**
     * Viewers in the middle of a page switch, whose close event is not a real close.
     */
    private HashSet<UUID> transfering;

    public EnderChestInv(UUID target, List<Inventory> inventories, HashMap<PageAndSlot, ItemStack> items) {
        this.target = target;
        this.offlinePlayer = Bukkit.getOfflinePlayer(target);
        // When a map is given, populateInventory removes the placed entries from the caller's map.
        items = items != null ? items : new HashMap<>();
        this.inventories = inventories != null ? inventories : new LinkedList<>();
        this.currentOpenPage = new HashMap<>();
        this.transfering = new HashSet<>();
        HashMap<PageAndSlot, ItemStack> remains = populateInventory(items);
        // Leftovers are entries whose page or slot does not exist or holds a button. They go into
        // free space, and since dropOnGround is false, anything that still does not fit is not
        // placed.
        if (!remains.isEmpty()) {
            tryToFillRemain(remains.values(), false, null);
        }
    }

    @Override
    public void onClick(InventoryClickEvent ev) {
        int slot = ev.getRawSlot();

        // Raw slots number the vault page from 0, so higher values fall in the clicker's own
        // inventory.
        if (slot > ConfigSettings.getSize()) {
            return;
        }

        LittleButton button = ConfigSettings.getButton(slot);

        // Slots without a button stay ordinary item moves.
        if (button == null) {
            return;
        }

        // Cancelled so the button item cannot be taken.
        ev.setCancelled(true);

        Player whoClicked = (Player) ev.getWhoClicked();

        int cost = button.getCost();
        GUIAction action = button.onClick(whoClicked);
        // && binds tighter than ||, so payCost runs only when the smelt check passes, and a failed
        // check or payment ends the click without changing page.
        if (action == GUIAction.SMELT && !EconomyUtils.hasSmeltMaterial(ev.getInventory(), ConfigSettings.getSize())
                || (cost > 0 && !EconomyUtils.payCost(offlinePlayer, whoClicked, cost, ev.getInventory()))) {
            return;
        }

        UUID uuid = whoClicked.getUniqueId();
        Integer movePage = currentOpenPage.get(uuid);
        // Index of the last page; for example, 3 pages give 2.
        int pages = SomeUtils.getPages(target, 1) - 1;

        // The FORWARD and BACKWARDS step and the SMELT multiplier are read from the button's first
        // paging or smelt command.
        int moveExtra = (int) SomeUtils.getFromButton(button.getFirstCommand(), 3, 2, 0);
        double multiplier = SomeUtils.getFromButton(button.getFirstCommand(), 2, 1, 1);
        switch (action) {
            case BACK: {
                if (movePage != null && movePage >= 1) {
                    movePage = movePage - 1;
                }
                break;
            }
            // CLOSE falls through to default, so no page is reopened.
            case CLOSE:
                whoClicked.closeInventory();
            default: {// action is command or something like that
                movePage = null;
                break;
            }
            case NEXT: {
                if (movePage != null && movePage < pages) {
                    movePage = movePage + 1;
                }
                break;
            }
            case FORWARD: {
                // Clamped at the last page: on page 1 with step 5 and 3 pages, 6 becomes 2.
                movePage = movePage + moveExtra;
                movePage = movePage <= pages ? movePage : pages;
                break;
            }
            case BACKWARDS: {
                // Clamped at 0: on page 2 with step 5, -3 becomes 0.
                movePage = movePage - moveExtra;
                movePage = movePage >= 0 ? movePage : 0;
                break;
            }
            case FIRST_PAGE: {
                movePage = 0;
                break;
            }
            case LAST_PAGE: {
                movePage = pages;
                break;
            }
            case SMELT: {
                movePage = null;
                startSmelt(ev.getInventory(), multiplier, whoClicked.getLocation());
                break;
            }
        }

        if (movePage == null) {
            return;
        }

        currentOpenPage.put(uuid, movePage);
        // Marked before the close so onClose treats it as a page switch and skips the close sound.
        transfering.add(uuid);
        whoClicked.closeInventory();
        whoClicked.openInventory(inventories.get(movePage));
    }

    @Override
    public void onOpen(InventoryOpenEvent ev) {
        // Marks the vault as viewed so the save timer skips it.
        this.lastView = 0;
    }

    @Override
    public void onClose(InventoryCloseEvent ev) {
        // The closing viewer is still counted, so at most 1 viewer over all pages means the vault
        // is now unviewed. This starts the idle clock.
        if (inventories.stream().mapToInt(inv -> inv.getViewers().size()).sum() <= 1) {
            this.lastView = System.currentTimeMillis();
        }
        Player player = (Player) ev.getPlayer();

        UUID uuid = player.getUniqueId();

        // A page switch ends here; only a real close plays SomeUtils.playerSound with false.
        if (transfering.contains(uuid)) {
            transfering.remove(uuid);
            return;
        }

        SomeUtils.playerSound(player, false);
    }

    @Override
    public void forceClose() {
        // Viewers are copied first, since each close changes the viewer list being walked.
        inventories.forEach(inv -> new HashSet<>(inv.getViewers()).forEach((viewer) -> {
            viewer.closeInventory();
            viewer.sendMessage(ConfigSettings.getModifyPagesViewerMessage());
        }));
    }

    public void openInv(Player player) {
        UUID uuid = player.getUniqueId();
        Integer page = currentOpenPage.get(uuid);

        // A remembered page past the current count resets to 0; for example, page 4 when only 3
        // pages exist.
        if (page == null || page >= inventories.size()) {
            page = 0;
        }

        player.openInventory(inventories.get(page));
        currentOpenPage.put(player.getUniqueId(), page);
        SomeUtils.playerSound(player, true);
    }

    public List<Inventory> getInvs() {
        return inventories;
    }

    public UUID getTarget() {
        return target;
    }

    public long getLastViewer() {
        return lastView;
    }

    /**
     * Replaces each smeltable item on this page, skipping button slots, with its configured result
     * in the amount ceil(amount * multiplier). For example, 5 items at 1.5 give 8, and a result of
     * 0 or less leaves the item in place. Results are added back across all pages starting from
     * the first, and what does not fit drops at loc.
     */
    private void startSmelt(Inventory page, double multiplier, Location loc) {
        int size = ConfigSettings.getSize();

        List<ItemStack> remains = new LinkedList<>();

        for (int i = 0; i < size; i++) {
            ItemStack item = page.getItem(i);

            if (item == null || item.getType() == Material.AIR || ConfigSettings.getButton(i) != null) {
                continue;
            }

            Material type = item.getType();

            Material smelt = ConfigSettings.getSmelt(type);
            if (smelt == null) {
                continue;
            }

            double give = Math.ceil(item.getAmount() * multiplier);
            if (give <= 0) {
                continue;
            }
            page.setItem(i, null);
            remains.add(new ItemStack(smelt, (int) give));
        }

        if (!remains.isEmpty()) {
            tryToFillRemain(remains, true, loc);
        }
    }

    /**
     * Fills every page slot by slot: button slots get the button item, and other slots get the
     * saved item for that page and slot, or are emptied. Each placed entry is removed from items,
     * so the returned map holds only what was not placed.
     */
    private HashMap<PageAndSlot, ItemStack> populateInventory(HashMap<PageAndSlot, ItemStack> items) {
        int page = 0;
        int size = ConfigSettings.getSize();

        for (Inventory inv : inventories) {
            for (int i = 0; i < size; i++) {
                LittleButton button = ConfigSettings.getButton(i);
                if (button != null) {
                    inv.setItem(i, button.getItem());
                } else {
                    PageAndSlot pas = new PageAndSlot(page, i);
                    inv.setItem(i, items.get(pas));
                    items.remove(pas);
                }
            }
            page++;
        }

        return items;
    }

    /**
     * Adds the items to the pages in order with addItem, which fills matching stacks and then
     * empty slots and returns what did not fit. Each entry is replaced by its leftover or by null.
     * Nulls are removed after each page, and the walk stops once everything fits. Leftovers drop
     * at loc only when dropOnGround is set and loc is given.
     */
    private void tryToFillRemain(Collection<ItemStack> remains, boolean dropOnGround, Location loc) {
        List<ItemStack> itemsList = new ArrayList<>(remains);
        boolean empty = false;

        for (Inventory inv : inventories) {
            for (int i = 0; i < itemsList.size(); i++) {
                ItemStack item = itemsList.get(i);
                if (item == null) {
                    continue;
                }
                HashMap<Integer, ItemStack> left = inv.addItem(item);
                ItemStack leftover;
                if (left.isEmpty()) {
                    itemsList.set(i, null);
                } else {
                    // A single item passed to addItem leaves at most one leftover stack.
                    leftover = left.values().iterator().next();
                    itemsList.set(i, leftover);
                }
            }
            itemsList.removeIf(Objects::isNull);
            if (empty = itemsList.isEmpty()) {
                break;
            }
        }

        if (!dropOnGround || empty || loc == null) {
            return;
        }

        World w = loc.getWorld();
        itemsList.forEach(drop -> w.dropItemNaturally(loc, drop));
    }
    
}
