package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the community chat tracker (/p2pchat), keeping rooms and members in memory. With no
 * action it lists the rooms, one line each: `id name desc users` (name and desc URL form encoded in
 * UTF-8), the first room created with a fifth item that marks it for automatic joining.
 * action=getIp answers the caller's address; create (name, desc) adds a room; join (network,
 * username, firewall) records the member under its name with the caller's address and answers the
 * addresses of the other members that take connections (firewall 0), one per line; delete
 * (username, network) and deleteip (ip, network) drop members.
 */
public class TrackerStandIn {
	/** The rooms in the order they were created. */
	static Vector rooms = new Vector();
	
	/** A room: its id, name, description and members (user name -> {address, firewall flag}). */
	static class Room {
		String id;
		String name;
		String desc;
		Hashtable members = new Hashtable();
	}
	
	public static void register(HttpServer server) {
		server.createContext("/p2pchat", TrackerStandIn::handle);
	}
	
	static synchronized void handle(HttpExchange exchange) throws IOException {
		Hashtable params = new Hashtable();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			String[] pairs = query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				String[] pair = pairs[i].split("=", 2);
				params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
		}
		String action = (String) params.get("action");
		String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
		Room room = find((String) params.get("network"));
		String out = "";
		if (action == null) {
			for (int i = 0; i < rooms.size(); i++) {
				Room r = (Room) rooms.get(i);
				out += r.id + " " + URLEncoder.encode(r.name, StandardCharsets.UTF_8) + " "
						+ URLEncoder.encode(r.desc, StandardCharsets.UTF_8) + " " + r.members.size()
						+ (i == 0 ? " autojoin" : "") + "\n";
			}
		} else if (action.equals("getIp")) {
			out = caller + "\n";
		} else if (action.equals("create")) {
			Room r = new Room();
			r.id = String.valueOf(rooms.size() + 1);
			r.name = (String) params.get("name");
			r.desc = (String) params.get("desc");
			rooms.add(r);
		} else if (action.equals("join") && room != null) {
			String username = (String) params.get("username");
			room.members.put(username, new String[] { caller, (String) params.get("firewall") });
			for (Enumeration e = room.members.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				String[] member = (String[]) room.members.get(name);
				if (!name.equals(username) && member[1].equals("0")) {
					out += member[0] + "\n";
				}
			}
		} else if (action.equals("delete") && room != null) {
			room.members.remove(params.get("username"));
		} else if (action.equals("deleteip") && room != null) {
			for (Enumeration e = room.members.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (((String[]) room.members.get(name))[0].equals(params.get("ip"))) {
					room.members.remove(name);
				}
			}
		}
		byte[] body = out.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
	
	/** The room with this id, or null. */
	static Room find(String id) {
		for (int i = 0; i < rooms.size(); i++) {
			if (((Room) rooms.get(i)).id.equals(id)) {
				return (Room) rooms.get(i);
			}
		}
		return null;
	}
}
