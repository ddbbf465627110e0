/*
 * Keeps one chat network's peer links and runs its protocol. An unfirewalled node sends INIT to
 * open peers: the replier answers ACKINIT and lists the sender as a master, and the sender lists
 * the replier as a slave. A firewalled node sends CHILD instead, takes the first ACKCHILD sender
 * as its parent, and confirms with ADDCHILD, after which the parent lists it among its children.
 * processInput handles the handshakes, NEWUSER and REMUSER bookkeeping, and relaying. send and
 * removeDeadSock drop broken links and announce the loss. join starts the client threads and a
 * NetworkChecker that calls checkPoll at intervals.
 */
package com.evrelia.stock.p2pchat;

import com.evrelia.stock.util.ClientThread;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class Network {
	public String name;
	public String id;
	public String desc;
	/**
	 * Set by close and cleared by join; while it is set, dead-link handling does nothing.
	 */
	public boolean closed;
	public int numUsers;
	public PPSystem system;
	/**
	 * Peers whose INIT this node answered with ACKINIT.
	 */
	public Vector masters;
	/**
	 * Peers that answered this node's INIT with ACKINIT.
	 */
	public Vector slaves;
	public Vector servers;
	/**
	 * Firewalled peers that attached here with ADDCHILD.
	 */
	public Vector children;
	/**
	 * On a firewalled node, the open peer it attached to; null until the first ACKCHILD arrives.
	 */
	public Peer daddy;
	public boolean autojoin;
	public NetworkChecker ncheck;

	public Network(PPSystem system, String id, String name, String desc,
			int numUsers) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.numUsers = numUsers;
		this.system = system;
		masters = new Vector();
		slaves = new Vector();
		children = new Vector();
		daddy = null;
		autojoin = false;
	}

	public void broadcast(Vector vectorList, String msg) {
		// a failed send removes its peer from vectorList, so the loop runs over a copy
		Vector peers = (Vector) vectorList.clone();
		for (int i = 0; i < peers.size(); i++) {
			send(((Peer) peers.get(i)).sock, msg);
		}
	}

	/**
	 * Rejoins from scratch when the node has lost its place. That happens for an open, firewalled
	 * network with no parent, or for an unfirewalled node with no peers in any list. closeNetwork
	 * tears down the links and tells the server before joinNetwork asks the server again.
	 */
	public void checkPoll() {
		if ((!closed && (system.firewall && (daddy == null)))
				|| ((system.firewall == false) && (masters.isEmpty())
						&& (slaves.isEmpty()) && (children.isEmpty()))) {
			system.closeNetwork(id);
			system.joinNetwork(this);
			return;
		}
	}

	/**
	 * running is cleared first, so the checker's next wake-up does not poll. One failing close
	 * skips the remaining closes, but the lists are still cleared afterwards.
	 */
	public void close() {
		closed = true;
		ncheck.running = false;
		try {
			int i = 0;
			for (i = 0; i < masters.size(); i++) {
				Peer p = ((Peer) masters.get(i));
				p.sock.close();
			}
			for (i = 0; i < slaves.size(); i++) {
				Peer p = ((Peer) slaves.get(i));
				p.sock.close();
			}
			for (i = 0; i < children.size(); i++) {
				Peer p = ((Peer) children.get(i));
				p.sock.close();
			}
			if (daddy != null) {
				daddy.sock.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		daddy = null;
		masters.clear();
		slaves.clear();
		children.clear();
	}

	public boolean isChild(Socket sock) {
		boolean isChild = false;
		for (int i = 0; i < children.size(); i++) {
			Peer p = ((Peer) children.get(i));
			// Sockets are compared by identity, not by address.
			if (p.sock == sock) {
				isChild = true;
			}
		}
		return isChild;
	}

	/**
	 * One ClientThread is started per address returned by the server. ncheck is created only here,
	 * and close uses it.
	 */
	public void join(Vector unique) {
		closed = false;
		for (int i = 0; i < unique.size(); i++) {
			new ClientThread(this, (String) unique.get(i),
					PPSystem.port).start();
		}
		ncheck = new NetworkChecker(this);
		ncheck.start();
	}

	/**
	 * synchronized, so packets from different threads are handled one at a time against the peer
	 * lists.
	 */
	public synchronized void processInput(NetPacket np) {
		Message m = new Message(np.data);
		System.out.println(m.FROM + " " + m.COMM + " " + m.ARGONE + " "
				+ m.ARGTWO);
		// Anything whose FROM is this user is dropped, which stops relayed copies that come back
		// around.
		if (m.FROM.equals(system.userid)) {
			return;
		}
		// SYSTEM in ARGONE marks protocol traffic; every other message goes to the system's
		// processInput hook.
		if (m.ARGONE.equals("SYSTEM")) {
			// internal commands
			if (!system.firewall) {
				if (m.COMM.equals("INIT")) {
					System.out.println("GOT: INIT");
					send(np.socket, (new Message(system.userid, m.FROM,
							"ACKINIT", "SYSTEM", "", id)).encode());
					masters.add(new Peer(np.socket, m.FROM));
					system.addNewUser(m.FROM, id);
					Message newuser = new Message(system.userid, "", "NEWUSER",
							"SYSTEM", m.FROM, id);
					broadcast(children, newuser.encode());
				} else if (m.COMM.equals("ACKINIT")) {
					System.out.println("GOT: ACKINIT");
					slaves.add(new Peer(np.socket, m.FROM));
					system.addNewUser(m.FROM, id);
					Message newuser = new Message(system.userid, "", "NEWUSER",
							"SYSTEM", m.FROM, id);
					broadcast(children, newuser.encode());
				} else if (m.COMM.equals("CHILD")) {
					System.out.println("GOT: CHILD");
					send(np.socket, (new Message(system.userid, m.FROM,
							"ACKCHILD", "SYSTEM", "", id)).encode());
				} else if (m.COMM.equals("ADDCHILD")) {
					System.out.println("GOT: ADDCHILD");
					system.addNewUser(m.FROM, id);
					children.add(new Peer(np.socket, m.FROM));
					Message newuser = new Message(system.userid, "", "NEWUSER",
							"SYSTEM", m.FROM, id);
					broadcast(masters, newuser.encode());
					broadcast(slaves, newuser.encode());
					broadcast(children, newuser.encode());

					// The new child is already in children, so it also receives its own name. With
					// two masters, one slave and no earlier children, it gets four NEWUSER
					// messages.
					for (int i = 0; i < masters.size(); i++) {
						Peer p = ((Peer) masters.get(i));
						send(np.socket, (new Message(system.userid, "",
								"NEWUSER", "SYSTEM", p.name, id)).encode());
					}

					for (int i = 0; i < slaves.size(); i++) {
						Peer p = ((Peer) slaves.get(i));
						send(np.socket, (new Message(system.userid, "",
								"NEWUSER", "SYSTEM", p.name, id)).encode());
					}

					for (int i = 0; i < children.size(); i++) {
						Peer p = ((Peer) children.get(i));
						send(np.socket, (new Message(system.userid, "",
								"NEWUSER", "SYSTEM", p.name, id)).encode());
					}
				} else {
					// Other SYSTEM commands from a child are spread to every list; those from a
					// master or a slave go only to children.
					if (isChild(np.socket) == true) {
						broadcast(masters, np.data);
						broadcast(slaves, np.data);
						broadcast(children, np.data);
					} else {
						broadcast(children, np.data);
					}
				}
			} else {
				if (m.COMM.equals("ACKCHILD")) {
					System.out.println("GOT ACKCHILD");
					// Only the first ACKCHILD is taken; later replies from other open peers are
					// ignored.
					if (daddy == null) {
						system.addNewUser(m.FROM, id);
						daddy = new Peer(np.socket, m.FROM);
						send(daddy.sock, (new Message(system.userid, m.FROM,
								"ADDCHILD", "SYSTEM", "", id)).encode());
					}
				}
			}
			// other internal commands
			if (m.COMM.equals("NEWUSER")) {
				system.addNewUser(m.ARGTWO, m.NETID);
			}
			if (m.COMM.equals("REMUSER")) {
				system.removeUser(m.ARGTWO, m.NETID);
				// Being removed by another peer means this node has to rejoin; the return skips
				// any further handling of the packet.
				if (m.ARGTWO.equals(system.userid) && !closed) {
					system.closeNetwork(id);
					system.joinNetwork(this);
					return;
				}
			}
		} else {
			// system, can specify custom commands here
			system.processInput(np);

			// Firewalled nodes never relay application messages; open nodes use the same
			// child-versus-peer rule as for SYSTEM commands.
			if (system.firewall == false) {
				if (isChild(np.socket) == true) {
					broadcast(masters, np.data);
					broadcast(slaves, np.data);
					broadcast(children, np.data);
				} else {
					broadcast(children, np.data);
				}
			}
		}
	}

	/**
	 * An unreachable address is reported to the server only when no master is linked.
	 */
	public void removeDeadIp(String ipaddress) {
		if (closed) {
			return;
		}
		System.out.println("removing " + ipaddress);
		if (masters.isEmpty()) {
			system.removeDeadIp(ipaddress, id);
		}
	}

	/**
	 * The socket is looked up in all three lists and as the parent. If nothing holds it, nothing
	 * is announced, so a socket that was already removed is not reported twice.
	 */
	public void removeDeadSock(Socket sock) {
		if (closed) {
			return;
		}
		// remove dead connection
		String[] names = new String[3];
		names[0] = removeDeadSock(masters, sock);
		names[1] = removeDeadSock(slaves, sock);
		names[2] = removeDeadSock(children, sock);
		String removedName = "";
		for (int i = 0; i < names.length; i++) {
			removedName += names[i];
		}

		if (daddy != null) {
			if (daddy.sock == sock) {
				removedName = daddy.name;
			}
		}
		if (removedName.equals("")) {
			return;
		}

		// The REMUSER broadcasts run after the lists are pruned, so they do not write to the dead
		// socket.
		broadcast(masters, (new Message(system.userid, "", "REMUSER",
				"SYSTEM", removedName, id)).encode());
		broadcast(slaves, (new Message(system.userid, "", "REMUSER", "SYSTEM",
				removedName, id)).encode());
		broadcast(children, (new Message(system.userid, "", "REMUSER",
				"SYSTEM", removedName, id)).encode());

		system.removeUser(removedName, id);

		// report the removed user to the server if we have no more masters
		if (masters.isEmpty() && system.firewall == false) {
			system.leaderRemoveUser(removedName, id);
		}
		// A firewalled node that loses its parent loses sight of the whole network, so all its
		// users are cleared. With daddy null, checkPoll later rejoins.
		if (system.firewall && (sock == this.daddy.sock)) {
			daddy = null;
			system.removeAllUser(id);
		}
	}

	/**
	 * Removes every entry that holds the socket. i steps back after each removal so the entry that
	 * shifts into its place is not skipped. Returns the last matching name, or "" if none matched.
	 */
	public String removeDeadSock(Vector v, Socket sck) {
		String name = "";
		for (int i = 0; i < v.size(); i++) {
			Peer p = ((Peer) v.get(i));
			if (p.sock == sck) {
				name = p.name;
				v.remove(i--);
			}
		}
		return name;
	}

	/**
	 * A new autoflushing writer is made for each message. Any failure treats the link as dead, and
	 * that can trigger REMUSER broadcasts that themselves call send.
	 */
	public void send(Socket sock, String msg) {
		try {
			PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
			out.println(msg);
			out.flush();
			// PrintWriter keeps write errors to itself; checkError reports them
			if (out.checkError()) {
				removeDeadSock(sock);
			}
		} catch (Exception e) {
			e.printStackTrace();
			removeDeadSock(sock);
		}
	}

	/**
	 * Starts the handshake on a fresh link: INIT from an open node, CHILD from a firewalled one.
	 */
	public void sendInitMsg(Socket sock) {
		if (!system.firewall) {
			send(sock, (new Message(system.userid, "", "INIT", "SYSTEM", "", id))
					.encode());
			System.out.println("Sending INIT to "
					+ sock.getInetAddress().getHostAddress());
		} else {
			send(sock, (new Message(system.userid, "", "CHILD", "SYSTEM", "", id))
					.encode());
			System.out.println("Sending CHILD to "
					+ sock.getInetAddress().getHostAddress());
		}
	}

	public void sendMsg(String msg) {
		broadcast(masters, msg);
		broadcast(slaves, msg);
		broadcast(children, msg);
		// Only a firewalled node writes to its parent; an open node reaches the others through its
		// three lists.
		if (system.firewall && daddy != null) {
			send(daddy.sock, msg);
		}
	}

	public String toString() {
		return name + " (" + numUsers + ")";
	}
}
