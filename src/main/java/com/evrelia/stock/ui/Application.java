package com.evrelia.stock.ui;

import com.evrelia.stock.p2pchat.PPChat;
import com.evrelia.stock.p2pchat.PPChatUI;

import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JProgressBar;

public class Application extends JFrame implements PPChatUI {
	public static String codebase = new com.evrelia.stock.ASPSCodeLocator().getCodeBase();
	public static Loader ld;
	public static JButton scanBtn;
	public static JProgressBar scanProgress;
	public static JList availList;
	public static String status = "trial";
	public static JCheckBoxMenuItem mouseFollowChartMenuItem;
	public static boolean lineOn;
	
	public PPChat _$2;
	public Hashtable paneHash = new Hashtable();
	
	public void addNewChartSection (String window, String key, int width, int height) {
	}
	
	public void removeChartSection (String window) {
	}
	
	public void closeChat (ChatRoomPanel panel) {
	}
	
	public void setLoc (Locale loc) {
	}
	
	public void addUser (String netid, String userid) {
	}
	
	public void closeRoom (String netid) {
	}
	
	public void displayMsg (String netid, String userid, String msg) {
	}
	
	public void removeAllUser (String netid) {
	}
	
	public void removeUser (String netid, String userid) {
	}
}
