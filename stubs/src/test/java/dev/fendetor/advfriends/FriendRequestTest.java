package dev.fendetor.advfriends;

import static dev.fendetor.advfriends.StandIn.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sending, accepting, denying and removing friend requests and friends, and their refusals.
 */
public class FriendRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addSendsARequestWithButtons() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob");
            assertEquals(Arrays.asList("[Alice] You have successfully send a request to Bob",
                    "[Bob] You have a friend request of Alice [ACCEPT] [DENY] <click: RUN_COMMAND /friend accept Alice> <click: RUN_COMMAND /friend deny Alice>"),
                    proxy.type("Alice: /friend add bob"));
            assertEquals(Arrays.asList(uuid("Alice")), proxy.list("Bob", "Requests"));
        }
    }

    @Test
    public void acceptMakesBothFriends() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "Alice: /friend add Bob");
            assertEquals(Arrays.asList("[Bob] Now you are friend of Alice", "[Alice] Now you are friend of Bob"),
                    proxy.type("Bob: /friend accept Alice"));
            assertEquals(Arrays.asList(uuid("Bob")), proxy.list("Alice", "Friends"));
            assertEquals(Arrays.asList(uuid("Alice")), proxy.list("Bob", "Friends"));
            assertEquals(Collections.emptyList(), proxy.list("Bob", "Requests"));
        }
    }

    @Test
    public void denyDropsTheRequest() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "Alice: /friend add Bob");
            assertEquals(Arrays.asList("[Bob] Friend request of Alice successfully denied"), proxy.type("Bob: /friend deny Alice"));
            assertEquals(Collections.emptyList(), proxy.list("Bob", "Requests"));
            assertEquals(Collections.emptyList(), proxy.list("Bob", "Friends"));
        }
    }

    @Test
    public void removeTakesBothOffEachOthersList() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "join Carol");
            proxy.befriend("Alice", "Bob");
            proxy.befriend("Alice", "Carol");
            proxy.type("quit Carol");
            assertEquals(Arrays.asList("[Alice] You have successfully removed friend Bob", "[Alice] You have successfully removed friend Carol"),
                    proxy.type("Alice: /friend remove Bob", "Alice: /friend remove carol"));
            assertEquals(Collections.emptyList(), proxy.list("Alice", "Friends"));
            assertEquals(Collections.emptyList(), proxy.list("Bob", "Friends"));
            assertEquals(Collections.emptyList(), proxy.list("Carol", "Friends"));
        }
    }

    @Test
    public void refusalsAnswerAndChangeNothing() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "join Carol", "Alice: /friend add Carol");
            proxy.befriend("Alice", "Bob");
            List<String> before = Files.readAllLines(proxy.file("players.yml").toPath());
            assertEquals(Arrays.asList(
                    "[Alice] Hey you can't request yourself",
                    "[Alice] This player is already your friend!",
                    "[Bob] This player is already your friend!",
                    "[Alice] You are already requesting this Player to be your friend!",
                    "[Alice] This player don't exists.",
                    "[Alice] This player has not sent you a friend request",
                    "[Alice] This player has not sent you a friend request",
                    "[Alice] You aren't friend of Carol",
                    "[Alice] You aren't friend of Carol",
                    "[Alice] You aren't friend of Carol"),
                    proxy.type("Alice: /friend add Alice", "Alice: /friend add Bob", "Bob: /friend add Alice", "Alice: /friend add Carol",
                            "Alice: /friend add Dave", "Alice: /friend accept Carol", "Alice: /friend deny Carol",
                            "Alice: /friend remove Carol", "Alice: /friend go Carol", "Alice: /friend msg Carol hi"));
            assertEquals(before, Files.readAllLines(proxy.file("players.yml").toPath()));
            assertTrue(proxy.type("Alice: /friend add Bob Carol", "Alice: /friend remove Dave").isEmpty());
        }
    }
}
