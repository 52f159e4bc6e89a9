/*
 * Callbacks that GUIManager routes a vault page's click, open and close events to, plus forceClose
 * to eject every viewer.
 */
package com.velvonor.EnderChestVault.Objects;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

public interface InventoryHandler {
    
    public void onClick(InventoryClickEvent ev);
    
    public void onOpen(InventoryOpenEvent ev);
    
    public void onClose(InventoryCloseEvent ev);
    
    public void forceClose();
    
}
