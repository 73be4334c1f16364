/*
 * Runs as a BungeeCord proxy plugin that keeps a friends system: on enable it fills any missing
 * message and config keys with defaults through Manager, saves them, then registers one command
 * per configured alias. After that, three proxy event handlers use the per-player Friends and
 * Requests lists stored under Player.<uuid> to tell online friends when a player joins, leaves or
 * changes server. The static instance field is shared state that other classes reach through
 * getInstance. Static color helpers turn ampersand codes into chat colors for every outgoing text.
 */
package dev.fendetor.advfriends;

import dev.fendetor.advfriends.CommandExecute.General;
import dev.fendetor.advfriends.files.Manager;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class BMain extends Plugin implements Listener {
    
    /**
     * Holds null until onEnable assigns it, so any static access through getInstance before the
     * plugin is enabled gets null.
     */
    public static BMain instance;
    
    public static BMain getInstance(){
        return instance;
    }
    
    @Override
    public void onEnable(){
        getProxy().getConsole().sendMessage(new TextComponent(ChatColor.AQUA+"[Advanced Friends]"+ChatColor.WHITE+" Loading "+ChatColor.AQUA+"v"+getDescription().getVersion()+ChatColor.WHITE+"."));
        // Assigned before Manager.initConfig runs, so any getInstance call made while the files
        // load already sees this plugin.
        instance = this;
        // Must run before the default-filling block below, which reads and writes
        // Manager.getMessages and Manager.getConfig.
        Manager.initConfig();
        // The listener is registered before the defaults are written; the handlers read message
        // keys, so an event arriving in that short window could meet keys not yet set.
        getProxy().getPluginManager().registerListener(this, this);
        // Each default is written only when its key is absent, so text an operator has already
        // edited survives a restart; only new or deleted keys get refilled.
        if(!Manager.getMessages().contains("messages.help.top")){ Manager.getMessages().set("messages.help.top", "&7----------------- &aAdvanced Friends &7-----------------");}
        if(!Manager.getMessages().contains("messages.help.add-msg")){ Manager.getMessages().set("messages.help.add-msg", "&e/friends add (player) &8- &bAdd player to your friend-list");}
        if(!Manager.getMessages().contains("messages.help.add-hover")){ Manager.getMessages().set("messages.help.add-hover", "&b/friend add (player)");}
        if(!Manager.getMessages().contains("messages.help.remove-msg")){ Manager.getMessages().set("messages.help.remove-msg", "&e/friends remove (player) &8- &bRemove a player from your friend-list");}
        if(!Manager.getMessages().contains("messages.help.remove-hover")){ Manager.getMessages().set("messages.help.remove-hover", "&b/friend remove (player)");}
        if(!Manager.getMessages().contains("messages.help.accept-msg")){ Manager.getMessages().set("messages.help.accept-msg", "&e/friends accept (player) &8- &bAccept a friend request");}
        if(!Manager.getMessages().contains("messages.help.accept-hover")){ Manager.getMessages().set("messages.help.accept-hover", "&b/friend accept (player)");}
        if(!Manager.getMessages().contains("messages.help.deny-msg")){ Manager.getMessages().set("messages.help.deny-msg", "&e/friends deny (player) &8- &bDeny a friend request");}
        if(!Manager.getMessages().contains("messages.help.deny-hover")){ Manager.getMessages().set("messages.help.deny-hover", "&b/friend deny (player)");}
        if(!Manager.getMessages().contains("messages.help.go-msg")){ Manager.getMessages().set("messages.help.go-msg", "&e/friends Go (player) &8- &bGo to the server of a friend");}
        if(!Manager.getMessages().contains("messages.help.go-hover")){ Manager.getMessages().set("messages.help.go-hover", "&b/friend go (player)");}
        if(!Manager.getMessages().contains("messages.help.list-msg")){ Manager.getMessages().set("messages.help.list-msg", "&e/friends list &8- &bShow your friend-list");}
        if(!Manager.getMessages().contains("messages.help.list-hover")){ Manager.getMessages().set("messages.help.list-hover", "&b/friend list");}
        if(!Manager.getMessages().contains("messages.help.request-msg")){ Manager.getMessages().set("messages.help.request-msg", "&e/friends requests &8- &bCheck your friend requests");}
        if(!Manager.getMessages().contains("messages.help.request-hover")){ Manager.getMessages().set("messages.help.request-hover", "&b/friend requests");}
        if(!Manager.getMessages().contains("messages.help.tell-msg")){ Manager.getMessages().set("messages.help.tell-msg", "&e/friends msg (player) &8- &bTalk with a friend");}
        if(!Manager.getMessages().contains("messages.help.tell-hover")){ Manager.getMessages().set("messages.help.tell-hover", "&b/friend msg (player) (msg)");}
        if(!Manager.getMessages().contains("messages.help.bottom")){ Manager.getMessages().set("messages.help.bottom", "&7----------------------------------------------------");}
        if(!Manager.getMessages().contains("messages.usage.add")){ Manager.getMessages().set("messages.usage.add", "&eUsage: &b/f add (player)");}
        if(!Manager.getMessages().contains("messages.usage.remove")){ Manager.getMessages().set("messages.usage.remove", "&eUsage: &b/f remove (player)");}
        if(!Manager.getMessages().contains("messages.usage.accept")){ Manager.getMessages().set("messages.usage.accept", "&eUsage: &b/f accept (player)");}
        if(!Manager.getMessages().contains("messages.usage.deny")){ Manager.getMessages().set("messages.usage.deny", "&eUsage: &b/f deny (player)");}
        if(!Manager.getMessages().contains("messages.usage.msg")){ Manager.getMessages().set("messages.usage.msg", "&eUsage: &b/f msg (player) (msg)");}
        if(!Manager.getMessages().contains("messages.usage.go")){ Manager.getMessages().set("messages.usage.go", "&eUsage: &b/f go (player)");}
        if(!Manager.getMessages().contains("messages.usage.hover")){ Manager.getMessages().set("messages.usage.hover", "&eClick to paste in the chat.");}
        if(!Manager.getMessages().contains("messages.buttons.removefriend")){ Manager.getMessages().set("messages.buttons.removefriend", "&c&l[X]");}
        if(!Manager.getMessages().contains("messages.buttons.msg")){ Manager.getMessages().set("messages.buttons.msg", "&e&l[MSG]");}
        if(!Manager.getMessages().contains("messages.buttons.accept")){ Manager.getMessages().set("messages.buttons.accept", "&a&l[ACCEPT]");}
        // Key deny-two is the one the default set gives the deny button; code that looks up a
        // plain deny button key would not find it among these defaults.
        if(!Manager.getMessages().contains("messages.buttons.deny-two")){ Manager.getMessages().set("messages.buttons.deny-two", "&c&l[DENY]");}
        // The %servername% placeholder in the online status is left for the list code to replace
        // with the friend's current server.
        if(!Manager.getMessages().contains("messages.status.online")){ Manager.getMessages().set("messages.status.online", "&aOnline (%servername%)");}
        if(!Manager.getMessages().contains("messages.status.offline")){ Manager.getMessages().set("messages.status.offline", "&cOffline");}
        // The list header carries %friends%, %page% and %max% placeholders, so the list command is
        // expected to page the friends and fill the total and page numbers.
        if(!Manager.getMessages().contains("messages.list.top")){ Manager.getMessages().set("messages.list.top", "&7--------------- &aFriends list (%friends%) %page%/%max% &7---------------");}
        // %removefriend% takes the removefriend button text and %status% takes one of the two
        // status lines above, giving rows such as "[X] name Online (Lobby)".
        if(!Manager.getMessages().contains("messages.list.player")){ Manager.getMessages().set("messages.list.player", "%removefriend% &7%playername% %status%");}
        if(!Manager.getMessages().contains("messages.list.bottom")){ Manager.getMessages().set("messages.list.bottom", "&7--------------------------------------------------");}
        if(!Manager.getMessages().contains("messages.events.switch")){ Manager.getMessages().set("messages.events.switch", "&b%playername% &echanged to the server &b%servername%&e.");}
        if(!Manager.getMessages().contains("messages.events.leave")){ Manager.getMessages().set("messages.events.leave", "&b%playername% &equit the network.");}
        if(!Manager.getMessages().contains("messages.events.join")){ Manager.getMessages().set("messages.events.join", "&b%playername% &ejoined the network.");}
        if(!Manager.getMessages().contains("messages.general.add")){ Manager.getMessages().set("messages.general.add", "&aYou have successfully send a request to &e%playername%");}
        if(!Manager.getMessages().contains("messages.general.remove")){ Manager.getMessages().set("messages.general.remove", "&cYou have successfully removed friend &e%playername%");}
        if(!Manager.getMessages().contains("messages.general.notrequest")){ Manager.getMessages().set("messages.general.notrequest", "&cThis player has not sent you a friend request");}
        if(!Manager.getMessages().contains("messages.general.notfriend")){ Manager.getMessages().set("messages.general.notfriend", "&cYou aren't friend of &f%playername%");}
        if(!Manager.getMessages().contains("messages.general.frienddeny")){ Manager.getMessages().set("messages.general.frienddeny", "&aFriend request of &e%playername% &asuccessfully denied");}
        if(!Manager.getMessages().contains("messages.general.friendrequest")){ Manager.getMessages().set("messages.general.friendrequest", "&aYou have a friend request of &e%playername%");}
        if(!Manager.getMessages().contains("messages.general.jumped")){ Manager.getMessages().set("messages.general.jumped", "&aJumped to your friend &e%playername%");}
        if(!Manager.getMessages().contains("messages.general.accept")){ Manager.getMessages().set("messages.general.accept", "&aNow you are friend of &e%playername%");}
        if(!Manager.getMessages().contains("messages.general.yourself")){ Manager.getMessages().set("messages.general.yourself", "&cHey you can't request yourself");}
        if(!Manager.getMessages().contains("messages.general.requesting")){ Manager.getMessages().set("messages.general.requesting", "&cYou are already requesting this Player to be your friend!");}
        if(!Manager.getMessages().contains("messages.general.already")){ Manager.getMessages().set("messages.general.already", "&cThis player is already your friend!");}
        if(!Manager.getMessages().contains("messages.general.joinrequests")){ Manager.getMessages().set("messages.general.joinrequests", "&aYou have %requests% friend requests.");}
        if(!Manager.getMessages().contains("messages.general.noperms")){ Manager.getMessages().set("messages.general.noperms", "&cYou don't have permissions.");}
        if(!Manager.getMessages().contains("messages.msg.to")){ Manager.getMessages().set("messages.msg.to", "&aTo &b%playername%&a: &f%message%");}
        if(!Manager.getMessages().contains("messages.msg.from")){ Manager.getMessages().set("messages.msg.from", "&aFrom &b%playername%&a: &f%message%");}
        if(!Manager.getMessages().contains("messages.admin.reload")){ Manager.getMessages().set("messages.admin.reload", "&aPlugin reloaded!");}
        // Called once after all message defaults and again after the config defaults, so both
        // groups are persisted before commands register.
        Manager.saveConfig();
        // A missing Modify-Msg-Command key defaults to true; it is stored as a boolean, not a
        // string.
        if(!Manager.getConfig().contains("Plugin.Modify-Msg-Command")){ Manager.getConfig().set("Plugin.Modify-Msg-Command", true);}
        // The alias list is written only when the key is missing, so an empty list an operator
        // saves stays empty and then no command is registered at all.
        if(!Manager.getConfig().contains("Plugin.Alias")){
            List<String> alias = new ArrayList<String>();
            alias.add("friend");
            alias.add("f");
            alias.add("friends");
            alias.add("fr");
            Manager.getConfig().set("Plugin.Alias", alias);
        }
        // The data source defaults to YAML; the database host, port, credentials and column names
        // below are only defaults written for when that system setting is changed.
        if(!Manager.getConfig().contains("Plugin.DataSource.system")){ Manager.getConfig().set("Plugin.DataSource.system", "YAML");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Host")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Host", "127.0.0.1");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Port")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Port", "3306");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Username")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Username", "Userinfo");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Password")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Password", "12345");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Database")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Database", "AdvFriends");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Columns.PlayerName")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Columns.PlayerName", "name");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Columns.PlayerRequests")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Columns.PlayerRequests", "requests");}
        if(!Manager.getConfig().contains("Plugin.DataSource.MySQL.Columns.PlayerFriends")){ Manager.getConfig().set("Plugin.DataSource.MySQL.Columns.PlayerFriends", "friends");}
        // Servers in this list suppress the onSwitch notices below; a switch onto any of them
        // sends nothing to the player or their friends.
        if(!Manager.getConfig().contains("Plugin.Disable-Server")){
            List<String> servers = new ArrayList<String>();
            servers.add("AuthServer1");
            servers.add("AuthServer2");
            servers.add("AuthServer3");
            servers.add("AuthServer4");
            Manager.getConfig().set("Plugin.Disable-Server", servers);
        }
        // Stored for the go command to read; nothing in this class checks it.
        if(!Manager.getConfig().contains("Plugin.Disable-Go-Command-Servers")){
            List<String> disabledsvs = new ArrayList<String>();
            disabledsvs.add("Lobby");
            disabledsvs.add("Auth");
            Manager.getConfig().set("Plugin.Disable-Go-Command-Servers", disabledsvs);
        }
        Manager.saveConfig();
        // Commands are registered from Plugin.Alias once its defaults are written, so every alias
        // answers on the first start too.
        initCommands();
        getProxy().getConsole().sendMessage(new TextComponent(TranslateMsg("&b[AdvancedFriends] &fPlugin loaded. Created by: &bExampleDev")));
    }
    
    /**
     * Replaces every ampersand with the section sign, even when no valid color code follows; for
     * example "A & B" becomes "A § B", whereas color leaves "A & B" unchanged.
     */
    public String TranslateMsg(String msg){
        msg = msg.replaceAll("&", "§");
        return msg;
    }
    /**
     * Reads Plugin.Alias fresh from the config, so it has to run after the alias defaults are
     * stored; each alias string becomes its own command name backed by a new General instance.
     */
    public void initCommands(){
        List<String> cmds = Manager.getConfig().getStringList("Plugin.Alias");
        for(String alias : cmds){
            getProxy().getConsole().sendMessage(new TextComponent(TranslateMsg("&b[Advanced Friends] &fCommand &6/"+alias+" &fregistered.")));
            // Registration follows list order; a duplicate entry in the list produces a second
            // General registration under the same name.
            ProxyServer.getInstance().getPluginManager().registerCommand(this,new General(alias));
        }
    }
    
    /**
     * Behaves the same as the static color method, only reached through an instance.
     */
    public String c(String c){
        return ChatColor.translateAlternateColorCodes('&',c);
    }

    /**
     * Keeps the stored name for the player's UUID current, then tells online friends the player
     * has joined.
     */
    @EventHandler
    public void onJoin(PostLoginEvent event){

        // Players are keyed by UUID, so the Name entry is the only place a username is kept; it is
        // created on the first login.
        if(!Manager.getPlayers().contains("Player." + event.getPlayer().getUniqueId().toString() + ".Name")){
            Manager.getPlayers().set("Player." + event.getPlayer().getUniqueId().toString() + ".Name",event.getPlayer().getName());
            Manager.saveConfig();
        }else{
            // The comparison ignores case, so a rename that only changes letter case, such as
            // Steve to steve, is not written back.
            if(!Manager.getPlayers().getString("Player." + event.getPlayer().getUniqueId().toString() + ".Name").equalsIgnoreCase(event.getPlayer().getName())){
                Manager.getPlayers().set("Player." + event.getPlayer().getUniqueId().toString() + ".Name",event.getPlayer().getName());
                Manager.saveConfig();
            }
        }
        
        // Only the joining player's own Friends list is consulted; an online player hears about
        // the join only if their UUID is stored in that list.
        if(Manager.getPlayers().getStringList("Player." + event.getPlayer().getUniqueId().toString() + ".Friends").size() > 0){
            // Only %playername% is replaced in the join text; unlike the leave and switch
            // messages, a %servername% in it would be sent as is.
            String joined = Manager.getMessages().getString("messages.events.join").replace("%playername%",event.getPlayer().getName());
            List<String> friends = Manager.getPlayers().getStringList("Player." + event.getPlayer().getUniqueId().toString() + ".Friends");
            // Loops over every online player and checks membership in the list, so the cost grows
            // with the online count times the friend count.
            for(ProxiedPlayer pla : getProxy().getPlayers()){
                if(friends.contains(pla.getUniqueId().toString())){
                    // Colors are translated after the name is inserted, so ampersand codes inside
                    // a player name would also be turned into colors here.
                    pla.sendMessage(new TextComponent(color(joined)));
                }
            }
        }
    }
    
    @EventHandler
    public void onLeave(PlayerDisconnectEvent event){
        if(Manager.getPlayers().getStringList("Player." + event.getPlayer().getUniqueId().toString() + ".Friends").size() != 0){
            String leaved = Manager.getMessages().getString("messages.events.leave");
                // Colors are applied before the placeholders are filled, so codes inside names
                // stay literal; the server name becomes an empty string when the player is not
                // connected to any backend server.
                leaved = color(leaved).replace("%servername%", event.getPlayer().getServer() == null ? "" : event.getPlayer().getServer().getInfo().getName()).replace("%playername%",event.getPlayer().getName());
            // The Friends list is read a second time from storage instead of reusing the size
            // check above.
            List<String> friends = Manager.getPlayers().getStringList("Player." + event.getPlayer().getUniqueId().toString() + ".Friends");
            for(ProxiedPlayer pla : getProxy().getPlayers()){
                if(friends.contains(pla.getUniqueId().toString())){
                    pla.sendMessage(new TextComponent(leaved));
                }
            }
        }
    }
    
    /**
     * Runs on every server switch; the server checked is the one returned by getServer, the server
     * the player is on when the event fires.
     */
    @EventHandler
    public void onSwitch(ServerSwitchEvent e){
        ProxiedPlayer p = e.getPlayer();
        List<String> disabled = Manager.getConfig().getStringList("Plugin.Disable-Server");
        // For example, with the defaults a move onto AuthServer1 sends nothing, while a later move
        // to Lobby with two pending requests sends "You have 2 friend requests." and notifies
        // friends.
        if(!disabled.contains(p.getServer().getInfo().getName())){
            // Pending requests are counted again on every qualifying switch, so the reminder
            // repeats until the Requests list is emptied.
            List<String> pending = Manager.getPlayers().getStringList("Player." + p.getUniqueId().toString() + ".Requests");
            List<String> friends = Manager.getPlayers().getStringList("Player." + p.getUniqueId().toString() + ".Friends");
            // An empty or missing Requests list returns size zero from getStringList, so no
            // reminder is sent for a player with no stored entry.
            if(pending.size() != 0){
                p.sendMessage(new TextComponent(color(Manager.getMessages().getString("messages.general.joinrequests")).replace("%requests%", ""+ pending.size())));
            }
            if(friends.size() != 0){
                String changed = Manager.getMessages().getString("messages.events.switch");
                // Like onLeave, colors are translated before the server and player names are
                // inserted, so those names keep any ampersands literally.
                changed = color(changed).replace("%servername%", p.getServer().getInfo().getName()).replace("%playername%",p.getName());
                for(ProxiedPlayer pla : getProxy().getPlayers()){
                    if(friends.contains(pla.getUniqueId().toString())){
                        pla.sendMessage(new TextComponent(changed));
                    }
                }
            }
        }
    }
    /**
     * Strips the %PREFIX% placeholder entirely rather than substituting a prefix, then translates
     * colors; "%PREFIX% &aHi" becomes a green "Hi" with a leading space left over.
     */
    public static String format(String message){
        // replaceAll takes a regular expression, but percent signs and letters carry no special
        // meaning in it, so the text is matched literally.
        message = message.replaceAll("%PREFIX%","");
        return color(message);
    }
    /**
     * Converts an ampersand only when a valid color or format character follows it, so plain
     * ampersands in text are kept.
     */
    public static String color(String msg){
        return ChatColor.translateAlternateColorCodes('&',msg);
    }
    /**
     * Sends the text through format, so callers may pass raw ampersand codes and a %PREFIX%
     * marker; it works for any CommandSender, including the console.
     */
    public static void sendMessage(CommandSender sender,String msg){
        sender.sendMessage(new TextComponent(format(msg)));
    }

}
