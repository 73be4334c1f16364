/*
 * Stand-in for the BungeeCord proxy, not the proxy itself: it holds only what the plug-in and the
 * API's own PluginManager call, and reads typed lines on standard input in place of Minecraft
 * clients (see README.md). Members nothing calls have the smallest body that compiles.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandIn");
    private final Collection<ProxiedPlayer> players = new ArrayList<>();
    private final Map<String, ServerInfo> servers = new HashMap<>();
    private final CommandSender console = new Client("console").as(CommandSender.class);
    private final PluginManager pluginManager = new PluginManager(this);

    /**
     * Loads the plug-in jars found in the folder given as the first argument (advfriends/target
     * when none is), then handles one typed line at a time until "end" or the end of the input.
     */
    public static void main(String[] args) throws IOException {
        StandInProxy proxy = new StandInProxy();
        ProxyServer.setInstance(proxy);
        proxy.getPluginsFolder().mkdirs();
        proxy.pluginManager.detectPlugins(new File(args.length > 0 ? args[0] : "advfriends/target"));
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("end"); line = in.readLine()) {
            proxy.handle(line.trim());
        }
        for (Plugin plugin : proxy.pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    private void handle(String line) {
        String[] words = line.split(" +");
        boolean typed = words[0].endsWith(":") && words.length >= 2 && words[1].startsWith("/");
        ProxiedPlayer player = getPlayer(typed ? words[0].substring(0, words[0].length() - 1) : words.length > 1 ? words[1] : "");
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
        } else if (words[0].equals("join") && words.length >= 2) {
            player = new Client(words[1]).as(ProxiedPlayer.class);
            players.add(player);
            pluginManager.callEvent(new PostLoginEvent(player));
            player.connect(getServerInfo(words.length > 2 ? words[2] : "Lobby"));
        } else if ((typed || words[0].equals("switch") || words[0].equals("quit")) && player == null) {
            System.out.println("Not online: " + line);
        } else if (typed) {
            dispatch(player, line.substring(line.indexOf('/') + 1));
        } else if (words[0].equals("switch") && words.length == 3) {
            player.connect(getServerInfo(words[2]));
        } else if (words[0].equals("quit") && words.length == 2) {
            pluginManager.callEvent(new PlayerDisconnectEvent(player));
            players.remove(player);
        } else if (!line.isEmpty()) {
            System.out.println("Unknown line: " + line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        if (!pluginManager.dispatchCommand(sender, commandLine)) {
            sender.sendMessage("Unknown command: /" + commandLine);
        }
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    /**
     * Gives back the key and drops args, where BungeeCord looks the key up in its message bundle
     * and formats args into it.
     */
    @Override
    public String getTranslation(String name, Object... args) {
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players);
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        for (ProxiedPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        for (ProxiedPlayer player : players) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    /**
     * The server of that name, made on first use.
     */
    @Override
    public ServerInfo getServerInfo(String name) {
        // BungeeCord returns null for a name its configuration does not list. Here every name
        // yields a server whose stub answers only getName.
        return servers.computeIfAbsent(name, key -> Client.stub(ServerInfo.class, "getName", key));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        return null;
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return null;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
    }

    /**
     * Does nothing, where BungeeCord shuts the proxy down and disconnects its players.
     */
    @Override
    public void stop() {
    }

    @Override
    public void stop(String reason) {
    }

    @Override
    public void registerChannel(String channel) {
    }

    @Override
    public void unregisterChannel(String channel) {
    }

    @Override
    public Collection<String> getChannels() {
        return null;
    }

    @Override
    public String getGameVersion() {
        return null;
    }

    @Override
    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    /**
     * Gives null, where BungeeCord gives its task scheduler.
     */
    @Override
    public TaskScheduler getScheduler() {
        return null;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    /**
     * The broadcast methods send nothing, where BungeeCord sends the message to the console and
     * every player.
     */
    @Override
    public void broadcast(String message) {
    }

    @Override
    public void broadcast(BaseComponent... message) {
    }

    @Override
    public void broadcast(BaseComponent message) {
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    /**
     * Commands are not logged, as the proxy's default log_commands: false.
     */
    @Override
    public ProxyConfig getConfig() {
        return Client.stub(ProxyConfig.class, "isLogCommands", false);
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        return null;
    }

    @Override
    public Title createTitle() {
        return null;
    }
}
