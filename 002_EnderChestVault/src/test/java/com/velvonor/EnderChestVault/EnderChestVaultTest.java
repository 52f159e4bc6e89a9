/*
 * Each test passes a script of console lines (joins, clicks, commands, permission changes, ticks)
 * to the ServerRun helpers, then searches the returned output and the files left in the temporary
 * folder for expected text. One folder is kept for the whole test, so a second run on the same
 * folder starts from the config, data and players files the first run wrote; that is how restarts
 * are tried. Between runs, setLine rewrites a single setting in a file, and the next run picks up
 * the changed value. Expected fragments that contain newline characters pin down the order of
 * consecutive output lines, not just their presence.
 */
package com.velvonor.EnderChestVault;

import static com.velvonor.EnderChestVault.ServerRun.pluginFile;
import static com.velvonor.EnderChestVault.ServerRun.read;
import static com.velvonor.EnderChestVault.ServerRun.run;
import static com.velvonor.EnderChestVault.ServerRun.runAs;
import static com.velvonor.EnderChestVault.ServerRun.runSetting;
import static com.velvonor.EnderChestVault.ServerRun.setLine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * The plug-in tried through the console of the stand-in server, as a person would try it.
 */
class EnderChestVaultTest {
    /**
     * A fresh folder for each test method; every run in that test shares its files.
     */
    @TempDir
    Path dir;

    /** Alex opens his own vault: the ender chest, then the entry menu's slot 22. */
    private static final String[] OPEN_OWN_VAULT = {"Alex rightclick ENDER_CHEST", "Alex click 22"};

