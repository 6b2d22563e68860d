// Stand-in for the config host and the channel host, servers that can't be had here: an HTTP server
// on 127.0.0.1 at a free port that serves the files of the folder it is given by their path, and
// 404 for the rest. While it runs, the app's two fixed addresses are pointed at it inside this JVM;
// the app's code keeps its addresses.
package com.ralvira.iptv.russ;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class StandInHost implements AutoCloseable {
    private static final List<String> APP_HOSTS = Arrays.asList("config-host.example", "channels-source.example");
    private static final String PORT = "standin.host.port";
    private final HttpServer server;

    public StandInHost(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        if (System.getProperty(PORT) == null) {
            pointAppHostsHere();
        }
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    /** The address of a file of the folder on this host. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // The factory can be set once per JVM, so it reads the port of the host that runs now.
    private static void pointAppHostsHere() throws IOException {
        // Made before the factory, these keep the JVM's own handlers.
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (APP_HOSTS.contains(u.getHost())) {
                            return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection();
                        }
                        return new URL(protocol.equals("http") ? http : https, u.toString()).openConnection();
                    }
                });
    }
}
