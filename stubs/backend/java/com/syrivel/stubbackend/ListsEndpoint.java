package com.syrivel.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The maker's list services (R.string.data_aggregate_url, R.string.lists_services_url):
 * GET /lists/aggregate/&lt;code&gt;?max=N&amp;table=T  leader board T (a table of the lists section of
 *     show_schema.sql) as one SQL transaction for the show database: {"result": "success",
 *     "transactions": [["DELETE FROM T", "INSERT INTO T ...", ...]]}, its first N rows by points;
 *     an unknown table or edition gives {"result": "failure"}.
 * GET /lists/rank?showCode=&amp;userId=  {"result": "success", "userRank": "2"}: the user's place on the
 *     participants' board; a user not on it gives "failure" and failureReason.
 * GET /lists/distances?editionCode=&amp;exhibitHall=&amp;x=&amp;y=&amp;booths=1,3  {"succes": true, "booths":
 *     [{"boothNumber": "A10", "roundedDistanceInMeter": 12}]}: straight from (x, y) to the centre of
 *     each booth's geozone in the demo edition, for the booths of that exhibit hall (floor plan units
 *     are 10 cm).
 * GET /lists/badge?editionCode=&amp;userId=&amp;token=  {"success": "true", "notificationCount": "N"}: the
 *     user's unread notifications (BADGES).
 */
public class ListsEndpoint implements Endpoint {

    /** Leader boards by table: rows of exhibitor id or user id, name (participants) and points. */
    public static final Map<String, List<Object[]>> BOARDS = new ConcurrentHashMap<>();
    /** Unread notifications by user id. */
    public static final Map<String, Integer> BADGES = new ConcurrentHashMap<>();

    static {
        reset();
    }

    /** The demo's boards and badges again (tests that change them call it). */
    public static void reset() {
        BOARDS.put("leader_board_exhibitor", new ArrayList<>(List.of(
                new Object[]{3, null, 120}, new Object[]{1, null, 95}, new Object[]{4, null, 60}, new Object[]{2, null, 20})));
        BOARDS.put("leader_board_participant", new ArrayList<>(List.of(
                new Object[]{"303", "Sam Scout", 140}, new Object[]{"202", "Rex Rep", 80}, new Object[]{"101", "Vera Visitor", 50})));
        BADGES.clear();
        BADGES.put("101", 2);
    }

    @Override
    public String path() {
        return "/lists";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = StubBackend.query(exchange);
        JsonObject answer = new JsonObject();
        switch (parts.length > 2 ? parts[2] : "") {
            case "aggregate":
                List<Object[]> board = BOARDS.get(query.getOrDefault("table", ""));
                if (parts.length != 4 || DemoEdition.edition(parts[3]) == null || board == null) {
                    answer.addProperty("result", "failure");
                } else {
                    answer.addProperty("result", "success");
                    JsonArray transactions = new JsonArray();
                    transactions.add(boardTransaction(query.get("table"), board, Integer.parseInt(query.getOrDefault("max", "10"))));
                    answer.add("transactions", transactions);
                }
                break;
            case "rank":
                int rank = rankOf(query.get("userId"));
                answer.addProperty("result", rank > 0 ? "success" : "failure");
                if (rank > 0) {
                    answer.addProperty("userRank", String.valueOf(rank));
                } else {
                    answer.addProperty("failureReason", "unknown user");
                }
                break;
            case "distances":
                answer.addProperty("succes", true);
                answer.add("booths", distances(query.getOrDefault("booths", ""), query.getOrDefault("exhibitHall", ""),
                        Double.parseDouble(query.get("x")), Double.parseDouble(query.get("y"))));
                break;
            case "badge":
                answer.addProperty("success", "true");
                answer.addProperty("notificationCount", String.valueOf(BADGES.getOrDefault(query.get("userId"), 0)));
                break;
            default:
                StubBackend.notFound(exchange);
                return;
        }
        StubBackend.sendJson(exchange, answer.toString());
    }

    private static List<Object[]> sorted(List<Object[]> board) {
        List<Object[]> rows = new ArrayList<>(board);
        rows.sort((a, b) -> Integer.compare((Integer) b[2], (Integer) a[2]));
        return rows;
    }

    private static JsonArray boardTransaction(String table, List<Object[]> board, int max) {
        JsonArray statements = new JsonArray();
        statements.add("DELETE FROM " + table);
        List<Object[]> rows = sorted(board);
        for (int i = 0; i < Math.min(max, rows.size()); i++) {
            Object[] row = rows.get(i);
            statements.add("INSERT INTO " + table + " (rank, target_id, name, points) VALUES (" + (i + 1) + ", '" + row[0] + "', "
                    + (row[1] == null ? "NULL" : "'" + ((String) row[1]).replace("'", "''") + "'") + ", " + row[2] + ")");
        }
        return statements;
    }

    private static int rankOf(String userId) {
        List<Object[]> rows = sorted(BOARDS.get("leader_board_participant"));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].equals(userId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static JsonArray distances(String boothIds, String exhibitHall, double x, double y) throws IOException {
        JsonArray booths = new JsonArray();
        if (!boothIds.matches("\\d+(,\\d+)*") || !exhibitHall.matches("\\d+")) {
            return booths;
        }
        Path database = Files.createTempFile("stub-lists", ".sqlite");
        try {
            Files.write(database, DemoEdition.buildShowDatabase());
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
                 Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT b.name, g.geometry FROM booth b JOIN geozone g ON g.id = b.geozone_id"
                         + " WHERE b.id IN (" + boothIds + ") AND b.exhibit_hall_id = " + exhibitHall)) {
                while (rows.next()) {
                    String[] numbers = rows.getString("geometry").replaceAll("^[^-0-9.]+", "").split("[^-0-9.]+");
                    double centreX = 0;
                    double centreY = 0;
                    for (int i = 0; i + 1 < numbers.length; i += 2) {
                        centreX += Double.parseDouble(numbers[i]) * 2 / numbers.length;
                        centreY += Double.parseDouble(numbers[i + 1]) * 2 / numbers.length;
                    }
                    JsonObject distance = new JsonObject();
                    distance.addProperty("boothNumber", rows.getString("name"));
                    distance.addProperty("roundedDistanceInMeter", Math.round(Math.hypot(centreX - x, centreY - y) / 10));
                    booths.add(distance);
                }
            }
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            Files.delete(database);
        }
        return booths;
    }
}
