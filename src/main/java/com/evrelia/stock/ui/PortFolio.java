/*
 * Holds a named portfolio of upper-cased stock symbols, parsed from a separated string. cleanBad
 * drops symbols whose data file under Controller.dataPath is missing, empty or unreadable,
 * deleting the last two kinds, and rebuilds symStr from the rest. toConfig writes the name,
 * description and symStr in a tagged block.
 */
package com.evrelia.stock.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class PortFolio {
	public String name;
	public String desc;
	public Vector symbols;
	public String symStr;
	public boolean def;
	public PortFolio(String name,String desc,String symstr)
	{
		this.name=name;
		this.desc=desc;
		
		// Commas and whitespace both separate symbols, so "ibm, msft" gives IBM and MSFT, while
		// symStr keeps the text as passed in.
		StringTokenizer tokens=new StringTokenizer(symstr, ",\t\n\r\f ");
		int count=tokens.countTokens();
		symbols = new Vector();
		for(int i=0;i<count;i++)
			symbols.add(tokens.nextToken().toUpperCase());
		symStr=symstr;
		def=false;
	}
	public void cleanBad()
	{
		symStr="";
		for(int i=0;i<symbols.size();i++)
		{
		
			String sym=(String)symbols.get(i);
			try
			{
			File fl=new File(Controller.dataPath+"/"+sym);
			if(!fl.exists())
				{
					System.out.println("Removing "+sym);
					// Stepping i back after a removal keeps the loop on the element that moved
					// into slot i.
					symbols.remove(i--);
				}
			else
			{
				try
				{
					BufferedReader br=new BufferedReader(new InputStreamReader( 
					new FileInputStream(fl)));
					// A fresh file stream with nothing ready to read is treated as an empty data
					// file.
					if(!br.ready())
					{
					br.close();
					System.out.println("Removing "+sym);
					symbols.remove(i--);
					fl.delete();
				}
				else
				{
					br.close();
					// Kept symbols are appended with a leading space, so IBM and MSFT give " IBM
					// MSFT".
					symStr+=" "+sym;
				}
			}
			catch(IOException e)
			{
				System.out.println("Removing "+sym);
					symbols.remove(i--);
					fl.delete();
				e.printStackTrace();
			}
			}
		}	catch(Exception e){e.printStackTrace();}
		
		}
	}
    public Vector getData()
    {
	return symbols;
    }
	public void setDefault()	
	{
			def=true;
	}
		public String toConfig()
	{
		return "<PORT>\n<NAME>\n"+name+"\n<DESC>\n"+desc+"\n<DATA>\n"+symStr+"\n</PORT>\n";
	}
	
	public String toString()
	{
		return name;
	}
}
