/*
 * Lists GUI button actions and maps placeholder strings to them. getAction upper-cases its input,
 * maps the PAGE_FORWARD_, PAGE_BACKWARD_ and SMELT_ prefixes straight to their actions, and
 * otherwise looks the string up in map.
 */
package com.velvonor.EnderChestVault.Enums;

import java.util.HashMap;

public enum GUIAction {
    NEXT("%PAGE_NEXT%"),
    BACK("%PAGE_BACK%"),
    CLOSE("%INVENTORY_CLOSE%"),
    FORWARD(""),
    BACKWARDS(""),
    FIRST_PAGE("%PAGE_FIRST%"),
    LAST_PAGE("%PAGE_LAST%"),
    SMELT(""),
    COMMAND("");

    private final String string;
    /**
     * Keyed by placeholder; FORWARD, BACKWARDS, SMELT and COMMAND share the empty key, so the last
     * one put, COMMAND, wins and getAction("") returns COMMAND.
     */
    private static final HashMap<String, GUIAction> map;

    static {
        map = new HashMap<>();
        for (GUIAction action : GUIAction.values()) {
            map.put(action.getValue(), action);
        }
    }

    GUIAction(String string) {
        this.string = string;
    }

    public String getValue() {
        return this.string;
    }

    public static GUIAction getAction(String s) {
        if (s == null)
            return null;
        // Upper-casing lets "%page_next%" match NEXT as well.
        s = s.toUpperCase();
        if (s.startsWith("%PAGE_FORWARD_"))
            return FORWARD;
        else if (s.startsWith("%PAGE_BACKWARD_"))
            return BACKWARDS;
        else if (s.startsWith("%SMELT_"))
            return SMELT;
        return map.get(s);
    }
}
