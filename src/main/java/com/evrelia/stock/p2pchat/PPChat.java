/*
 * Connects PPSystem's hooks to a PPChatUI: user joins and leaves update the UI, and MSG packets
 * are shown with their text taken from ARGTWO.
 */
package com.evrelia.stock.p2pchat;

public class PPChat extends PPSystem {
	PPChatUI ui;

	public PPChat(String seed, String userid, PPChatUI ui) {
		super(seed, userid);
		this.ui = ui;
	}

	public void addNewUser(String userid, String netid) {
		ui.addUser(netid, userid);
	}

	public void processInput(NetPacket np) {
		Message m = new Message(np.data);
		if (m.COMM.equals("MSG")) {
			ui.displayMsg(m.NETID, m.FROM, m.ARGTWO);
		}
	}

	public void removeAllUser(String netid) {
		ui.removeAllUser(netid);
	}

	public void removeUser(String userid, String netid) {
		ui.removeUser(netid, userid);
	}

	public void sendMsg(String text, String netid, String to) {
		Network network = (Network) networkMap.get(netid);
		// With PROG rather than SYSTEM in ARGONE, receivers pass the message to processInput and
		// relay it. The display does not look at TO.
		network.sendMsg(new Message(userid, to, "MSG", "PROG", text, netid)
				.encode());
	}
}
