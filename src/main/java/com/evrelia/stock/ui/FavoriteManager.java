/*
 * Dialog that keeps a list of FavoriteConfig entries in a file, shows the selected entry's
 * description and code, and hands entries to a ScanPlugIn. The Vector listData is given to the
 * JList through setListData, so the list model reads that same Vector, and each change to it is
 * followed by updateUI to repaint. loadFavoriteList fills the list from the file at construction,
 * and dumpFavoriteList rewrites the whole file after loads, removals and saves. The file holds the
 * last selected index on its first line, then each entry in dumpConf form, then <EOF>.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.plugins.ScanPlugIn;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class FavoriteManager extends JDialog {
    /**
     * Path given at construction; when it is missing at first load, it is created empty along with
     * its parent folders.
     */
    File configFile;
    /**
     * Shared with the JList model, so index i here is row i in the list.
     */
    public Vector listData;
    /**
     * Receives the configuration chosen on load, on save and when the saved selection is restored
     * at startup.
     */
    public ScanPlugIn plg;

    /**
     * The list must be bound before loadFavoriteList runs, because loading selects a row, and the
     * selection handler reads listData back through that row index.
     */
    public FavoriteManager(java.awt.Frame parent, boolean modal, String favPath, ScanPlugIn plg) {
        super(parent, modal);
        this.plg = plg;
        initComponents();
        this.configFile = new File(favPath);
        this.listData = new Vector();
        this.configList.setListData(this.listData);

        loadFavoriteList();
    }

    /**
     * Builds the fixed-position layout; the list selection and each button forward to one private
     * handler below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        this.availableLabel = new JLabel();
        this.listScroll = new JScrollPane();
        this.configList = new JList();
        this.descriptionLabel = new JLabel();
        this.descriptionScroll = new JScrollPane();
        this.descriptionArea = new JTextArea();
        this.contentLabel = new JLabel();
        this.codeScroll = new JScrollPane();
        this.codeArea = new JTextArea();
        this.loadButton = new JButton();
        this.removeButton = new JButton();
        this.importButton = new JButton();
        this.exportButton = new JButton();
        this.footerLabel = new JLabel();
        this.getContentPane().setLayout(new AbsoluteLayout());
        this.setTitle("Favorite Manager");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                FavoriteManager.this.closeWindow(evt);
            }
        });

        this.availableLabel.setText("Available Configurations :");
        this.getContentPane().add(this.availableLabel, new AbsoluteConstraints(20, 20, -1, -1));

        this.configList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                FavoriteManager.this.listValueChanged(evt);
            }
        });
        this.listScroll.setViewportView(this.configList);
        this.getContentPane().add(this.listScroll, new AbsoluteConstraints(30, 50, 250, 200));

        this.descriptionLabel.setText("Description :");
        this.getContentPane().add(this.descriptionLabel, new AbsoluteConstraints(300, 20, -1, -1));

        this.descriptionArea.setEditable(false);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setWrapStyleWord(true);
        this.descriptionScroll.setViewportView(this.descriptionArea);
        this.getContentPane().add(this.descriptionScroll, new AbsoluteConstraints(310, 50, 350, 200));

        this.contentLabel.setText("Content :");
        this.getContentPane().add(this.contentLabel, new AbsoluteConstraints(20, 260, -1, -1));

        this.codeArea.setEditable(false);
        this.codeScroll.setViewportView(this.codeArea);
        this.getContentPane().add(this.codeScroll, new AbsoluteConstraints(30, 290, 630, 200));

        this.loadButton.setText("Load Selected");
        this.loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteManager.this.loadSelected(evt);
            }
        });
        this.getContentPane().add(this.loadButton, new AbsoluteConstraints(40, 500, 150, 25));

        this.removeButton.setText("Remove Selected");
        this.removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteManager.this.removeSelected(evt);
            }
        });
        this.getContentPane().add(this.removeButton, new AbsoluteConstraints(190, 500, 150, 25));

        this.importButton.setText("Import From File");
        this.importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteManager.this.importFromFile(evt);
            }
        });
        this.getContentPane().add(this.importButton, new AbsoluteConstraints(340, 500, 150, 25));

        this.exportButton.setText("Export To File");
        this.exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteManager.this.exportToFile(evt);
            }
        });
        this.getContentPane().add(this.exportButton, new AbsoluteConstraints(490, 500, 150, 25));

        this.getContentPane().add(this.footerLabel, new AbsoluteConstraints(670, 550, -1, -1));

        this.pack();
    }//GEN-END:initComponents

    /**
     * Writes only the selected entry, in dumpConf form, to a file the user picks, proposing the
     * entry name with an .aspl suffix in Controller.defaultDir. Any exception is printed and
     * reported in an error dialog.
     */
    private void exportToFile(ActionEvent evt) {//GEN-FIRST:event_exportToFile
        try {
            // save selected configuration to file
            JFileChooser jfc = new JFileChooser();
            FavoriteConfig fc = (FavoriteConfig) this.listData.get(this.configList.getSelectedIndex());
            jfc.setSelectedFile(new File(Controller.defaultDir + "/" + fc.name + ".aspl"));
            if (jfc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File exportFile = jfc.getSelectedFile();
            Controller.setDefaultDir(exportFile.getAbsolutePath());

            // No line break follows <EOF>, but readLine still returns it as a last line, so
            // parseData closes the entry when the file is imported.
            String data = fc.dumpConf() + "<EOF>";
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile)));
            bw.write(data);
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            OkDialog.display("Unable to export to file");
        }
    }//GEN-LAST:event_exportToFile

    /**
     * Hides and disposes the dialog; the list and the file stay as they were.
     */
    private void closeWindow(WindowEvent evt) {//GEN-FIRST:event_closeWindow
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeWindow

    /**
     * Fills the two read-only areas from the selected entry; with no selection (-1) or an index
     * past the end of listData, the areas keep their current text.
     */
    private void listValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_listValueChanged
        if (this.configList.getSelectedIndex() != -1 && this.configList.getSelectedIndex() < this.listData.size()) {
            FavoriteConfig fc = (FavoriteConfig) this.listData.get(this.configList.getSelectedIndex());
            this.descriptionArea.setText(fc.description);
            this.codeArea.setText(fc.getCodeString());
        }
    }//GEN-LAST:event_listValueChanged

    /**
     * Reads rc.confirmed once show() returns, and only then removes the row, clears both areas and
     * rewrites the file.
     */
    private void removeSelected(ActionEvent evt) {//GEN-FIRST:event_removeSelected
        if (this.configList.getSelectedIndex() == -1) {
            return;
        }
        RemoveConfirmation rc = new RemoveConfirmation(null, true);
        rc.show();

        if (rc.confirmed) {
            this.listData.remove(this.configList.getSelectedIndex());
            this.configList.updateUI();
            this.descriptionArea.setText("");
            this.codeArea.setText("");

            dumpFavoriteList();
        }
    }//GEN-LAST:event_removeSelected

    /**
     * Passes the selected entry to the plugin and hides the dialog without disposing it, so it can
     * be shown again; rewriting the file stores this row as the one restored on the next start.
     */
    private void loadSelected(ActionEvent evt) {//GEN-FIRST:event_loadSelected
        if (this.configList.getSelectedIndex() == -1) {
            return;
        }
        plg.loadFavoriteConfig((FavoriteConfig) this.listData.get(this.configList.getSelectedIndex()));
        this.setVisible(false);
        dumpFavoriteList();
    }//GEN-LAST:event_loadSelected

    /**
     * Appends every entry parsed from a chosen file and selects the last one. An exported .aspl
     * file and a list file both work, because parseData skips a list file's leading index line as
     * untagged. The additions reach the config file only through a later dumpFavoriteList call.
     */
    private void importFromFile(ActionEvent evt) {//GEN-FIRST:event_importFromFile
        try {
            JFileChooser jfc = new JFileChooser();
            jfc.setSelectedFile(new File(Controller.defaultDir));
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File openFile = jfc.getSelectedFile();
            Controller.setDefaultDir(openFile.getAbsolutePath());

            // open the file
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(openFile)));
            Vector confList = FavoriteConfig.parseData(br);
            br.close();
            // A file with no complete named entry gives an empty list, which is reported instead
            // of appended.
            if (confList.isEmpty()) {
                OkDialog.display("Unable to load config file");
            } else {
                this.listData.addAll(confList);
                this.configList.setSelectedIndex(this.listData.size() - 1);
                this.configList.updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            OkDialog.display("Error when opening file");
        }
    }//GEN-LAST:event_importFromFile

    // dump the list into favorite config file
    public void dumpFavoriteList() {
        try {
            // The selected row goes first so loadFavoriteList can restore it; with nothing
            // selected this writes -1, which the loader treats as no selection.
            String data = this.configList.getSelectedIndex() + "\r\n";
            for (int i = 0; i < this.configList.getModel().getSize(); i++) {
                FavoriteConfig fc = (FavoriteConfig) this.configList.getModel().getElementAt(i);
                data += fc.dumpConf();
            }
            data += "<EOF>\r\n";
            // The file is overwritten in full each time; an exception is only printed, and no
            // dialog is shown.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.configFile)));
            bw.write(data);
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds listData from configFile. It reads the saved index and parses the entries, then
     * selects that entry and loads it into the plugin if the index is in range. Example: a file
     * starting with 2 that holds two entries keeps selectedIndex 2, so no entry is loaded into the
     * plugin.
     */
    public void loadFavoriteList() {
        this.listData.clear();
        int selectedIndex = -1;
        if (this.configFile.exists()) {
            try {
                // read config file
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(this.configFile)));
                // read last selected index
                String line = br.readLine();
                if (line != null) {
                    // A first line that is not an integer throws here, and because entries are
                    // added only after this line, the catch leaves listData empty.
                    selectedIndex = Integer.parseInt(line);
                }
                // parse rest of data
                this.listData.addAll(FavoriteConfig.parseData(br));
                br.close();
                if (selectedIndex != -1 && selectedIndex < this.listData.size()) {
                    this.configList.setSelectedIndex(selectedIndex);
                    plg.loadFavoriteConfig((FavoriteConfig) this.listData.get(selectedIndex));
                }

                // Rewriting right after reading puts the file back into the exact dumpFavoriteList
                // form.
                dumpFavoriteList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // create new file
            try {
                // Creates the missing folders and an empty file; an empty file later reads as
                // index -1 with no entries.
                this.configFile.getParentFile().mkdirs();
                this.configFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including a missing or unreadable file; selectedIndex is still -1
        // unless the first line parsed as an integer.
        this.configList.setSelectedIndex(selectedIndex);
    }

    /**
     * Opens a modal FavoriteNew prefilled with name and desc and, unless the user cancels, stores
     * code under the name typed there. show() blocks until that dialog hides, so fn.name is read
     * only after the user's choice.
     */
    public void saveConfig(String name, String desc, Vector code) {
        FavoriteNew fn = new FavoriteNew(null, true);
        fn.name = name;
        fn.desc = desc;
        fn.setText(name, desc);
        fn.show();
        // A null name means Cancel was pressed. Closing the window instead keeps the prefilled
        // name and desc, and those are then saved.
        if (fn.name != null) {
            // user didnt cancel
            boolean modified = false;
            FavoriteConfig newConfig = new FavoriteConfig(fn.name, fn.desc, code);
            // Every existing entry with the same name is replaced, so duplicates loaded from files
            // all take the new content, and the selection ends on the last match.
            for (int i = 0; i < this.listData.size(); i++) {
                FavoriteConfig fc = (FavoriteConfig) this.listData.get(i);
                if (fc.name.equals(fn.name)) {
                    // overwrite
                    modified = true;
                    this.listData.set(i, newConfig);
                    this.configList.setSelectedIndex(i);
                }
            }
            // The plugin receives the new entry whether it replaced an old one or is appended
            // below.
            plg.loadFavoriteConfig(newConfig);
            if (!modified) {
                this.listData.add(newConfig);
                this.configList.setSelectedIndex(this.listData.size() - 1);
            }
            this.configList.updateUI();
            dumpFavoriteList();
        }
    }
    /**
     * Swing components built in initComponents; configList shows listData, and the two text areas
     * show the selected entry.
     */
    private JLabel availableLabel;
    private JScrollPane listScroll;
    private JList configList;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScroll;
    private JTextArea descriptionArea;
    private JLabel contentLabel;
    private JScrollPane codeScroll;
    private JTextArea codeArea;
    private JButton loadButton;
    private JButton removeButton;
    private JButton importButton;
    private JButton exportButton;
    private JLabel footerLabel;
}
