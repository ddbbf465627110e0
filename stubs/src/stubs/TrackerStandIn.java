package stubs;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the community chat tracker (/p2pchat).
 */
public class TrackerStandIn {
	public static void register(HttpServer server) {
	}
}
