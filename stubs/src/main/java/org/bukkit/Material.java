// Stand-in (stubs/) for the game server's API: the item and block types a console user may name.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, OAK_LOG, LOG, DIAMOND, EMERALD, IRON_INGOT, GOLD_INGOT, COAL, ARROW, PAPER,
    BOOK, CHEST, ENDER_CHEST, ENDER_PEARL, STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    DIAMOND_SWORD, BREAD, TORCH;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
