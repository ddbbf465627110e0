/*
 * Shows one chat room as a Swing panel with a user list, an HTML message pane, an input field and
 * Send and close buttons. Enter or Send passes the field's text to sendMsg, which hands it to the
 * shared PPChat object under this room's name, echoes it through showMsg and clears the field.
 * showMsg puts each new message above the older ones and halves the stored history once more than
 * 50 have been shown. closeWindow asks the chat object to close the room's network and then asks
 * the application to drop this panel.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.p2pchat.PPChat;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

class ChatRoomPanel extends JPanel {
  
  String roomName = "";
  PPChat chat;
  
  Application application;
  
  JScrollPane userScrollPane = new JScrollPane();
  JList userList = new javax.swing.JList();
  JScrollPane messageScrollPane = new JScrollPane();
  /**
   * Calls to scrollRectToVisible do nothing here, so replacing the pane's text does not move the
   * scrolled view.
   */
  JTextPane messagePane = new javax.swing.JTextPane(){
    public void scrollRectToVisible(Rectangle r){
    }
  };
  JLabel messageLabel = new JLabel();
  JTextField messageField = new JTextField();
  JButton sendButton = new JButton();
  JButton closeButton = new JButton();

  /**
   * Counts messages shown since the history was last trimmed; showMsg sets it back to 30 when it
   * trims.
   */
  public int numMsgs=0;
  
  public ChatRoomPanel(String roomname,
  Application _application) {
    roomName = roomname;
    application = _application;
    // The application's chat object must already exist here, since the constructor reads its
    // userid below.
    chat = application.chat;
    initComponents();
    // The HTML kit makes getText and setText work in HTML, which showMsg relies on for its bold
    // names and escaped text.
    messagePane.setEditorKit(new javax.swing.text.html.HTMLEditorKit());
    messagePane.setEditable(false);
    addUser(chat.userid);
  }
  
  private void sendMessage(ActionEvent evt) {
    sendMsg("", messageField.getText());
  }
  
  private void sendOnEnter(KeyEvent evt) {
    char c = evt.getKeyChar();
    if (c=='\n') {
      sendMsg("", messageField.getText());
    }
  }
  
  private void close(ActionEvent evt) {
    closeWindow();
  }
  
  /**
   * Rebuilds the list from the current model. An id already present leaves the list untouched;
   * otherwise it is appended, so adding c to [a, b] gives [a, b, c].
   */
  public void addUser(String userid) {
    Vector newList = new Vector();
    boolean added = false;
    for (int i=0; i< userList.getModel().getSize(); i++) {
      if ( ((String) userList.getModel().getElementAt(i)).equals(userid) )
        added = true;
      else newList.add(userList.getModel().getElementAt(i));
    }
    if (!added) {
      newList.add(userid);
      userList.setListData(newList);
    }
  }
  
  public void closeRoom(){
    Vector newList = new Vector();
    userList.setListData(newList);
  }

  public void closeWindow(){
    this.chat.closeNetwork(roomName);
    application.closeChat(this);
  }
  
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  public void initComponents(){
    org.netbeans.lib.awtextra.AbsoluteConstraints absoluteConstraints1,
    absoluteConstraints2, absoluteConstraints3;
    this.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
    
    userScrollPane.setViewportView(userList);
    absoluteConstraints1= new
    org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 120, 400);
    add(userScrollPane, absoluteConstraints1);
    
    messageScrollPane.setViewportView(messagePane);
    absoluteConstraints2 = new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 20, 550, 400);
    add(messageScrollPane, absoluteConstraints2);
    
    messageLabel.setText("Message :");
    absoluteConstraints3 = new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 430, 120, 20);
    add(messageLabel, absoluteConstraints3);
    
    messageField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) { sendOnEnter(e); }
    });
    absoluteConstraints1 = new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 430, 450, 20);
    add(messageField, absoluteConstraints1);
    
    sendButton.setText("Send");
    sendButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt){
        sendMessage(evt);
      }
    });
    absoluteConstraints1 = new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 430, 80, 20);
    add(sendButton, absoluteConstraints1);
    
    closeButton.setText("X");
    closeButton.setBorder(null);
    closeButton.setMargin(new Insets(0, 0, 0, 0));
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt){
        close(evt);
      }
    });
    absoluteConstraints1 = new org.netbeans.lib.awtextra.AbsoluteConstraints(690, 5, 10, 10);
    add(closeButton, absoluteConstraints1);
  }
  
  public void removeAllUser(){
    Vector newList = new Vector();
    userList.setListData(newList);
  }
  
  /**
   * Keeps every entry not equal to userid, in order; an absent id still resets the list with the
   * same contents.
   */
  public void removeUser(String userid){
    Vector newList = new Vector();
    for (int i=0; i< userList.getModel().getSize(); i++) {
      if ( !((String) userList.getModel().getElementAt(i)).equals(userid) )
        newList.add(userList.getModel().getElementAt(i));
    }
    userList.setListData(newList);
  }
  
  /**
   * The local echo uses the chat's own userid, and the field is cleared only after the chat call
   * returns.
   */
  public void sendMsg(String userid,
      String msg) {
    chat.sendMsg(msg,roomName,userid);
    showMsg(chat.userid,msg);
    messageField.setText("");
  }
  
  public void showMsg(String userid,
  String msg) {
    System.out.println(userid+" "+msg);

    String history = messagePane.getText();
    // keep the history short by dropping its older half
    if (numMsgs>50) {
      // The cut is by characters from the front, and since new messages are prepended, the older
      // ones at the end are dropped. Trimming happens on the call after 51 messages, and the count
      // then continues from 31.
      history = history.substring(0,history.length()/2);
      numMsgs = 30;
    }
    numMsgs += 1;
    // Angle brackets become entities so peer text shows as written rather than as markup.
    msg = msg.replaceAll("<", "&lt;");
    msg = msg.replaceAll(">", "&gt;");
    // user names come from peers, so they are escaped like the message
    String name = String.valueOf(userid).replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    messagePane.setText("<b>"+name+" : </b>"+msg+"\r\n"+history);
  }
  
}
