/*
 * Stand-in for the Niagara station, the server that commands the BACnet devices and keeps their
 * settings. It commands no device: it keeps the BACnet settings (/bacnet, a JSON object) and the
 * routing table (/bacnet/routing-table, a JSON array) as the text last PUT, answers GET with it,
 * checks the HTTP basic login, and prints each device discovery asked for.
 * Usage: java -cp stubs/target/classes stubs.NiagaraStationStub PORT USER PASSWORD
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class NiagaraStationStub {

  public static void main(String[] args) throws IOException {
    String login = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(UTF_8));
    Map<String, String> store = new HashMap<>(Map.of("/bacnet", "{}", "/bacnet/routing-table", "[]"));
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/bacnet", exchange -> {
      String path = exchange.getRequestURI().getPath();
      String method = exchange.getRequestMethod();
      byte[] body = new byte[0];
      int status;
      if (!login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
        status = 401;
      } else if (method.equals("POST") && path.equals("/bacnet/device-discovery")) {
        System.out.println("BACnet device discovery asked for");
        status = 202;
      } else if (!store.containsKey(path)) {
        status = 404;
      } else if (method.equals("PUT")) {
        store.put(path, new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        status = 204;
      } else if (method.equals("GET")) {
        body = store.get(path).getBytes(UTF_8);
        status = 200;
      } else {
        status = 405;
      }
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.out.println("Niagara station stand-in listening on 127.0.0.1:" + args[0]);
  }
}
