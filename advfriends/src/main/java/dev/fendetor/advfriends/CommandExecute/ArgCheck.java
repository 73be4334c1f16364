/*
 * Contract for command handlers: execute receives the sender and the raw arguments. The plain
 * permission check defaults to allow, while the named-permission check defaults to deny.
 */
package dev.fendetor.advfriends.CommandExecute;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public interface ArgCheck {
    default boolean hasPermission(ProxiedPlayer player){
        return true;
    }

    default boolean hasPermission(ProxiedPlayer player,String permission){
        return false;
    }

    boolean canBypass(ProxiedPlayer proxiedPlayer);

    void execute(CommandSender commandSender,String[] args);
}
