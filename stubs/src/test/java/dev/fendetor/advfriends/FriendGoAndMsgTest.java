package dev.fendetor.advfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Going to a friend and messaging a friend.
 */
public class FriendGoAndMsgTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void goMovesToTheFriendsServer() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob Survival");
            proxy.befriend("Alice", "Bob");
            assertEquals(Arrays.asList("[Bob] Alice changed to the server Survival.", "[Alice] Jumped to your friend Bob"),
                    proxy.type("Alice: /friend go Bob"));
            assertTrue(proxy.type("Bob: /friend list").contains("[Bob] [X] Alice Online (Survival) <click: SUGGEST_COMMAND /friend remove Alice>"));
        }
    }

    @Test
    public void goIsRefusedToADisabledServer() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice Survival", "join Bob Lobby");
            proxy.befriend("Alice", "Bob");
            assertEquals(Arrays.asList("[Alice] You don't have permissions."), proxy.type("Alice: /friend go Bob"));
            assertTrue(proxy.type("Bob: /friend list").contains("[Bob] [X] Alice Online (Survival) <click: SUGGEST_COMMAND /friend remove Alice>"));
        }
    }

    @Test
    public void msgReachesTheFriendWithAReplyButton() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob");
            proxy.befriend("Alice", "Bob");
            assertEquals(Arrays.asList("[Alice] To Bob: see you there ",
                    "[Bob] From Alice: see you there [MSG] <click: SUGGEST_COMMAND /friend msg Alice >"),
                    proxy.type("Alice: /friend msg Bob see you there"));
        }
    }
}
