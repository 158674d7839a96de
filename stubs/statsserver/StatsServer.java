// Stands in for the matchup statistics server the app's update worker downloads from: computes, from the
// match file it ships (matches.csv: bracket, the two teams' hero tags, winner) and its roster (heroes.txt),
// each hero's popularity (picks), win rate (%) and matchup value against every hero per skill bracket, and
// serves them as JSON at /matchups/{rank} ("general" = every bracket).
package statsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatsServer {
    /** The port in the app's stats_server_url. */
    public static final int DEFAULT_PORT = 18642;

    /** Starts the server on loopback; heroes are the roster's tags, matches the match file's lines. */
    public static HttpServer start(int port, List<String> heroes, List<String> matches) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/matchups/", exchange -> {
            String rank = exchange.getRequestURI().getPath().substring("/matchups/".length());
            byte[] body = stats(heroes, matches, rank).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * The value of hero a against hero b is b's win rate in their games against each other less 50, in
     * percent points (how much b counters a; the app negates it), 0 when they never met. Heroes never
     * picked get 0 everywhere.
     */
    static String stats(List<String> heroes, List<String> matches, String rank) {
        Map<String, Integer> picks = new HashMap<>(), wins = new HashMap<>();
        for (String line : matches) {
            String[] f = line.split(",");
            if (f.length < 4 || line.startsWith("#") || !(rank.equals("general") || f[0].equals(rank))) continue;
            List<String> radiant = Arrays.asList(f[1].trim().split(" ")), dire = Arrays.asList(f[2].trim().split(" "));
            List<String> winners = f[3].trim().equals("radiant") ? radiant : dire;
            List<String> losers = winners == radiant ? dire : radiant;
            for (String w : winners) {
                picks.merge(w, 1, Integer::sum);
                wins.merge(w, 1, Integer::sum);
                for (String l : losers) {
                    picks.merge(w + " " + l, 1, Integer::sum);
                    picks.merge(l + " " + w, 1, Integer::sum);
                    wins.merge(w + " " + l, 1, Integer::sum);
                }
            }
            for (String l : losers) picks.merge(l, 1, Integer::sum);
        }
        StringBuilder json = new StringBuilder("{");
        for (String a : heroes) {
            int n = picks.getOrDefault(a, 0);
            json.append(json.length() > 1 ? "," : "").append('"').append(a).append("\":{\"popularity\":").append(n)
                    .append(",\"winRate\":").append(n == 0 ? 0.0 : 100.0 * wins.getOrDefault(a, 0) / n);
            for (String b : heroes) {
                int games = picks.getOrDefault(a + " " + b, 0);
                double value = games == 0 ? 0.0 : 100.0 * (games - wins.getOrDefault(a + " " + b, 0)) / games - 50;
                json.append(",\"").append(b).append("\":").append(value);
            }
            json.append('}');
        }
        return json.append('}').toString();
    }

    /** Usage: java -cp target/classes statsserver.StatsServer [port] (run from the project folder). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, Files.readAllLines(Paths.get("stubs/statsserver/heroes.txt")),
                Files.readAllLines(Paths.get("stubs/statsserver/matches.csv")));
        System.out.println("Matchup statistics on http://localhost:" + port + "/matchups/{rank}");
    }
}
