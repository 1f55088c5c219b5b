package com.solsatra.android2d.iap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * STAND-IN for the shop's servers, not the real ones: a loopback HTTP server on a free port. At
 * /profile it serves the shop profile that the run gives it ({@link #profile}); at /bill it answers
 * every billing request "FAILURE", so nothing is paid. Point IAPLib.customFeedURL at
 * url("/profile") and the profile's billing URLs at url("/bill").
 */
public class StandInShopServer {
  public volatile String profile = "";
  private final HttpServer server;

  public StandInShopServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/profile", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        answer(exchange, profile);
      }
    });
    server.createContext("/bill", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        answer(exchange, "FAILURE|unpaid");
      }
    });
    server.start();
  }

  public String url(String path) {
    InetSocketAddress address = server.getAddress();
    return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
  }

  public void stop() {
    server.stop(0);
  }

  private static void answer(HttpExchange exchange, String body) throws IOException {
    byte[] bytes = body.getBytes("UTF-8");
    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