    /**
     * Checks each fragment as a plain substring, and on failure prints the whole output so the
     * real text can be compared.
     */
    private static void assertHas(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing '" + text + "' in:\n" + output);
        }
    }

    @Test
    void startWritesConfigAndDataAndRegistersCommands() throws Exception {
        // The folder starts empty, so the config, data and bStats files seen below are the ones
        // this first start creates.
        String out = run(dir, "ecvreload", "ecvforcedeleteinactive");
        assertHas(out, "[server] Enabling EnderChestVault v2.4", "[console] EnderChestVault config reloaded.",
                "[console] Deleting the vaults of inactive players.");
        // The written config carries 2.4, the same version as the enabling line, so a fresh
        // install is not treated as old.
        assertTrue(read(pluginFile(dir, "config.yml")).contains("configVersion: 2.4"));
        assertTrue(read(pluginFile(dir, "data.yml")).contains("newerVersion: true"));
        assertTrue(read(dir.resolve("plugins/bStats/config.yml")).contains("enabled: false"));
        // A newer server's package names no version; it marks items as 1.14 and up do.
        out = runAs(Files.createDirectory(dir.resolve("newer")), "", "join Alex", "ecvmodify Alex set 1", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1],
                "Alex put 0 DIAMOND 1", "Alex close", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show");
        // Passing an empty version to runAs gives a server whose version string is 1.20.6; the
        // diamond coming back after the vault is closed and reopened shows the 1.14-and-up path
        // both writes and reads.
        assertHas(out, "on 1.20.6-R0.1", "[Alex]   0: DIAMOND x1");
    }

    @Test
    void rightClickingAnEnderChestOpensTheEntryMenuOnlyWhenEnabled() throws Exception {
        // Right-clicking STONE must not open anything.
        String out = run(dir, "join Alex", "Alex rightclick STONE", "Alex rightclick ENDER_CHEST", "Alex show");
        assertHas(out, "[Alex] sound BLOCK_ENDER_CHEST_OPEN", "[Alex] opened 'Ender Chest Vault'", "[Alex]   22: ENDER_CHEST x1 'Open your vault'");
        // Counts the occurrences of "opened" as pieces minus one; this holds because the output
        // ends with the show lines and not with that word.
        assertEquals(1, out.split("opened").length - 1);
        // The edited file is read by the next run, which must then ignore the ender chest.
        setLine(pluginFile(dir, "config.yml"), "isEnderChestEnabled", "false");
        assertFalse(run(dir, "join Alex", "Alex rightclick ENDER_CHEST").contains("opened"));
    }

    @Test
    void ecvOpensTheMenuOrAnotherPlayersVaultForOneStaffMemberAtATime() throws Exception {
        // Alex is first refused, then gets the menu once he has openwithcmd, but still cannot open
        // Mod's vault. Mod2 is turned away while Mod has the vault open and gets in after Mod
        // closes it.
        String out = run(dir, "join Alex", "join Mod", "join Mod2", "ecvmodify Alex set 1",
                "Alex: ecv", "perm Alex enderchestvault.openwithcmd", "Alex: ecv",
                "Alex: ecv Mod",
                "op Mod", "op Mod2", "Mod: ecv Nobody", "Mod: ecv Alex", "Mod2: ecv Alex", "Mod close", "Mod2: ecv Alex");
        assertHas(out, "[Alex] You do not have permission to do that.\n[Alex] opened 'Ender Chest Vault'",
                "[Alex] sound BLOCK_ENDER_CHEST_OPEN\n[Alex] You do not have permission to do that.",
                "[Mod] Nobody has never played on this server.", "[Mod] opened 'Vault page 1'",
                "[Mod2] Someone is already looking at that vault.", "[Mod2] opened 'Vault page 1'");
    }

    @Test
    void entryMenuOpensPageOneOrTellsThereAreNoPagesAndKeepsNoReservation() throws Exception {
        // With zero command pages, the entry slot answers with a message instead of a vault.
        String out = run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1]);
        assertHas(out, "[Alex] You do not have any vault pages.");
        // Within one run: a refused attempt, then one page granted, then success. The missing
        // "already open" text proves the refused attempt left no hold on the vault.
        out = run(dir, "join Alex", "Alex rightclick ENDER_CHEST", "Alex click 22", "ecvmodify Alex set 1",
                "Alex rightclick ENDER_CHEST", "Alex click 22");
        assertHas(out, "[Alex] You do not have any vault pages.", "[Alex] opened 'Vault page 1'");
        assertFalse(out.contains("Your vault is already open."), out);
        // A staff member viewing the vault does hold it, so the owner is refused.
        out = run(dir, "join Alex", "join Mod", "op Mod", "Mod: ecv Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1]);
        assertHas(out, "[Mod] opened 'Vault page 1'", "[Alex] Your vault is already open.");
    }

    @Test
    void vaultPagesMoveAndTheBottomRowIsLocked() throws Exception {
        // Slot 45 is in the locked bottom row, so DIRT never lands. On page 1, slots 53 and 48 are
        // panes and do nothing, and 50 is Next; on page 2, 48 is Previous, which leads back to
        // page 1.
        String out = run(dir, "join Alex", "ecvmodify Alex set 2", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex put 0 DIAMOND 3", "Alex put 45 DIRT 1",
                "Alex click 53", "Alex click 48", "Alex click 50", "Alex show", "Alex click 48", "Alex show");
        assertHas(out, "[Alex] view 'Vault page 2'\n[Alex]   45-47: BLACK_STAINED_GLASS_PANE x1 ' '\n[Alex]   48: ARROW x1 'Previous page'\n[Alex]   49-53:",
                "[Alex] view 'Vault page 1'\n[Alex]   0: DIAMOND x3\n[Alex]   45-49: BLACK_STAINED_GLASS_PANE x1 ' '\n[Alex]   50: ARROW x1 'Next page'");
        assertFalse(out.contains("DIRT"), out);
    }

    @Test
    void aClosedVaultIsSavedAndBackAfterTwoRestarts() throws Exception {
        // The first run stores nine emeralds in slot 7 when the vault is closed.
        run(dir, "join Alex", "ecvmodify Alex set 1", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex put 7 EMERALD 9", "Alex close");
        assertTrue(read(pluginFile(dir, "data.yml")).contains("newerVersion: true"));
        // The second run reopens and closes without changes, so its save must write back what it
        // loaded. The third run proves the emeralds survived both saves.
        run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex close");
        String out = run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show");
        assertHas(out, "[Alex]   7: EMERALD x9");
    }

    @Test
    void ecvinfoShowsCommandAndPermissionPages() throws Exception {
        // Of pages.3, pages.1 and a denied pages.7, the count is 3, the highest granted number;
        // unlimited shows as 99. The console with no name has no pages. After quit, the stored
        // counts are still reported.
        String out = run(dir, "join Alex", "join Mod", "ecvmodify Alex set 2", "perm Alex enderchestvault.pages.3",
                "perm Alex enderchestvault.pages.1", "perm Alex enderchestvault.pages.7 false", "ecvinfo Alex", "Alex: ecvinfo",
                "perm Alex enderchestvault.infoself", "Alex: ecvinfo", "Alex: ecvinfo Mod", "perm Mod enderchestvault.pages.unlimited",
                "ecvinfo Mod", "ecvinfo",
                "quit Alex", "ecvinfo Alex");
        assertHas(out, "[console] Alex has 2 command pages and 3 permission pages.",
                "[Alex] You do not have permission to do that.\n[Alex] You have 2 command pages and 3 permission pages.\n[Alex] You do not have permission",
                "[console] Mod has 99 command pages and 99 permission pages.",
                "[console] Console does not have ender chest vault pages",
                "left the game\n[console] Alex has 2 command pages and 3 permission pages.");
    }

    @Test
    void ecvmodifyClampsPagesAndAnswersBadInput() throws Exception {
        // Amounts clamp at both ends: 0 + 200 gives 99, and 99 − 150 gives 0. The action word
        // ignores case (ADD), and modifycommandpages lets Mod change his own pages while Alex,
        // without it, is refused. The target is told who changed his pages.
        String out = run(dir, "join Alex", "join Mod", "perm Mod enderchestvault.modifycommandpages",
                "ecvmodify Alex add 200", "ecvmodify Alex remove 150", "ecvmodify Alex ADD 4",
                "Mod: ecvmodify Mod set 5", "Alex: ecvmodify Alex set 5",
                "ecvmodify Alex", "ecvmodify Nobody set 1", "ecvmodify Alex set -1", "ecvmodify Alex set x", "ecvmodify Alex give 1");
        assertHas(out, "[Alex] CONSOLE changed your command pages: 0 -> 99\n[console] Alex command pages: 0 -> 99",
                "[console] Alex command pages: 99 -> 0", "[console] Alex command pages: 0 -> 4",
                "[Mod] Your command pages: 0 -> 5", "[Alex] You do not have permission to do that.",
                "[console] Usage: /ecvmodify <player> <add|remove|set> <amount>", "[console] Nobody has never played on this server.",
                "[console] -1 is not a valid amount.", "[console] x is not a valid amount.", "[console] give is not add, remove or set.");
    }

    @Test
    void ecvclearEmptiesAVault() throws Exception {
        // The first run leaves a diamond in Alex's vault.
        run(dir, "join Alex", "ecvmodify Alex set 1", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex put 0 DIAMOND 1", "Alex close");
        // Alex has his vault open when Mod clears it, so it is closed on him; the reopened vault
        // holds no diamond. clearothers does not let Mod clear with no name given.
        String out = run(dir, "join Alex", "join Mod", "perm Mod enderchestvault.clearothers", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1],
                "Mod: ecvclear Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show", "Alex: ecvclear", "Mod: ecvclear");
        assertHas(out, "[Alex] closed 'Vault page 1'", "[Alex] Mod emptied your vault.", "[Mod] The vault of Alex has been emptied.",
                "[Alex] You do not have permission to do that.\n[Mod] You do not have permission to do that.");
        assertFalse(out.contains("DIAMOND"), out);
    }

    @Test
    void ecvreloadSwitchesTheInactiveVaultTimer() throws Exception {
        run(dir, "join Alex", "ecvmodify Alex set 1", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex put 0 DIAMOND 1", "Alex close");
        // The lastPlayed value of 1000 makes Alex count as inactive for the deletion check.
        setLine(dir.resolve("players.yml"), "lastPlayed", "1000");
        setLine(pluginFile(dir, "config.yml"), "removeInactivePlayerEnderChestsCheckTimer", "1");
        // Deletion is still off here, so the one-hour tick with the timer at 1 deletes nothing.
        String out = run(dir, "join Bob", "Bob: ecvreload", "tick 72000");
        assertHas(out, "[Bob] You do not have permission to do that.");
        assertFalse(out.contains("inactive ender chest have just been deleted"), out);
        setLine(pluginFile(dir, "config.yml"), "noPermission", "'No!'");
        setLine(pluginFile(dir, "config.yml"), "removeInactivePlayerEnderChests", "true");
        // The file says true at start and false by the time of the console ecvreload. No deletion
        // follows, so the reloaded value decides the timer, and Bob sees the new noPermission
        // text.
        out = runSetting(dir, "ecvreload", pluginFile(dir, "config.yml"), "removeInactivePlayerEnderChests", "false",
                "join Bob", "Bob: ecvreload", "ecvreload", "tick 72000");
        assertHas(out, "[Bob] No!", "[console] EnderChestVault config reloaded.");
        assertFalse(out.contains("have just been deleted"), out);
        // With true on disk, a plain run deletes exactly Alex's vault after the tick.
        setLine(pluginFile(dir, "config.yml"), "removeInactivePlayerEnderChests", "true");
        assertHas(run(dir, "tick 72000"), "1 inactive ender chest have just been deleted");
    }

    @Test
    void inactivePlayersVaultsAreDeleted() throws Exception {
        // Both players end this run with one item each.
        run(dir, "join Alex", "join Bob", "ecvmodify Alex set 1", "ecvmodify Bob set 1", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1],
                "Alex put 0 DIAMOND 1", "Alex close", "Bob rightclick ENDER_CHEST", "Bob click 22", "Bob put 0 COAL 1", "Bob close");
        setLine(dir.resolve("players.yml"), "lastPlayed", "1000");
        // Bob joins before the forced delete, which makes him active again. So only Alex's vault
        // is removed, and Bob still finds his coal.
        String out = run(dir, "join Bob", "ecvforcedeleteinactive", "join Alex", "Bob rightclick ENDER_CHEST", "Bob click 22",
                "Bob show", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show");
        assertHas(out, "1 inactive ender chest have just been deleted", "[Bob]   0: COAL x1");
        assertFalse(out.contains("DIAMOND"), out);
    }

    @Test
    void tabCompletionSuggestsKnownNamesAndModifyActions() throws Exception {
        // Names from this run must still be suggested in the next one.
        run(dir, "join Alex", "join Bob");
        // A trailing space means an empty prefix, so all matches are listed. Prefixes ignore case
        // ("a" gives Alex), and ecvreload gets an empty list.
        String out = run(dir, "join Mod", "Mod tab ecv ", "Mod tab ecvinfo a", "Mod tab ecvclear B", "Mod tab ecvmodify M",
                "Mod tab ecvmodify Alex r", "Mod tab ecvmodify Alex ", "Mod tab ecvreload ");
        assertHas(out, "[Mod] tab: Alex, Bob, Mod\n[Mod] tab: Alex\n[Mod] tab: Bob\n[Mod] tab: Mod\n[Mod] tab: remove\n"
                + "[Mod] tab: add, remove, set\n[Mod] tab: \n");
    }

    @Test
    void joinMakesTheNameKnownAndQuitStoresPermissionPages() throws Exception {
        // A join alone makes the name suggestible. The quit stores the 4 permission pages so
        // ecvinfo can report them offline.
        String out = run(dir, "join Mod", "join Alex", "Mod tab ecvinfo A", "perm Alex enderchestvault.pages.4", "quit Alex",
                "ecvinfo Alex");
        assertHas(out, "[Mod] tab: Alex", "[console] Alex has 0 command pages and 4 permission pages.");
        // A later quit without the permission stores 0, replacing the earlier 4.
        out = run(dir, "join Alex", "quit Alex", "ecvinfo Alex");
        assertHas(out, "[console] Alex has 0 command pages and 0 permission pages.");
    }

    @Test
    void anOldConfigKeepsItsValuesInTheBundledLayout() throws Exception {
        Files.createDirectories(pluginFile(dir, ""));
        // A 2.1 config with a custom message, a two-line lore, an unknown key, and no notOwnPages
        // entry.
        Files.writeString(pluginFile(dir, "config.yml"), "configVersion: 2.1\nnoPermission: '&4Nope'\nenterInventoryItemLore:\n- one\n- two\nold: 1\n");
        String out = run(dir, "join Alex", "Alex: ecvclear Bob");
        // The custom text is used, and the &4 color code does not show in the printed line.
        assertHas(out, "[Alex] Nope");
        String config = read(pluginFile(dir, "config.yml"));
        // The rewritten file follows the bundled layout with its comments and version 2.4, keeps
        // the old values, and fills in the missing key with its default.
        assertHas(config, "# Messages\n", "configVersion: 2.4\n", "noPermission: '&4Nope'\n", "enterInventoryItemLore:\n- one\n- two\n# ",
                "notOwnPages: '&cYou do not have any vault pages.'\n");
        // Keys the bundled layout lacks are dropped.
        assertFalse(config.contains("old:"), config);
    }

    @Test
    void anOldDataFileIsUpgradedInPlaceWithABackup() throws Exception {
        // Makes Alex a known player so his UUID can be looked up below.
        run(dir, "join Alex");
        String unreadable = "Players.00000000-0000-0000-0000-000000000001";
        YamlConfiguration data = new YamlConfiguration();
        HashSet<Object> items = new HashSet<>();
        // The plugin jar's own class is loaded so the set serializes in the format the old data
        // file used. The item is expected back in slot 4.
        try (URLClassLoader plugin = new URLClassLoader(new URL[] {ServerRun.PLUGIN.toURI().toURL()})) {
            items.add(plugin.loadClass("com.velvonor.EnderChestVault.Objs.VaultItem").getConstructor(ItemStack.class, int.class, int.class)
                    .newInstance(new ItemStack(Material.GOLD_INGOT, 6), 4, 1));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
                out.writeObject(items);
            }
            String uuid = Bukkit.getOfflinePlayer("Alex").getUniqueId().toString();
            // The old layout: page counts under PlayersPages and each vault under Players. The key
            // named unreadable holds bytes that are not a vault, and not-a-uuid is not a player
            // key.
            data.set("PlayersPages." + uuid + ".commandPages", 1);
            data.set(unreadable, Base64Coder.encodeLines("not a vault".getBytes()));
            data.set("Players." + uuid, Base64Coder.encodeLines(bytes.toByteArray()));
            data.set("Players.not-a-uuid", "x");
            data.save(pluginFile(dir, "data.yml").toFile());
        }
        String out = run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show");
        assertHas(out, "[Alex]   4: GOLD_INGOT x6");
        assertTrue(Files.exists(pluginFile(dir, "data[old backup].yml")));
        // The upgrade sets the newerVersion flag and rewrites the vault in the new form.
        assertHas(read(pluginFile(dir, "data.yml")), "newerVersion: true", ": H4sI");
        // The entry with a non-UUID key is dropped.
        assertFalse(read(pluginFile(dir, "data.yml")).contains("not-a-uuid"));
        // The entry that could not be read is kept exactly as it was.
        assertEquals(data.getString(unreadable), YamlConfiguration.loadConfiguration(pluginFile(dir, "data.yml").toFile()).getString(unreadable));
        // The upgraded file reads correctly on another start.
        assertHas(run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show"), "[Alex]   4: GOLD_INGOT x6");
        // An upgrade that stopped before its end runs again, and the first backup stays.
        data.save(pluginFile(dir, "data.yml").toFile());
        // Restoring the old data while a backup already exists shows that a rerun upgrade does not
        // overwrite it.
        Files.writeString(pluginFile(dir, "data[old backup].yml"), "first");
        assertHas(run(dir, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show"), "[Alex]   4: GOLD_INGOT x6");
        assertEquals("first", read(pluginFile(dir, "data[old backup].yml")));
    }

    /** Servers before 1.14 keep the owner mark in the game's NBT, through their own item-tag handler. */
    @Test
    void legacyServersMarkTheBottomRowThroughTheirNbt() throws Exception {
        // Each legacy version gets its own folder, so its saved data stays separate.
        for (String version : new String[] {"v1_8_R3", "v1_12_R1"}) {
            Path folder = Files.createDirectory(dir.resolve(version));
            String out = runAs(folder, version, "join Alex", "ecvmodify Alex set 2", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1],
                    "Alex put 0 DIAMOND 3", "Alex click 53", "Alex click 50", "Alex put 44 COAL 1", "Alex close");
            // For example, "v1_8_R3".split("_")[1] is "8", so the server must report 1.8-R0.1.
            assertHas(out, "[Alex] opened 'Vault page 2'", "on 1." + version.split("_")[1] + "-R0.1");
            // This second run reads the vault saved under the legacy tag handler.
            out = runAs(folder, version, "join Alex", OPEN_OWN_VAULT[0], OPEN_OWN_VAULT[1], "Alex show", "Alex click 50", "Alex show");
            // On legacy versions the panes appear as STAINED_GLASS_PANE:15. Coal in slot 44 of
            // page 2 stays put, because only slots 45 to 53 are locked.
            assertHas(out, "[Alex]   0: DIAMOND x3\n[Alex]   45-49: STAINED_GLASS_PANE:15 x1 ' '\n[Alex]   50: ARROW x1 'Next page'",
                    "[Alex] view 'Vault page 2'\n[Alex]   44: COAL x1\n[Alex]   45-47: STAINED_GLASS_PANE:15 x1 ' '");
        }
    }
}
