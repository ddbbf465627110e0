/*
 * The per-user core of the peer system. It reads the network list from the seed server, joins and
 * leaves networks through server queries, and routes each incoming packet to the joined Network
 * named by its NETID. run must go first: it decides whether the node is behind a firewall, which
 * later joins and handshakes rely on, and it starts the listener for inbound links. addNewUser,
 * removeUser, removeAllUser and processInput are empty hooks that Network calls and that a
 * subclass such as PPChat fills in.
 */
package com.evrelia.stock.p2pchat;

import com.evrelia.stock.util.MyEncoder;

import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class PPSystem extends Thread {
	/**
	 * Static, so every instance in the process listens on and connects to the same port.
	 */
	public static int port = 33668;
	public String seed;
	public String userid;
	public Vector availableNetworks;
	public Vector networks;
	public boolean firewall;
	/**
	 * Joined networks by id, used by processServerInput; networks holds the same objects in join
	 * order.
	 */
	Hashtable networkMap;
	String label;
	/**
	 * Every network ever listed, by id, so that refreshes update the same objects in place.
	 */
	public Hashtable availableNetworkHash;

	public PPSystem(String seed, String userid) {
		this.seed = seed;
		this.userid = userid;
		availableNetworks = new Vector();
		networks = new Vector();
		networkMap = new Hashtable();
		availableNetworkHash = new Hashtable();
	}

	public void addNewUser(String userid, String netid) {

	}

	/**
	 * The node counts as firewalled unless the server reports back the same address the node uses
	 * for outbound traffic.
	 */
	public boolean checkFirewall() {
		String params = "?action=getIp";
		String url = seed + params;
		boolean firewall = true;

		if (PPUtils.checkFireWall(url) == false) {
			firewall = false;
		}
		return firewall;
	}

	public void closeDeadSock(Socket sock) {
		for (int i = 0; i < networks.size(); i++) {
			Network n = ((Network) networks.get(i));
			n.removeDeadSock(sock);
		}
	}

	/**
	 * Unknown ids are ignored.
	 */
	public void closeNetwork(String networkid) {
		Network n = (Network) networkMap.get(networkid);
		if (n != null) {
			n.close();
			networks.remove(n);
			networkMap.remove(networkid);

			String params = "?action=delete&username="
					+ PPUtils.encode(userid) + "&network=" + n.id;
			String url = seed + params;
			PPUtils.query(url);
		}
	}

	public void createNewNetwork(String name, String description) {
		String params = "?action=create&name=" + PPUtils.encode(name) + "&desc="
				+ PPUtils.encode(description);
		String url = seed + params;
		PPUtils.query(url);
		getNetworkList();
	}

	public Vector getNetworkList() {
		refreshNetworkList();
		return availableNetworks;
	}

	public void joinNetwork(Network net) {
		String params = "?action=join&network=" + net.id + "&username="
				+ PPUtils.encode(userid) + "&firewall=" + (firewall ? 1 : 0);
		String url = seed + params;
		Vector data = PPUtils.query(url);
		// Duplicate addresses are dropped and first occurrences keep their order: [a, b, a]
		// becomes [a, b].
		Vector unique = new Vector();
		for (int i = 0; i < data.size(); i++) {
			int exist = 0;
			for (int k = 0; k < unique.size(); k++) {
				if (((String) data.get(i)).equals((String) unique.get(k))) {
					exist = 1;
				}
			}
			if (exist == 0) {
				unique.add(data.get(i));
			}
		}
		net.join(unique);
		networks.add(net);
		networkMap.put(net.id, net);
	}

	public void leaderRemoveUser(String name, String netid) {
		String params = "?action=delete&username=" + PPUtils.encode(name)
				+ "&network=" + netid;
		String url = seed + params;
		PPUtils.query(url);
	}

	public void processInput(NetPacket np) {
		// system specific command
	}

	/**
	 * Packets for networks that are not joined are dropped.
	 */
	public void processServerInput(NetPacket np) {
		Message m = new Message(np.data);
		// network commands
		Network n = (Network) networkMap.get(m.NETID);
		if (n != null) {
			n.processInput(np);
		}
	}

	/**
	 * Each line holds space-separated tokens: id, encoded name, encoded description, user count,
	 * and an optional fifth token that marks the network for autojoin. For "7 n d 3 x", the id is
	 * "7", numUsers is 3 and autojoin is set. The catch is outside the loop, so one malformed line
	 * skips the rest of the list, and the list built so far is still returned.
	 */
	public Vector refreshNetworkList() {
		try {
			Vector data = PPUtils.query(seed);
			String the_network_id_to_join_automatically = "";
			for (int i = 0; i < data.size(); i++) {
				String line = (String) data.get(i);
				String[] items = line.split(" ");
				String id = items[0];
				String name = MyEncoder.decode(items[1]);
				String desc = MyEncoder.decode(items[2]);
				int numUsers = Integer.parseInt(items[3]);
				if (items.length > 4) {
					the_network_id_to_join_automatically = id;
				}
				Network network = (Network) availableNetworkHash.get(id);
				if (network == null) {
					network = new Network(this, items[0], name, desc, numUsers);
					availableNetworks.add(network);
					availableNetworkHash.put(id, network);
					if (id.equals(the_network_id_to_join_automatically)) {
						network.autojoin = true;
					}
				} else {
					// Known networks only get their user count updated, so autojoin is decided the
					// first time an id appears. Networks missing from later lists stay in the
					// list.
					network.numUsers = numUsers;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return availableNetworks;
	}

	public void removeAllUser(String netid) {

	}

	public void removeDeadIp(String ipaddress, String netid) {
		String params = "?action=deleteip&ip=" + ipaddress + "&network=" + netid;
		String url = seed + params;
		PPUtils.query(url);
	}

	public void removeUser(String userid, String netid) {

	}

	public void run() {
		firewall = checkFirewall();
		new ConnectionListener(this).start();
	}
}
