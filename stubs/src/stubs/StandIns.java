package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Stand-in for the outside hosts the program calls (Yahoo's price and statistics services, the
 * chat tracker, and the plain TCP connection to www.google.com:80): one HTTP server on
 * 127.0.0.1:80, which stubs/hosts points those names at.
 */
public class StandIns {
	static HttpServer server;
	
	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized HttpServer start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			YahooStandIn.register(server);
			TrackerStandIn.register(server);
			server.start();
		}
		return server;
	}
	
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-ins listening on 127.0.0.1:80");
	}
}
