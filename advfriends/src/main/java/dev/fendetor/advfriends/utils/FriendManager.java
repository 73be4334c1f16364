/*
 * Carries out the friend subcommands on the friend data that Manager holds in memory. The public
 * methods check the lists before any change, answer with a messages.yml text and stop on a
 * refusal, so a refusal leaves players.yml as it was. Otherwise they change the lists through
 * edit, write every file with Manager.saveConfig, and then tell p, and t where it applies. Each
 * text gets the other player's name in place of %playername%.
 */
package dev.fendetor.advfriends.utils;

import dev.fendetor.advfriends.BMain;
import dev.fendetor.advfriends.CommandExecute.General;
import dev.fendetor.advfriends.files.Manager;

import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * The friend actions Help hands on: p is the player typing, t the online target (remove also
 * takes an offline friend's stored name). Friends and pending requests are UUID strings under
 * Player.<uuid>.Friends and Player.<uuid>.Requests in players.yml; a request from p is stored in
 * t's Requests.
 */
public class FriendManager {

    /**
     * The checks run in order and the first match answers: the same UUID, then t already in p's
     * Friends, then p already in t's Requests. A request that t sent to p does not block this one.
     */
    public static void addFriend(ProxiedPlayer p, ProxiedPlayer t){
        if(p.getUniqueId().equals(t.getUniqueId())){
            send(p, "messages.general.yourself", t);
        }else if(has(p, "Friends", t)){
            send(p, "messages.general.already", t);
        }else if(has(t, "Requests", p)){
            send(p, "messages.general.requesting", t);
        }else{
            edit(t, "Requests", p, true);
            Manager.saveConfig();
            send(p, "messages.general.add", t);
            // The buttons use the first entry of General.getCommands(), so a first entry of friend
            // gives /friend accept followed by p's name.
            String cmd = "/" + General.getCommands().get(0);
            TextComponent notice = new TextComponent(BMain.format(text("messages.general.friendrequest", p)) + " ");
            notice.addExtra(button("messages.buttons.accept", ClickEvent.Action.RUN_COMMAND, cmd + " accept " + p.getName()));
            notice.addExtra(" ");
            notice.addExtra(button("messages.buttons.deny-two", ClickEvent.Action.RUN_COMMAND, cmd + " deny " + p.getName()));
            t.sendMessage(notice);
        }
    }

    public static void acceptFriend(ProxiedPlayer p, ProxiedPlayer t){
        // p's Requests holds t only when t sent p a request, so p can accept or deny only what was
        // sent to them.
        if(!has(p, "Requests", t)){
            send(p, "messages.general.notrequest", t);
            return;
        }
        // The request is dropped and both Friends lists gain the other UUID in memory, so a single
        // save writes the whole change.
        edit(p, "Requests", t, false);
        edit(p, "Friends", t, true);
        edit(t, "Friends", p, true);
        Manager.saveConfig();
        send(p, "messages.general.accept", t);
        send(t, "messages.general.accept", p);
    }

    public static void denyFriend(ProxiedPlayer p, ProxiedPlayer t){
        if(!has(p, "Requests", t)){
            send(p, "messages.general.notrequest", t);
            return;
        }
        edit(p, "Requests", t, false);
        Manager.saveConfig();
        send(p, "messages.general.frienddeny", t);
    }

    public static void removeFriend(ProxiedPlayer p, ProxiedPlayer t){
        if(!has(p, "Friends", t)){
            send(p, "messages.general.notfriend", t);
            return;
        }
        remove(p, t.getUniqueId().toString(), t.getName());
    }

    /**
     * Removes the friend whose stored name is name, for a friend who is offline. A name that is
     * not among p's friends gets no reply.
     */
    public static void removeFriend(ProxiedPlayer p, String name){
        // Each friend's UUID is matched through the name stored for it, ignoring case, so carol
        // finds Carol. The first match wins and ends the loop.
        for(String uuid : Manager.getPlayers().getStringList("Player." + p.getUniqueId().toString() + ".Friends")){
            String stored = Manager.getPlayers().getString("Player." + uuid + ".Name");
            if(name.equalsIgnoreCase(stored)){
                remove(p, uuid, stored);
                return;
            }
        }
    }

    private static void remove(ProxiedPlayer p, String uuid, String name){
        // Both sides are edited by UUID path, so the friend's own list loses p even when that
        // friend is offline.
        edit("Player." + p.getUniqueId().toString() + ".Friends", uuid, false);
        edit("Player." + uuid + ".Friends", p.getUniqueId().toString(), false);
        Manager.saveConfig();
        BMain.sendMessage(p, text("messages.general.remove", name));
    }

    public static void goFriend(ProxiedPlayer p, ProxiedPlayer t){
        if(!has(p, "Friends", t)){
            send(p, "messages.general.notfriend", t);
        }else if(Manager.getConfig().getStringList("Plugin.Disable-Go-Command-Servers").contains(t.getServer().getInfo().getName())){
            send(p, "messages.general.noperms", t);
        }else{
            p.connect(t.getServer().getInfo());
            send(p, "messages.general.jumped", t);
        }
    }

    public static void sendMsg(ProxiedPlayer p, ProxiedPlayer t, String msg){
        if(!has(p, "Friends", t)){
            send(p, "messages.general.notfriend", t);
            return;
        }
        // %playername% is filled first and %message% after, so the typed text is never searched
        // for %playername%.
        BMain.sendMessage(p, text("messages.msg.to", t).replace("%message%", msg));
        TextComponent from = new TextComponent(BMain.format(text("messages.msg.from", p).replace("%message%", msg)));
        from.addExtra(button("messages.buttons.msg", ClickEvent.Action.SUGGEST_COMMAND, "/" + General.getCommands().get(0) + " msg " + p.getName() + " "));
        t.sendMessage(from);
    }

    /**
     * The lists are compared as UUID strings. A list missing from the file counts as empty.
     */
    private static boolean has(ProxiedPlayer owner, String list, ProxiedPlayer other){
        return Manager.getPlayers().getStringList("Player." + owner.getUniqueId().toString() + "." + list).contains(other.getUniqueId().toString());
    }

    /**
     * Adds other's UUID to, or removes it from, owner's Friends or Requests list, in memory only.
     */
    private static void edit(ProxiedPlayer owner, String list, ProxiedPlayer other, boolean add){
        edit("Player." + owner.getUniqueId().toString() + "." + list, other.getUniqueId().toString(), add);
    }

    /**
     * The UUID is removed before any add, so the list never holds it twice. With [A, B], adding A
     * gives [B, A], and removing C leaves [A, B]. The list is set back into the configuration, and
     * only saveConfig writes it to disk.
     */
    private static void edit(String path, String uuid, boolean add){
        List<String> uuids = Manager.getPlayers().getStringList(path);
        uuids.remove(uuid);
        if(add){
            uuids.add(uuid);
        }
        Manager.getPlayers().set(path, uuids);
    }

    private static String text(String key, ProxiedPlayer named){
        return text(key, named.getName());
    }

    private static String text(String key, String name){
        return Manager.getMessages().getString(key).replace("%playername%", name);
    }

    private static void send(ProxiedPlayer p, String key, ProxiedPlayer named){
        BMain.sendMessage(p, text(key, named));
    }

    private static TextComponent button(String key, ClickEvent.Action action, String command){
        TextComponent button = new TextComponent(BMain.format(Manager.getMessages().getString(key)));
        button.setClickEvent(new ClickEvent(action, command));
        return button;
    }
}
