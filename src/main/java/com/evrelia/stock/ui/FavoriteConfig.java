/*
 * A named, described list of code lines that converts to and from a tagged text format. dumpConf
 * writes one entry as <NAME>, <DESC> and <CODE> sections, and parseData reads a stream of such
 * entries back into a Vector of instances.
 */
package com.evrelia.stock.ui;

import java.io.BufferedReader;
import java.util.Vector;

public class FavoriteConfig {
    public String name;
    public String description;
    public Vector code;

    public FavoriteConfig(String name, String description, Vector code) {
        this.name = name;
        this.description = description;
        this.code = code;
    }

    /**
     * Each header and value sits on its own CRLF-terminated line; a name or description holding a
     * line break reads back as one joined line.
     */
    public String dumpConf() {
        String data = "<NAME>\r\n" + this.name + "\r\n";
        data += "<DESC>\r\n" + this.description + "\r\n";
        data += "<CODE>\r\n";
        for (int i = 0; i < this.code.size(); i++) {
            String line = (String) this.code.get(i);
            data += line + "\r\n";
        }
        return data;
    }

    public String getCodeString() {
        String data = "";
        for (int i = 0; i < this.code.size(); i++) {
            String line = (String) this.code.get(i);
            data += line + "\r\n";
        }
        return data;
    }

    /**
     * Reads line by line as a small state machine: modes 1, 2 and 3 collect the name, the
     * description and the non-blank code lines, and lines before any tag are skipped. An entry is
     * kept only when a later <NAME> or <EOF> line closes it and its name is non-empty; e.g.
     * <NAME>, A, <DESC>, d, <CODE>, x, blank, y, <EOF> yields one entry A with code [x, y].
     */
    public static Vector parseData(BufferedReader br) throws Exception {
        Vector confList = new Vector();
        String name = "";
        String description = "";
        Vector code = new Vector();
        int mode = 0;
        // read whole file and decode the data
        String line;
        while ((line = br.readLine()) != null) {
            if (line.equals("<NAME>")) {
                mode = 1;
                if (!name.equals("")) {
                    confList.add(new FavoriteConfig(name, description, code));
                }
                name = "";
                description = "";
                code = new Vector();
            } else if (line.equals("<DESC>")) {
                mode = 2;
            } else if (line.equals("<CODE>")) {
                mode = 3;
            } else if (line.equals("<EOF>")) {
                if (!name.equals("")) {
                    confList.add(new FavoriteConfig(name, description, code));
                }
            } else if (mode == 1) {
                name += line;
            } else if (mode == 2) {
                description += line;
            } else if (mode == 3 && !line.equals("")) {
                code.add(line);
            }
        }
        return confList;
    }

    public String toString() {
        return this.name;
    }
}
