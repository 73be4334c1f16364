package dev.fendetor.advfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading and enabling, the help page, the usage lines and the console reload.
 */
public class PluginStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartWritesDefaultsAndEveryAliasAnswers() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            List<String> printed = proxy.type("join Alice", "Alice: /friend", "Alice: /f", "Alice: /friends", "Alice: /fr");
            assertTrue(printed.contains("[console] [Advanced Friends] Loading v1.0."));
            assertTrue(printed.contains("[console] [AdvancedFriends] Plugin loaded. Created by: ExampleDev"));
            assertEquals(4, printed.stream().filter(line -> line.startsWith("[Alice] ----------------- Advanced Friends")).count());
            Configuration messages = proxy.load("messages.yml");
            assertEquals(53, messages.getSection("messages").getKeys().stream().mapToInt(key -> messages.getSection("messages." + key).getKeys().size()).sum());
            Configuration config = proxy.load("config.yml");
            assertEquals("AdvFriends", config.getString("Plugin.DataSource.MySQL.Database"));
            assertFalse(config.contains("Plugin.DataSource.Database"));
            assertEquals(Arrays.asList("Lobby", "Auth"), config.getStringList("Plugin.Disable-Go-Command-Servers"));
        }
    }

    @Test
    public void editedValuesSurviveARestart() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type();
            Configuration config = proxy.load("config.yml");
            config.set("Plugin.Alias", Arrays.asList("buddy"));
            proxy.save(config, "config.yml");
            Configuration messages = proxy.load("messages.yml");
            messages.set("messages.usage.add", "&eAdd whom?");
            proxy.save(messages, "messages.yml");
        }
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            List<String> printed = proxy.type("join Alice", "Alice: /buddy add", "Alice: /friend add");
            assertTrue(printed.contains("[Alice] Add whom? <click: SUGGEST_COMMAND /buddy add (player)>"));
            assertTrue(printed.contains("[Alice] Unknown command: /friend add"));
            assertEquals("&eAdd whom?", proxy.load("messages.yml").getString("messages.usage.add"));
        }
    }

    @Test
    public void helpPageSuggestsTheFirstAlias() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice");
            List<String> help = Arrays.asList(
                    "[Alice] ----------------- Advanced Friends -----------------",
                    "[Alice] /friends add (player) - Add player to your friend-list <click: SUGGEST_COMMAND /friend add (player)>",
                    "[Alice] /friends remove (player) - Remove a player from your friend-list <click: SUGGEST_COMMAND /friend remove (player)>",
                    "[Alice] /friends accept (player) - Accept a friend request <click: SUGGEST_COMMAND /friend accept (player)>",
                    "[Alice] /friends deny (player) - Deny a friend request <click: SUGGEST_COMMAND /friend deny (player)>",
                    "[Alice] /friends Go (player) - Go to the server of a friend <click: SUGGEST_COMMAND /friend go (player)>",
                    "[Alice] /friends list - Show your friend-list <click: SUGGEST_COMMAND /friend list>",
                    "[Alice] /friends requests - Check your friend requests <click: SUGGEST_COMMAND /friend requests>",
                    "[Alice] /friends msg (player) - Talk with a friend <click: SUGGEST_COMMAND /friend msg (player) (msg)>",
                    "[Alice] ----------------------------------------------------");
            assertEquals(help, proxy.type("Alice: /friend"));
            assertEquals(help, proxy.type("Alice: /f HELP"));
            assertEquals(Arrays.asList(), proxy.type("Alice: /friend unknown"));
        }
    }

    @Test
    public void subcommandsWithoutTheirPlayerShowTheirUsage() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob");
            assertEquals(Arrays.asList(
                    "[Alice] Usage: /f add (player) <click: SUGGEST_COMMAND /friend add (player)>",
                    "[Alice] Usage: /f remove (player) <click: SUGGEST_COMMAND /friend remove (player)>",
                    "[Alice] Usage: /f accept (player) <click: SUGGEST_COMMAND /friend accept (player)>",
                    "[Alice] Usage: /f deny (player) <click: SUGGEST_COMMAND /friend deny (player)>",
                    "[Alice] Usage: /f go (player) <click: SUGGEST_COMMAND /friend go (player)>",
                    "[Alice] Usage: /f msg (player) (msg) <click: SUGGEST_COMMAND /friend msg (player) (msg)>",
                    "[Alice] Usage: /f msg (player) (msg) <click: SUGGEST_COMMAND /friend msg (player) (msg)>"),
                    proxy.type("Alice: /friend add", "Alice: /friend remove", "Alice: /friend accept", "Alice: /friend deny",
                            "Alice: /friend go", "Alice: /friend msg", "Alice: /friend msg Bob"));
        }
    }

    @Test
    public void consoleReloadReadsTheFilesAgain() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice");
            Configuration messages = proxy.load("messages.yml");
            messages.set("messages.admin.reload", "Read again");
            messages.set("messages.help.top", "&7Edited top");
            proxy.save(messages, "messages.yml");
            assertEquals(Arrays.asList("[console] [Advanced Friends] Reloading...", "[console] [Advanced Friends] Read again"),
                    proxy.type("/friend list"));
            assertEquals("[Alice] Edited top", proxy.type("Alice: /friend").get(0));
        }
    }
}
