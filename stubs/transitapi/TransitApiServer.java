// Small working replacement for the transit API server, which can't be reached here. It serves
// the app's API on 127.0.0.1 from transit-data.json beside it: cities, routes, route lines and
// stations, and the live vehicle counts and positions, which it works out from each vehicle's
// place on its route and the age of its last fix.
package transitapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.velviza.your_bus.util.ServerDateParser;

public class TransitApiServer {
    private static final double EARTH_RADIUS_M = 6371000;

    private final ObjectMapper mMapper = new ObjectMapper();
    private final JsonNode mCities;
    private final HttpServer mServer;

    /**
     * Starts on the given port of 127.0.0.1; 0 takes a free one.
     */
    public TransitApiServer(int port) throws IOException {
        try (InputStream in = TransitApiServer.class.getResourceAsStream("transit-data.json")) {
            mCities = mMapper.readTree(in).get("cities");
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/v0/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TransitApiServer server = new TransitApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Transit API replacement at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.contains("=") ? query.substring(query.indexOf('=') + 1) : "";
        ObjectNode answer;
        if (path.equals("/api/v0/city/getcity")) answer = cities();
        else if (path.equals("/api/v0/route_all/getall")) answer = routes(findCity(id));
        else if (path.equals("/api/v0/route/countallapp")) answer = counts(findCity(id));
        else if (path.equals("/api/v0/route/getapp")) answer = route(findRoute(id));
        else if (path.equals("/api/v0/position")) answer = positions(findRoute(id));
        else answer = null;
        if (answer == null) {
            answer = mMapper.createObjectNode();
            answer.putObject("status").put("number", "404");
        } else {
            answer.putObject("status").put("number", "200");
        }
        byte[] body = mMapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonNode findCity(String id) {
        for (JsonNode city : mCities)
            if (city.get("id").asText().equals(id)) return city;
        return null;
    }

    /**
     * A route is found by its id, or by the id it had before ("old_id"); the answer always
     * carries the current id. Gives the city and the route, or null.
     */
    private JsonNode[] findRoute(String id) {
        for (JsonNode city : mCities)
            for (JsonNode type : city.get("types"))
                for (JsonNode route : type.get("routes"))
                    if (route.get("id").asText().equals(id) || route.path("old_id").asText().equals(id))
                        return new JsonNode[] {city, route};
        return null;
    }

    private ObjectNode cities() {
        ObjectNode answer = mMapper.createObjectNode();
        ArrayNode list = answer.putArray("city");
        for (JsonNode city : mCities)
            list.addObject().put("id", city.get("id").asText()).put("name", city.get("name").asText())
                    .put("name_ru", city.get("name_ru").asText());
        return answer;
    }

    private ObjectNode routes(JsonNode city) {
        if (city == null) return null;
        ObjectNode answer = mMapper.createObjectNode();
        ArrayNode data = answer.putArray("data");
        for (JsonNode type : city.get("types")) {
            ObjectNode entry = data.addObject();
            entry.putObject("desc").put("type", type.get("type").asText()).put("name", type.get("name").asText())
                    .put("multiple_name", type.get("multiple_name").asText());
            ArrayNode routes = entry.putArray("routes");
            for (JsonNode route : type.get("routes"))
                routes.addObject().put("id", route.get("id").asText()).put("number", route.get("number").asText())
                        .put("description", route.get("description").asText())
                        .put("circular", route.get("circular").asText());
        }
        return answer;
    }

    /**
     * One entry per direction of each route, a route's entries next to each other.
     */
    private ObjectNode counts(JsonNode city) {
        if (city == null) return null;
        ObjectNode answer = mMapper.createObjectNode();
        ArrayNode list = answer.putArray("countall");
        for (JsonNode type : city.get("types"))
            for (JsonNode route : type.get("routes"))
                for (int direction = 0; direction < directionCount(route); direction++) {
                    int count = 0;
                    for (JsonNode vehicle : route.get("vehicles"))
                        if (vehicle.get("dir").asInt() == direction) count++;
                    list.addObject().put("id", route.get("id").asText()).put("on_route_count", count);
                }
        answer.putObject("weather").put("temp_c", city.get("temp_c").asText());
        return answer;
    }

    private ObjectNode route(JsonNode[] found) {
        if (found == null) return null;
        JsonNode route = found[1];
        ObjectNode answer = mMapper.createObjectNode();
        ArrayNode lines = answer.putArray("line");
        ArrayNode stationLists = answer.putArray("station");
        ArrayNode desc = answer.putArray("desc");
        for (int direction = 0; direction < directionCount(route); direction++) {
            ObjectNode line = lines.addObject();
            line.put("route_description_id", route.get("id").asInt() * 10 + direction);
            ArrayNode points = line.putArray("data");
            ArrayNode stations = stationLists.addArray();
            JsonNode[] list = stations(route, direction);
            for (int i = 0; i < list.length; i++) {
                points.addObject().put("latitude", list[i].get(1).asDouble()).put("longitude", list[i].get(2).asDouble());
                stations.addObject().put("name", list[i].get(0).asText()).put("latitude", list[i].get(1).asDouble())
                        .put("longitude", list[i].get(2).asDouble()).put("index", i);
            }
            desc.addObject().put("id", route.get("id").asText()).put("job_time", route.get("job_time").asText());
        }
        answer.putObject("weather").put("temp_c", found[0].get("temp_c").asText());
        return answer;
    }

    /**
     * Each vehicle stands at "at" along its direction: a whole number is a station, 2.4 is 40% of
     * the way from station 2 to station 3.
     */
    private ObjectNode positions(JsonNode[] found) {
        if (found == null) return null;
        JsonNode route = found[1];
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(ServerDateParser.FORMAT, Locale.US);
        ObjectNode answer = mMapper.createObjectNode();
        answer.put("time", format.format(new Date(now)));
        ArrayNode byDirection = answer.putArray("position");
        for (int direction = 0; direction < directionCount(route); direction++) {
            ArrayNode vehicles = byDirection.addArray();
            JsonNode[] stations = stations(route, direction);
            for (JsonNode vehicle : route.get("vehicles")) {
                if (vehicle.get("dir").asInt() != direction) continue;
                double at = vehicle.get("at").asDouble();
                int index = Math.min((int) Math.floor(at), stations.length - 1);
                double part = at - index;
                JsonNode from = stations[index];
                JsonNode to = stations[Math.min(index + 1, stations.length - 1)];
                double latitude = from.get(1).asDouble() + (to.get(1).asDouble() - from.get(1).asDouble()) * part;
                double longitude = from.get(2).asDouble() + (to.get(2).asDouble() - from.get(2).asDouble()) * part;
                boolean onStation = part < 1e-9;
                vehicles.addObject().put("latitude", latitude).put("longitude", longitude)
                        .put("dst_next_st", (int) Math.round(distance(latitude, longitude, to)))
                        .put("station_id", route.get("id").asInt() * 1000 + direction * 100 + index)
                        .put("station_index", index)
                        .put("speed", onStation ? 0 : vehicle.path("speed").asInt(20))
                        .put("bus_uid", vehicle.get("uid").asText())
                        .put("ramp", vehicle.path("ramp").asInt(0))
                        .put("on_station", onStation ? 1 : 0)
                        .put("azimuth", bearing(from, to))
                        .put("upd_time", format.format(new Date(now - vehicle.get("age").asLong() * 1000)));
            }
        }
        return answer;
    }

    private static int directionCount(JsonNode route) {
        return "1".equals(route.get("circular").asText()) ? 1 : 2;
    }

    /**
     * The data lists the stations of the forward direction; the backward one runs them in reverse.
     */
    private static JsonNode[] stations(JsonNode route, int direction) {
        JsonNode list = route.get("stations");
        JsonNode[] stations = new JsonNode[list.size()];
        for (int i = 0; i < stations.length; i++)
            stations[i] = list.get(direction == 0 ? i : stations.length - 1 - i);
        return stations;
    }

    private static double distance(double latitude, double longitude, JsonNode to) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(to.get(1).asDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.get(2).asDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    /**
     * Compass bearing in degrees from one station to the next.
     */
    private static double bearing(JsonNode from, JsonNode to) {
        double lat1 = Math.toRadians(from.get(1).asDouble()), lat2 = Math.toRadians(to.get(1).asDouble());
        double dLon = Math.toRadians(to.get(2).asDouble() - from.get(2).asDouble());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
