package dev.fendetor.advfriends;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The friend list and the request list.
 */
public class FriendListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void friendListShowsWhereEachFriendIs() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob Survival", "join Carol");
            proxy.befriend("Alice", "Bob");
            proxy.befriend("Alice", "Carol");
            proxy.type("quit Carol");
            assertEquals(Arrays.asList(
                    "[Alice] --------------- Friends list (2) 1/1 ---------------",
                    "[Alice] [X] Bob Online (Survival) <click: SUGGEST_COMMAND /friend remove Bob>",
                    "[Alice] [X] Carol Offline <click: SUGGEST_COMMAND /friend remove Carol>",
                    "[Alice] --------------------------------------------------"),
                    proxy.type("Alice: /friend list"));
        }
    }

    @Test
    public void requestListShowsPendingRequests() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "join Carol", "Bob: /friend add Alice", "Carol: /friend add Alice", "quit Carol");
            assertEquals(Arrays.asList(
                    "[Alice] --------------- Friends list (2) 1/1 ---------------",
                    "[Alice]  Bob  <click: SUGGEST_COMMAND /friend accept Bob>",
                    "[Alice]  Carol  <click: SUGGEST_COMMAND /friend accept Carol>",
                    "[Alice] --------------------------------------------------"),
                    proxy.type("Alice: /friend requests"));
        }
    }
}
