/*
 * Callbacks the chat core uses to show users and messages, each keyed by network id.
 */
package com.evrelia.stock.p2pchat;

public interface PPChatUI {
	void addUser(String netid, String userid);

	void closeRoom(String netid);

	void displayMsg(String netid, String userid, String msg);

	void removeAllUser(String netid);

	void removeUser(String netid, String userid);
}
