/*
 * Stand-in for a Minecraft client connected to the proxy, and for the proxy's console: not a
 * client, only the members that the plug-in and the API's PluginManager call, answered through
 * java.lang.reflect.Proxy. Each message it receives prints as "[NAME] text", colour codes
 * stripped, followed by " <click: ACTION value>" for each click event the message carries.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerSwitchEvent;

class Client implements InvocationHandler {

    private final String name;
    private final UUID uuid;
    private ServerInfo server;

    /**
     * The UUID is the one an offline-mode proxy gives the name.
     */
    Client(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    /**
     * An object of the given interface that answers one method with a fixed value.
     */
    static <T> T stub(Class<T> type, String method, Object value) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, m, a) -> m.getName().equals(method) ? value : objectMethod(self, m, a, value)));
    }

    private static Object objectMethod(Object self, Method m, Object[] a, Object shown) {
        switch (m.getName()) {
            case "equals":
                return self == a[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return String.valueOf(shown);
            default:
                return null;
        }
    }

    @Override
    public Object invoke(Object self, Method m, Object[] a) {
        switch (m.getName()) {
            case "getName":
                return name;
            case "getUniqueId":
                return uuid;
            case "getServer":
                return server == null ? null : stub(Server.class, "getInfo", server);
            case "connect":
                // Moves the player, then fires the event the proxy fires once the move is done.
                ServerInfo from = server;
                // Unlike BungeeCord, no ServerConnectEvent comes first and the move happens at
                // once, so nothing can cancel or redirect it.
                server = (ServerInfo) a[0];
                ProxyServer.getInstance().getPluginManager().callEvent(new ServerSwitchEvent((ProxiedPlayer) self, from));
                return null;
            case "sendMessage":
            case "sendMessages":
                print(a);
                return null;
            default:
                // Other members answer null apart from equals, hashCode and toString; for a
                // primitive return type, such as hasPermission's boolean, the call then throws
                // NullPointerException.
                return objectMethod(self, m, a, name);
        }
    }

    private void print(Object[] args) {
        StringBuilder text = new StringBuilder();
        StringBuilder clicks = new StringBuilder();
        for (Object arg : args) {
            for (Object part : arg instanceof Object[] ? (Object[]) arg : new Object[] {arg}) {
                if (part instanceof BaseComponent) {
                    text.append(((BaseComponent) part).toPlainText());
                    clicks((BaseComponent) part, clicks);
                } else if (part instanceof String) {
                    text.append(part);
                }
            }
        }
        System.out.println("[" + name + "] " + ChatColor.stripColor(text.toString()) + clicks);
    }

    private static void clicks(BaseComponent component, StringBuilder out) {
        if (component.getClickEvent() != null) {
            out.append(" <click: ").append(component.getClickEvent().getAction()).append(' ').append(component.getClickEvent().getValue()).append('>');
        }
        if (component.getExtra() != null) {
            for (BaseComponent extra : component.getExtra()) {
                clicks(extra, out);
            }
        }
    }
}
