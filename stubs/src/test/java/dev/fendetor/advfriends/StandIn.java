package dev.fendetor.advfriends;

import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The README's start: the stand-in proxy run on the built plug-in jar in a folder of its own,
 * driven by typed lines.
 */
class StandIn implements AutoCloseable {
    private final File dir;
    private final Process process;
    private final Writer in;
    private final BufferedReader out;
    private int marks;

    StandIn(File dir) throws IOException {
        this.dir = dir;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "standin.StandInProxy", System.getProperty("plugin.jars")).directory(dir).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Types the lines and returns what was printed until all of them were handled, the start's
     * output included on the first call. A command nobody registered marks the end.
     */
    List<String> type(String... lines) throws IOException {
        String mark = "/mark" + ++marks;
        for (String line : lines) {
            in.write(line + "\n");
        }
        in.write(mark + "\n");
        in.flush();
        List<String> printed = new ArrayList<>();
        for (String line = out.readLine(); !("[console] Unknown command: " + mark).equals(line); line = out.readLine()) {
            assertNotNull("the stand-in stopped; it printed " + printed, line);
            printed.add(line);
        }
        return printed;
    }

    void befriend(String name, String friend) throws IOException {
        type(name + ": /friend add " + friend, friend + ": /friend accept " + name);
    }

    File file(String name) {
        return new File(dir, "plugins/AdvancedFriends/" + name);
    }

    Configuration load(String name) throws IOException {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file(name));
    }

    void save(Configuration yaml, String name) throws IOException {
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(yaml, file(name));
    }

    List<String> list(String name, String list) throws IOException {
        return load("players.yml").getStringList("Player." + uuid(name) + "." + list);
    }

    /**
     * The UUID an offline-mode proxy gives the name.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public void close() throws Exception {
        in.write("end\n");
        in.close();
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
