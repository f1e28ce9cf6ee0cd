/*
 * Stand-in for the activation server of the game's backend, which can't be had here.
 * It listens on loopback, answers GET /BACKZSXC/Tariff/Activate with 200, prints each
 * activation it receives and keeps its query for tests to read.
 */
package com.vellafen.bravepiglet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivationServer {

    private static final String PATH = "/BACKZSXC/Tariff/Activate";

    public final List<String> received = new CopyOnWriteArrayList<String>();

    private final HttpServer server;

    public ActivationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                System.out.println("activation received: " + query);
                received.add(query);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

}
