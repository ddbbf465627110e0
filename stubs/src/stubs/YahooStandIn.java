package stubs;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Yahoo's price history (/table.csv) and key statistics (/q/ks) services.
 */
public class YahooStandIn {
	public static void register(HttpServer server) {
	}
}
