/*
 * Runs two chat peers, ann and bob, in one JVM and checks that they find each other's rooms, pass
 * messages with markup intact, mark only the first listed room for autojoin, and report a member
 * who leaves or a room that closes. Before any test, start points PPSystem.port at a free port,
 * starts ann and waits until that port accepts a connection, and only then starts bob. meet
 * creates a room on ann's side, lets both join and returns once each UI has recorded the other as
 * added. After all tests, stop closes every open network of both peers.
 */
package com.evrelia.stock.p2pchat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two chat systems in one JVM, as two instances on one machine: the first holds the peer port, both
 * meet through the stand-in tracker.
 */
class PPChatTest {
	static final String SEED = "http://www.stockscan.example/p2pchat";
	static Recorder annUi = new Recorder(), bobUi = new Recorder();
	/**
	 * Peers and recorders are static, so rooms and recorded calls carry over from test to test;
	 * each test uses its own room names and waits for one specific call instead of counting calls.
	 */
	static PPChat ann = new PPChat(SEED, "ann", annUi), bob = new PPChat(SEED, "bob", bobUi);
	
	/** A PPChatUI that writes down each call as one line. */
	static class Recorder implements PPChatUI {
		/**
		 * Vector's methods are synchronized, so calls can be added from other threads while await
		 * checks contains from the test thread.
		 */
		Vector calls = new Vector();
		
		public void addUser(String netid, String userid) {
			calls.add("add " + netid + " " + userid);
		}
		
		public void closeRoom(String netid) {
			calls.add("close " + netid);
		}
		
		public void displayMsg(String netid, String userid, String msg) {
			calls.add("msg " + netid + " " + userid + " " + msg);
		}
		
		public void removeAllUser(String netid) {
			calls.add("removeAll " + netid);
		}
		
		public void removeUser(String netid, String userid) {
			calls.add("remove " + netid + " " + userid);
		}
		
		void await(String call) throws Exception {
			// Polls up to 100 times, 50 ms apart, about five seconds, then asserts once more so
			// that a failure lists every call recorded.
			for (int i = 0; i < 100 && !calls.contains(call); i++) {
				Thread.sleep(50);
			}
			assertTrue(calls.contains(call), call + " in " + calls);
		}
	}
	
	@BeforeAll
	static void start() throws Exception {
		stubs.StandIns.start();
		// Binding port 0 yields a free port, which is released at once so that ann can bind it.
		ServerSocket free = new ServerSocket(0);
		PPSystem.port = free.getLocalPort();
		free.close();
		ann.start();
		ann.join();
		// bob starts only once ann's listener holds the port
		for (int i = 0; ; i++) {
			try {
				new Socket(InetAddress.getLoopbackAddress(), PPSystem.port).close();
				break;
			} catch (Exception ex) {
				// After 100 failed tries the last connect exception fails the setup.
				if (i == 100) {
					throw ex;
				}
				Thread.sleep(50);
			}
		}
		bob.start();
		bob.join();
	}
	
	@AfterAll
	static void stop() {
		// Counting down keeps the remaining indexes valid if closeNetwork takes the room out of
		// networks.
		for (int i = ann.networks.size() - 1; i >= 0; i--) {
			ann.closeNetwork(((Network) ann.networks.get(i)).id);
		}
		for (int i = bob.networks.size() - 1; i >= 0; i--) {
			bob.closeNetwork(((Network) bob.networks.get(i)).id);
		}
	}
	
	/** ann creates the room and joins it, bob refreshes and joins it; returns its id. */
	static String meet(String room) throws Exception {
		ann.createNewNetwork(room, "");
		ann.joinNetwork(find(ann, room));
		Network net = find(bob, room);
		bob.joinNetwork(net);
		annUi.await("add " + net.id + " bob");
		bobUi.await("add " + net.id + " ann");
		return net.id;
	}
	
	static Network find(PPSystem system, String room) {
		Vector list = system.getNetworkList();
		for (int i = 0; i < list.size(); i++) {
			if (((Network) list.get(i)).name.equals(room)) {
				return (Network) list.get(i);
			}
		}
		throw new AssertionError(room + " not in " + list);
	}
	
	@Test
	void messagesReachTheOtherPeer() throws Exception {
		String id = meet("Lobby");
		bob.sendMsg("<b>hi</b> & bye", id, "");
		annUi.await("msg " + id + " bob <b>hi</b> & bye");
		ann.sendMsg("hello", id, "");
		bobUi.await("msg " + id + " ann hello");
	}
	
	@Test
	void onlyTheFirstRoomIsJoinedByItself() throws Exception {
		ann.createNewNetwork("One", "");
		ann.createNewNetwork("Two", "");
		// A third peer that is never started reads the room list the way a newcomer would.
		Vector list = new PPChat(SEED, "cy", new Recorder()).getNetworkList();
		int autojoin = 0;
		for (int i = 0; i < list.size(); i++) {
			autojoin += ((Network) list.get(i)).autojoin ? 1 : 0;
		}
		assertTrue(((Network) list.get(0)).autojoin && autojoin == 1, list.toString());
	}
	
	@Test
	void aPeerThatLeavesIsRemovedFromTheOthersList() throws Exception {
		String id = meet("Leaving");
		bob.closeNetwork(id);
		annUi.await("remove " + id + " bob");
		// and comes back: the room it joins again holds no closed connection
		bobUi.calls.clear();
		bob.joinNetwork(find(bob, "Leaving"));
		bobUi.await("add " + id + " ann");
		bob.sendMsg("back", id, "");
		annUi.await("msg " + id + " bob back");
		id = meet("Closing");
		ann.closeNetwork(id);
		bobUi.await("remove " + id + " ann");
	}
}
