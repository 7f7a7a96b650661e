// Stand-in for the DISC API (the real server cannot be had here): one group "G1" with
// questions Q1..Q24; statement k (1..4) of question q has most = DISC[(q+k)%4] and
// least = DISC[(q+k+1)%4], so a question's four statements carry four different most factors.
// Result counts a session's stored responses per factor (change = most - least); chart gives
// most - 6 and least - 6 (6 = 24/4, the even share) and the same change.
package stubs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscApiStub {
    static final String BASE = "/rest/rest/";
    static final String DISC = "DISC";
    static final int QUESTIONS = 24;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, ObjectNode> sessions = new HashMap<>();
    private final Map<String, List<ObjectNode>> responses = new HashMap<>();
    private int nextSession = 1;
    private int nextResponse = 1;
    private HttpServer server;
    private ExecutorService executor;

    public static DiscApiStub start() throws IOException {
        DiscApiStub stub = new DiscApiStub();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonNode body;
        try {
            body = route(ex);
        } catch (Fail f) {
            status = f.status;
            body = mapper.createObjectNode().put("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = mapper.createObjectNode().put("error", String.valueOf(e));
        }
        byte[] bytes = mapper.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonNode route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.startsWith(BASE) ? path.substring(BASE.length()).split("/") : new String[0];
        String[] shape = p.clone();
        for (int i = 1; i < shape.length; i += 2) {
            shape[i] = "*";
        }
        String key = ex.getRequestMethod() + " " + String.join("/", shape);
        switch (key) {
            case "GET question-groups": {
                ArrayNode list = mapper.createArrayNode();
                list.addObject().put("id", "G1").put("name", "DISC").put("rank", 1)
                        .put("description", "Tes kepribadian DISC, " + QUESTIONS + " pertanyaan");
                return page(list);
            }
            case "GET question-groups/*/questions": {
                group(p[1]);
                ArrayNode list = mapper.createArrayNode();
                for (int q = 1; q <= QUESTIONS; q++) {
                    list.addObject().put("id", "Q" + q).put("formType", "DISC")
                            .put("question", "Pertanyaan " + q).put("rank", q);
                }
                return page(list);
            }
            case "GET question-groups/*/questions/*/details": {
                group(p[1]);
                int q = p[3].matches("Q[1-9][0-9]?") ? Integer.parseInt(p[3].substring(1)) : 0;
                if (q < 1 || q > QUESTIONS) {
                    throw new Fail(404, "no such question: " + p[3]);
                }
                ArrayNode list = mapper.createArrayNode();
                for (int k = 1; k <= 4; k++) {
                    list.addObject().put("id", "Q" + q + "-" + k)
                            .put("description", "Pernyataan " + k + " dari pertanyaan " + q)
                            .put("most", factor(q + k)).put("least", factor(q + k + 1));
                }
                return page(list);
            }
            case "POST sessions": {
                ObjectNode session = readObject(ex);
                synchronized (this) {
                    String id = "S" + nextSession++;
                    sessions.put(id, session.put("id", id));
                    responses.put(id, new ArrayList<>());
                }
                return session;
            }
            case "POST sessions/*/responses": {
                ObjectNode response = readObject(ex);
                String most = checkFactor(response, "most");
                String least = checkFactor(response, "least");
                synchronized (this) {
                    List<ObjectNode> list = stored(p[1]);
                    response.put("id", "R" + nextResponse++).put("most", most).put("least", least);
                    response.putObject("session").put("id", p[1]);
                    list.add(response);
                }
                return response;
            }
            case "GET sessions/*/result":
                return score(p[1], 0);
            case "GET sessions/*/chart":
                return score(p[1], QUESTIONS / 4);
            default:
                throw new Fail(404, "no such path: " + ex.getRequestMethod() + " " + path);
        }
    }

    private static void group(String groupId) {
        if (!groupId.equals("G1")) {
            throw new Fail(404, "no such question group: " + groupId);
        }
    }

    private ObjectNode page(ArrayNode list) {
        ObjectNode page = mapper.createObjectNode();
        page.set("content", list);
        return page.put("totalElements", list.size());
    }

    private static String factor(int n) {
        return String.valueOf(DISC.charAt(n % 4));
    }

    private ObjectNode readObject(HttpExchange ex) throws IOException {
        try {
            JsonNode node = mapper.readTree(ex.getRequestBody());
            if (node instanceof ObjectNode) {
                return (ObjectNode) node;
            }
        } catch (JsonProcessingException e) {
            throw new Fail(400, "body is not valid JSON: " + e.getOriginalMessage());
        }
        throw new Fail(400, "body must be a JSON object");
    }

    private static String checkFactor(ObjectNode body, String field) {
        String f = body.path(field).asText("");
        if (f.length() != 1 || DISC.indexOf(f) < 0) {
            throw new Fail(400, "\"" + field + "\" must be one of D, I, S, C");
        }
        return f;
    }

    private List<ObjectNode> stored(String sessionId) {
        List<ObjectNode> list = responses.get(sessionId);
        if (list == null) {
            throw new Fail(404, "no such session: " + sessionId);
        }
        return list;
    }

    private synchronized ObjectNode score(String sessionId, int share) {
        List<ObjectNode> list = stored(sessionId);
        ObjectNode result = mapper.createObjectNode();
        ObjectNode most = result.putObject("most");
        ObjectNode least = result.putObject("least");
        ObjectNode change = result.putObject("change");
        for (String f : DISC.split("")) {
            int m = 0;
            int l = 0;
            for (ObjectNode r : list) {
                m += r.get("most").asText().equals(f) ? 1 : 0;
                l += r.get("least").asText().equals(f) ? 1 : 0;
            }
            most.put(f, m - share);
            least.put(f, l - share);
            change.put(f, m - l);
        }
        return result;
    }
}
