package dev.fendetor.advfriends;

import static dev.fendetor.advfriends.StandIn.uuid;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The join, quit and server-switch notices.
 */
public class NoticeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void joinStoresTheNameAndTellsFriends() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob");
            assertEquals("Bob", proxy.load("players.yml").getString("Player." + uuid("Bob") + ".Name"));
            proxy.befriend("Alice", "Bob");
            proxy.type("quit Bob");
            assertEquals(Arrays.asList("[Alice] Bob joined the network.", "[Alice] Bob changed to the server Lobby."),
                    proxy.type("join Bob"));
        }
    }

    @Test
    public void quitTellsFriends() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "join Carol");
            proxy.befriend("Alice", "Bob");
            assertEquals(Arrays.asList("[Alice] Bob quit the network."), proxy.type("quit Bob"));
        }
    }

    @Test
    public void switchCountsRequestsAndTellsFriendsOutsideDisabledServers() throws Exception {
        try (StandIn proxy = new StandIn(folder.getRoot())) {
            proxy.type("join Alice", "join Bob", "join Carol");
            proxy.befriend("Alice", "Bob");
            proxy.type("Carol: /friend add Bob");
            assertEquals(Arrays.asList("[Bob] You have 1 friend requests.", "[Alice] Bob changed to the server Survival."),
                    proxy.type("switch Bob Survival"));
            assertEquals(Collections.emptyList(), proxy.type("switch Bob AuthServer1"));
        }
    }
}
