/*
 * Loads one symbol's price bars and turns them into chart drawings. The constructor reads the bars
 * from a comma-separated file, or from a preloaded MetaStock entry, and can merge them into weekly
 * or monthly bars. It then renumbers their indexes and reads a side file of name/value statistics.
 * setInterval chooses the visible index range and setMousePos the hover x. From these and the
 * study series in TAHash, candleChart draws the price panel with candles, overlays, trend lines,
 * trade markers and an info box, while generalChart and volumeChart draw the study and volume
 * panels. candleChart also stores the line, marker and text lists, so the text lists used by the
 * other panels are the ones it last received, or empty before its first call.
 */
package com.evrelia.stock.util;

import com.evrelia.stock.plugins.ta.TASeries;
import com.evrelia.stock.ui.ChartGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Each renderer draws the visible range from startIndex (inclusive) to endIndex (exclusive) as one
 * column per bar, with column width (panel width - 35) / bar count, which leaves 35 px on the
 * right for axis labels.
 */
public class Stock {
    /**
     * TradeDay bars in the order read; after construction each bar's index equals its position,
     * which getDay relies on.
     */
    public java.util.Vector data;
    public String symbol;
    /**
     * Statistic name to value, read from the symbol's .stat file; later duplicate names overwrite
     * earlier ones.
     */
    public java.util.Hashtable fundData;
    /**
     * Study series by key; a series whose color is null is never drawn, and each is drawn only in
     * the panel named by its window field. Hashtable enumeration order is unspecified, so
     * overlapping series have no fixed drawing order.
     */
    public java.util.Hashtable TAHash;
    /**
     * Pixel x of the mouse within the chart; 0 counts as no hover, so the info box and the value
     * titles fall back to the last visible bar.
     */
    public int mouseX=0;
    public java.util.Vector buys;
    public java.util.Vector sells;
    public java.util.Vector lines;
    public java.util.Vector texts;
    /**
     * Whole-pixel column width from the last candleChart call.
     */
    public int candlew=0;
    /**
     * 1 selects the logarithmic price axis in scale; any other value is linear.
     */
    int scaleMode=0;
    double scaleBase=1.00;
    int startIndex;
    int endIndex;

    public Stock(String symbol) {
        TAHash=new java.util.Hashtable();
        try{
            this.symbol=symbol;
            // Source type 2 takes bars from a preloaded MetaStock entry; otherwise they come from
            // a file named after the symbol in the data directory, one line per day as
            // month/day/year,open,high,low,close,volume.
            if (com.evrelia.stock.ui.Controller.srcType!=2){
            	data=new java.util.Vector();
            	BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(com.evrelia.stock.ui.Controller.dataPath+"/"+symbol)));
            	// A non-I/O exception, such as a malformed number or too few fields, prints a
            	// trace and re-enters this loop, so that line is skipped and reading resumes with
            	// the next one; an IOException returns from the constructor at once.
            	while(true){
            		try{
            			String line=null;
            			while ((line=reader.readLine())!=null){
            				String[] tokens=line.split(",");
            				String[] dateComps=tokens[0].split("/");
            				// Lines whose first field lacks three slash-separated parts, such as a
            				// header, are skipped.
            				if (dateComps.length<3) continue;
            				
            				int year,month,day;
            				day=Integer.parseInt(dateComps[1]);
            				month=Integer.parseInt(dateComps[0]);
            				year=Integer.parseInt(dateComps[2]);
            				
            				GregorianCalendar calendar=new GregorianCalendar();
            				// Calendar months are zero-based, hence month-1; the time-of-day
            				// fields keep the current clock values.
            				calendar.set(year, month-1, day);
            				TradeDay td=new TradeDay(calendar,
            						Double.parseDouble(tokens[1]), //open
            						Double.parseDouble(tokens[2]), //high
            						Double.parseDouble(tokens[3]), //low
            						Double.parseDouble(tokens[4]), //close
            						Double.parseDouble(tokens[5]), //vol
            						data
            				);
            				data.add(td);
            			}
            		}catch (Exception ex){
            			if (ex instanceof IOException){
            				return;
            			}else{
            				ex.printStackTrace();
            				continue;
            			}
            		}
            		reader.close();
            		break;
            	}
            }else{
            	data=((MetaStock)com.evrelia.stock.ui.Controller.metaStockHash.get(symbol)).getData();
            }
           
            //Condense all days into weeks
            if (com.evrelia.stock.ui.Controller.freq==2){
                java.util.Vector weeks=new java.util.Vector();
                TradeDay w=null;
                for (int i=0;i<data.size();i++){
                    TradeDay td=(TradeDay)data.get(i);
                    if (i==0) w=td;
                    else if (td.date.get(td.date.YEAR)==w.date.get(w.date.YEAR) && 
                             td.date.get(td.date.WEEK_OF_YEAR)==w.date.get(w.date.WEEK_OF_YEAR)){
                        //Same week
                        if (td.high>w.high) w.high=td.high;
                        if (td.low<w.low) w.low=td.low;
                        w.close=td.close;
                        w.volume+=td.volume;
                    }else{
                        //New week
                        weeks.add(w);
                        w=td;
                    }
                }
                // The run still open when the loop ends is added here; with no bars w stays null
                // and nothing is added.
                if (w!=null) weeks.add(w); //Last week
                // The Vector is cleared and refilled rather than replaced, so the same object
                // keeps its identity and now holds only the merged bars.
                data.clear();
                data.addAll(weeks);
            }else if (com.evrelia.stock.ui.Controller.freq==3){
                java.util.Vector months=new java.util.Vector();
                TradeDay m=null;
                for (int i=0;i<data.size();i++){
                    TradeDay td=(TradeDay)data.get(i);
                    if (i==0) m=td;
                    else if (td.date.get(td.date.YEAR)==m.date.get(m.date.YEAR) && 
                             td.date.get(td.date.MONTH)==m.date.get(m.date.MONTH)){
                        //Same month
                        if (td.high>m.high) m.high=td.high;
                        if (td.low<m.low) m.low=td.low;
                        m.close=td.close;
                        m.volume+=td.volume;
                    }else{
                        //New month
                        months.add(m);
                        m=td;
                    }
                }
                if (m!=null) months.add(m); //Last month
                data.clear();
                data.addAll(months);
            }

            //Set index for each day
            for (int i=0;i<data.size();i++){
				TradeDay td=(TradeDay)data.get(i);
				td.setIndex(i);
			}

            //Visible range
            startIndex=0;
            endIndex=data.size();

            //Read stats
            File statFile=new File(com.evrelia.stock.ui.Controller.dataPath+"/"+symbol+".stat");
            fundData=new java.util.Hashtable();
            texts=new java.util.Vector();
            String line;

            // Each stat line is name<>value; a line without the separator throws, prints a trace,
            // and reading resumes with the next line.
            if (statFile.exists()){
                BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(statFile)));
                while(true){
                    try{
                        while ((line=br.readLine())!=null){
                            String[] comps=line.split("<>");
                            fundData.put(comps[0],comps[1]);
                        }
                        break;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                br.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * In log mode returns how many 1% steps num lies above scaleBase; for example,
     * scaleBase*1.01^3 gives 3. Callers only use differences scale(a)-scale(b), so scaleBase
     * cancels and positions depend only on the ratio a/b. In linear mode the value passes through
     * unchanged.
     */
    private double scale(double num){
        if (scaleMode==1){
            return Math.log(num/scaleBase)/Math.log(1.01);
        }else{
            return num;
        }
    }

    /**
     * Needs at least three bars. A price p maps to y = (scale(high)-scale(p))*sf, so the padded
     * high sits at y=0 and the padded low at height-20, which leaves a 20 px strip for month
     * labels. Null list arguments become empty lists, and all four lists are stored for later
     * calls and for the other renderers.
     */
    public void candleChart(ChartGraphics cg, java.util.Vector lines, java.util.Vector buys, java.util.Vector sells, java.util.Vector texts, int scaleMode){
        this.scaleMode=scaleMode;
    	if (data==null || data.size()<3){
            cg.gr.setColor(Color.BLACK);
            cg.gr.drawString("No Data Available",getMaxWidth(cg)/2-30,getMaxHeight(cg)/2);
        }else{
            Graphics gr=cg.gr;

            if (lines==null) lines=new java.util.Vector();
            if (buys==null) buys=new java.util.Vector();
            if (sells==null) sells=new java.util.Vector();
            if (texts==null) texts=new java.util.Vector();
            this.lines=lines;
            this.buys=buys;
            this.sells=sells;
            this.texts=texts;

            gr.setColor(Color.WHITE);

        	//Calculate candle width
            double cadlew=(getMaxWidth(cg)-35)/(double)(endIndex-startIndex);
            this.candlew=(int)cadlew;

            //Determine range and scaling factor for high-low prices
            double high=((TradeDay)data.get(startIndex)).high;
            double low=((TradeDay)data.get(startIndex)).low;
            // The log base is the first visible bar's low; as noted at scale, it cancels out of
            // every position.
            scaleBase=low;
            for (int i=startIndex;i<endIndex;i++){
                TradeDay td=(TradeDay)data.get(i);
                if (td.high>high) high=td.high;
                if (td.low<low) low=td.low;
            }
            // Adds 5% headroom above and below. Linear example: high 105 and low 95 become 110.25
            // and 90.25; with height 420, sf = 400/20 = 20 px per price unit.
            high*=1.05;
            low*=.95;
            double sf=(getMaxHeight(cg)-20)/(scale(high)-scale(low));

            //Draw horizontal lines
            int hintervals;
            int maxf=1;
            // Grid step in whole price units, from the padded range: under 8 gives 1, under 20
            // gives 3, under 40 gives 5, under 100 gives 10, and otherwise a tenth of the range.
            // The example range of 20 gives 5, so lines fall at 91, 96, 101 and 106.
            if ((int)(high-low)<8){
                hintervals=1;
            }else if ((int)(high-low)<20){
                hintervals=3;
            }else if ((int)(high-low)<40){
                hintervals=5;
            }else if ((int)(high-low)<100){
                hintervals=10;
            }else{
                hintervals=(int)(high-low)/10;
            }
            for (int N=(int)low+1;N<(int)high+1;N+=hintervals){
            	gr.setColor(Color.lightGray);
                gr.drawLine(0,(int)((scale(high)-scale(N))*sf),getMaxWidth(cg)-35,(int)((scale(high)-scale(N))*sf));
            }
        	
        	//Draw dates
            drawDateLine(cg);
            
            //Draw candles
            TradeDay hoveredDay=null;
            for (int i=0;i<endIndex-startIndex;i++){
                TradeDay td=(TradeDay)data.get(startIndex+i);
                double x=i*cadlew;
                double oy=(scale(high)-scale(td.open))*sf;
                double cy=(scale(high)-scale(td.close))*sf;

                // A rising bar is an outlined body from the close (higher, so smaller y) down to
                // the open; a falling or unchanged bar is filled from the open down to the close.
                // The body is cadlew-2 wide but at least 2 px, and at least 1 px tall. The wicks
                // run from the body's top edge to the high and from its bottom edge to the low, at
                // the body's centre.
                if (td.close>td.open){ //Price increased
                	gr.setColor(Color.blue.darker().darker().darker());
                    gr.drawRect((int)x,(int)cy,(int)Math.max(cadlew-1-1,2),Math.max(1,(int)Math.abs(cy-oy)));
                    gr.drawLine((int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)(cy),(int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)((scale(high)-scale(td.high))*sf));
                    gr.drawLine((int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)(oy),(int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)((scale(high)-scale(td.low))*sf));
                }else{ //Price decreased
                	gr.setColor(Color.RED.darker().darker().darker());
                    gr.drawRect((int)x,(int)oy,(int)Math.max(cadlew-1-1,2),Math.max(1,(int)Math.abs(oy-cy)));
                    gr.drawLine((int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)(oy),(int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)((scale(high)-scale(td.high))*sf));
                    gr.drawLine((int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)(cy),(int)(x+Math.max((cadlew-1-1)/2.0,1)),(int)((scale(high)-scale(td.low))*sf));
                    gr.fillRect((int)x+1,(int)oy+1,(int)Math.max(cadlew-1-1,2),Math.max(1,(int)Math.abs(oy-cy)));
                }
                
                //Identify current hovered day
                if (mouseX>=(int)x && mouseX<=(int)(x+Math.max(cadlew-1,2))){
                	hoveredDay=td;
                }
            }
        	
            //Draw Interested Series
            java.util.Enumeration TAKeys=TAHash.keys();
            while (TAKeys.hasMoreElements()){
            	String key=(String)TAKeys.nextElement();
            	TASeries tas=(TASeries)TAHash.get(key);
                if (tas.getColor()==null) continue;
                
                double lastx=0;
                double lasty=0;
                // Raw price and volume series, and series assigned to other panels, are left to
                // the other renderers.
                if (key.equals("OPEN") || key.equals("HIGH") || key.equals("LOW") || key.equals("CLOSE") ||
                		key.equals("VOLUME") || !tas.window.equals("MainChart")) continue;
                
                for (int i=0;i<endIndex-startIndex;i++){
                    // Each series is indexed like data, so its value for bar startIndex+i lands in
                    // column i and shares the candles' price scale.
                    Double studyVal=(Double)tas.get(startIndex+i);
                    double x=i*cadlew;
                    double y=(scale(high)-scale(studyVal))*sf;
                    
                    // The first point only seeds lastx and lasty; each later point draws a 4 px
                    // dot, or a segment from the previous point.
                    if (i!=0){
                    	gr.setColor(tas.getColor());
                        Graphics2D g2d = (Graphics2D)gr;
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    	if (tas.type.equals("dot")){
                            gr.fillOval((int)x,(int)y,4,4);
                    	}else{ //line
                    		if (x<1000 && y<1000) gr.drawLine((int)lastx,(int)lasty,(int)x,(int)y);
                    	}
                    }
                    lastx=x;
                    lasty=y;
                }
            }
        
            //Hovered day
            if (hoveredDay==null || mouseX==0) hoveredDay=(TradeDay)data.get(endIndex-1);
            
            //Draw month and year labels
            for (int i=0;i<endIndex-startIndex;i++){
        		TradeDay td=(TradeDay)data.get(startIndex+i);
        		double x=i*cadlew;
    			// A label goes where a bar's month differs from the previous bar's; getDay clamps
    			// at index 0, so the very first bar compares with itself and gets no label.
    			// January shows the year instead of a month name, placed about 10 px left of the
    			// column centre.
    			if (td.date.get(td.date.MONTH)!=getDay(td,-1).date.get(td.date.MONTH)){
    				if (td.date.get(td.date.MONTH)==Calendar.JANUARY){
	    				gr.setColor(Color.BLACK);
	    				gr.drawString(Integer.toString(td.date.get(td.date.YEAR)),(int)(x-10.0+cadlew/2.0-1.0),getMaxHeight(cg)-5);
    				}else{
	    				gr.setColor(Color.gray.darker());
	    				gr.drawString(convertMonth(td.date.get(td.date.MONTH)),(int)(x-10.0+cadlew/2.0-1.0),getMaxHeight(cg)-5);
    				}
    			}
        	}
            
            //Draw Vertical Price Text
            for (int N=(int)low+1;N<(int)high+1;N+=hintervals){
				gr.setColor(Color.BLACK);
	            gr.drawString(Integer.toString(N),getMaxWidth(cg)-30,(int)((scale(high)-scale(N))*sf)+5);
            }
            
            //Draw Trend Lines
            for (int i=0;i<lines.size();i++){
                Line line=(Line)lines.get(i);
                if ((line.startx<startIndex && line.endx<startIndex)
                 || (line.startx>endIndex && line.endx>endIndex)) continue;
                
            	gr.setColor(Consts.getColor(line.color));
            	
                double sy=(scale(high)-scale(line.starty))*sf;
                double ey=(scale(high)-scale(line.endy))*sf;
                
                Graphics2D g2d = (Graphics2D) gr;
                java.awt.BasicStroke bs=new java.awt.BasicStroke(2.0f);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setStroke(bs);
                // Index i maps to the column centre (i-startIndex)*cadlew + cadlew/2 - 1; the
                // stroke is reset to 1 px after each line so that later drawing is not thickened.
                g2d.drawLine((int)((line.startx-startIndex)*cadlew+cadlew/2.0-1),(int)sy,(int)((line.endx-startIndex)*cadlew+cadlew/2.0-1),(int)ey);
                g2d.setStroke(new java.awt.BasicStroke(1.0f));
            }
            
            //Draw Buys
            for (int i=0;i<buys.size();i++){
                TradeDay buy=(TradeDay)buys.get(i);
                if (buy.next().index<startIndex || buy.next().index>endIndex) continue;

                gr.setColor(Color.green);
                Polygon p=new Polygon();
            	int x=(int)((buy.next().index-startIndex)*cadlew+cadlew/2.0-1);
                int y=(int)((scale(high)-scale(buy.next().open))*sf);
                p.addPoint(x,y);
                p.addPoint(x-6,y+12);
                p.addPoint(x+6,y+12);
                gr.setColor(new Color(0,255,0,150));
                gr.fillPolygon(p);
                gr.setColor(Color.BLACK);
                gr.drawPolygon(p);
            }

            //Draw Sells
            for (int i=0;i<sells.size();i++){
                TradeDay sell=(TradeDay)sells.get(i);
                if (sell.next().index<startIndex || sell.next().index>endIndex) continue;

                gr.setColor(Color.RED);
                Polygon p=new Polygon();
            	int x=(int)((sell.next().index-startIndex)*cadlew+cadlew/2.0-1);
                int y=(int)((scale(high)-scale(sell.next().open))*sf);
                p.addPoint(x,y);
                p.addPoint(x-6,y-12);
                p.addPoint(x+6,y-12);
                gr.setColor(new Color(255,0,0,150));
                gr.fillPolygon(p);
                gr.setColor(Color.BLACK);
                gr.drawPolygon(p);
            }

            //Draw Texts
            for (int i=0;i<texts.size();i++){
                ChartText t=(ChartText)texts.get(i);
                gr.setColor(t.color);
            	gr.setFont(new Font(null,Font.BOLD,12));
            	if (t.window.equals("MainChart")){
	                if (t.absolute){
	                	gr.drawString(t.text,t.posX,(int)t.posY);
	                }else{
		                double y=(scale(high)-scale(t.posY))*sf;
	                	gr.drawString(t.text,(int)((t.posX-startIndex)*cadlew+cadlew/2.0-1),(int)y);
	                }
            	}
            }

            //Draw mouse over vertical line
            gr.setColor(Color.BLACK);
        	gr.drawLine(mouseX,0,mouseX,getMaxHeight(cg));
            
            //Draw Box
            gr.setFont(new Font(null,Font.BOLD,11));
            // The info box is a 130x115 white rectangle at alpha 170 so that the candles show
            // through; the month adds 1 because Calendar months start at 0.
            Graphics2D g2d=(Graphics2D)gr;
			g2d.setColor(new Color(255,255,255,170));
			g2d.fillRect(5,5,130,115);
			g2d.setColor(Color.BLACK);
			gr.drawString(symbol,10,20);
            gr.drawString(new StringBuffer("As Of: ").append(hoveredDay.date.get(hoveredDay.date.YEAR)).append(" / ").
            		append(hoveredDay.date.get(hoveredDay.date.MONTH)+1).append(" / ").
            		append(hoveredDay.date.get(hoveredDay.date.DATE)).toString(),10,35);
            gr.drawString(new StringBuffer("Open: ").append(hoveredDay.open).toString(),10,50);
            gr.drawString(new StringBuffer("High: ").append(hoveredDay.high).toString(),10,65);
            gr.drawString(new StringBuffer("Low: ").append(hoveredDay.low).toString(),10,80);
            gr.drawString(new StringBuffer("Close:").append(hoveredDay.close).toString(),10,95);
            gr.drawString(new StringBuffer("Volume: ").append(convertVolume(hoveredDay.volume)).toString(),10,110);
        }
    }
    
    /**
     * Maps a Calendar month constant to a three-letter name; any other value gives an empty
     * string.
     */
    public String convertMonth(int month){
		if (month==Calendar.JANUARY) return "Jan";
		else if (month==Calendar.FEBRUARY) return "Feb";
		else if (month==Calendar.MARCH) return "Mar";
		else if (month==Calendar.APRIL) return "Apr";
		else if (month==Calendar.MAY) return "May";
		else if (month==Calendar.JUNE) return "Jun";
		else if (month==Calendar.JULY) return "Jul";
		else if (month==Calendar.AUGUST) return "Aug";
		else if (month==Calendar.SEPTEMBER) return "Sep";
		else if (month==Calendar.OCTOBER) return "Oct";
		else if (month==Calendar.NOVEMBER) return "Nov";
		else if (month==Calendar.DECEMBER) return "Dec";
		else return "";
    }
    
    /**
     * Keeps the first three characters of the scaled number, without a trailing dot, and appends
     * ".0" so indexOf always finds a match: 1,500,000 gives "1.5 M", 10,000,000 gives "10 M" and
     * 500,000 gives "500 K". Double.toString always yields at least three characters.
     */
    public String convertVolume(double volume){
    	String volstr="";
    	if (volume>=1000000){
    		volstr=Double.toString(volume/1000000);
    		volstr=volstr.substring(0,3).replaceAll("\\.$","")+".0";
    		volstr=volstr.substring(0,volstr.indexOf(".0"))+" M";
    	}else{
    		// Below a million the value is scaled to thousands in the same way: 250 gives 0.25,
    		// cut to 0.2, so "0.2 K"; 1,000 gives "1 K".
    		volstr=Double.toString(volume/1000);
    		volstr=volstr.substring(0,3).replaceAll("\\.$","")+".0";
    		volstr=volstr.substring(0,volstr.indexOf(".0"))+" K";
    	}
    	return volstr;
    }
    
    /**
     * Draws a vertical line at the centre of each visible bar that starts a new month, using the
     * same column width as the renderers; the line stops 20 px above the bottom to keep the
     * month-label strip clear.
     */
    public void drawDateLine(ChartGraphics cg){
        Graphics gr=cg.gr;

    	double cadlew=(getMaxWidth(cg)-35)/(double)(endIndex-startIndex);
        for (int i=0;i<endIndex-startIndex;i++){
    		TradeDay td=(TradeDay)data.get(startIndex+i);
    		double x=i*cadlew;
			if (td.date.get(td.date.MONTH)!=getDay(td,-1).date.get(td.date.MONTH)){
				gr.setColor(Color.lightGray);
				gr.drawLine((int)(x+cadlew/2.0-1),0,(int)(x+cadlew/2.0-1),getMaxHeight(cg)-20);
			}
    	}
    }

    /**
     * Draws the same month separators as drawDateLine, but over the full panel height, for panels
     * without month labels.
     */
    public void drawFullDateLine(ChartGraphics cg){
        Graphics gr=cg.gr;

    	double cadlew=(getMaxWidth(cg)-35)/(double)(endIndex-startIndex);
        for (int i=0;i<endIndex-startIndex;i++){
    		TradeDay td=(TradeDay)data.get(startIndex+i);
    		double x=i*cadlew;
			if (td.date.get(td.date.MONTH)!=getDay(td,-1).date.get(td.date.MONTH)){
				gr.setColor(Color.lightGray);
				gr.drawLine((int)(x+cadlew/2.0-1),0,(int)(x+cadlew/2.0-1),getMaxHeight(cg));
			}
    	}
    }

	/**
	 * Plots each colored study series whose window equals the given panel name against one
	 * vertical range taken from their visible values. A 20 px band at the top holds the value
	 * titles and 10 px is left at the bottom. The banner panel draws nothing.
	 */
	public void generalChart(String window, ChartGraphics cg){
		if (window.equals("BannerPanel")) return;
		
    	if (data==null || data.size()<3){
            cg.gr.setColor(Color.BLACK);
            cg.gr.drawString("No Data Available",getMaxWidth(cg)/2-20,getMaxHeight(cg)/2);
        }else{
            Graphics gr=cg.gr;
            
            //Determine high and low range of the series in this window
            java.util.Enumeration tass=TAHash.elements();
            // The ±1e9 start values are replaced by the first series value; if no series matches,
            // gHigh-gLow stays negative, spacing is negative and the grid loop draws nothing.
            double gHigh=-Math.pow(10,9);
            double gLow=Math.pow(10,9);
            while (tass.hasMoreElements()){
            	TASeries tas=(TASeries)tass.nextElement();
            	if (!tas.window.equals(window)) continue;
                if (tas.getColor()==null) continue;
                for (int i=startIndex;i<endIndex;i++){
                    Double y=(Double)tas.get(i);
                    if (y>gHigh) gHigh=y;
                    if (y<gLow) gLow=y;
                }
            }

        	//Calculate cadlew
            double cadlew=(getMaxWidth(cg)-35)/(double)(endIndex-startIndex);

            //Draw horizontal lines
            double spacing=(gHigh-gLow)/4.0;
            double sf=(getMaxHeight(cg)-30)/(gHigh-gLow);
            for (double N=gLow;N<=gHigh && spacing>0;N+=spacing){
            	gr.setColor(Color.lightGray);
                gr.drawLine(0,20+(int)((gHigh-N)*sf),getMaxWidth(cg)-35,20+(int)((gHigh-N)*sf));
    			gr.setColor(Color.BLACK);
    			gr.drawString(Double.toString(((int)(N*100))/100.00),getMaxWidth(cg)-35+3,20+(int)((gHigh-N)*sf)+5);
            }
            
        	//Draw dates
            drawFullDateLine(cg);
            
            //Draw Interested Series
            java.util.Enumeration keys=TAHash.keys();
            String titles="";
            double titlex=3+3;
            while (keys.hasMoreElements()){
            	String key=(String)keys.nextElement();
            	TASeries tas=(TASeries)TAHash.get(key);
                
            	double lastx=0;
                double lasty=0;
                if (tas.getColor()==null || !tas.window.equals(window)) continue;
                
                gr.setFont(new Font(null,Font.BOLD,11));
                Double hoveredVal=null;
                Graphics2D g2d=(Graphics2D)gr;
                // The hover value comes from the column containing mouseX, as in candleChart; with
                // no match, or mouseX at 0, the last visible value is used.
                for (int i=0;i<endIndex-startIndex;i++){
                    Double studyVal=(Double)tas.get(startIndex+i);
                    double x=i*cadlew;
                    double y=20+((gHigh-studyVal)*sf);
                    
                    if (i!=0){
                    	gr.setColor(tas.getColor());
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    	gr.drawLine((int)lastx,(int)lasty,(int)x,(int)y);
                    }
                    if (mouseX>=(int)x && mouseX<=(int)(x+Math.max(cadlew-1,2))) hoveredVal=studyVal;
                    lastx=x;
                    lasty=y;
                }

                //Hovered day
                if (hoveredVal==null || mouseX==0) hoveredVal=(Double)tas.get(endIndex-1);
                
                //Draw Value Title
    			g2d.setColor(tas.getColor());
    			// Titles run left to right at y=15, each in its series color and separated by a
    			// black comma; titlex advances by each string's measured width in the current 11
    			// pt bold font.
    			String line=tas.name+" = "+round(hoveredVal.doubleValue());
    			if (titles.equals("")){
    				titles+=line;
	    			g2d.drawString(line,(int)titlex,15);
	    			titlex+=gr.getFontMetrics().getStringBounds(line,gr).getWidth();
    			}else{
	    			g2d.setColor(Color.BLACK);
		    		g2d.drawString(", ",(int)titlex,15);
	    			titlex+=gr.getFontMetrics().getStringBounds(", ",gr).getWidth();
	    			g2d.setColor(tas.getColor());
	    			g2d.drawString(line,(int)titlex,15);
	    			titlex+=gr.getFontMetrics().getStringBounds(line,gr).getWidth();
	    			titles+=", "+line;
    			}
            }

            //Draw Texts
            for (int i=0;i<texts.size();i++){
                ChartText t=(ChartText)texts.get(i);
                gr.setColor(t.color);
            	gr.setFont(new Font(null,Font.BOLD,12));
            	if (t.window.equals(window)){
	                if (t.absolute){
	                	gr.drawString(t.text,t.posX,(int)t.posY);
	                }else{
		                double y=20+(gHigh-t.posY)*sf;
	                	gr.drawString(t.text,(int)((t.posX-startIndex)*cadlew+cadlew/2.0-1),(int)y);
	                }
            	}
            }

            //Draw mouse over vertical line
            gr.setColor(Color.BLACK);
        	gr.drawLine(mouseX,0,mouseX,getMaxHeight(cg));
        }
    }

    /**
     * Returns the bar posOffset positions away from day, found by its index. A negative result is
     * clamped to the first bar, but a position past the end is not clamped and makes Vector.get
     * throw.
     */
    public TradeDay getDay(TradeDay day,int posOffset){
    	int newPos=day.index+posOffset;
    	if (newPos<0) newPos=0;
    	return (TradeDay)data.get(newPos);
    }

    public int getMaxHeight(ChartGraphics cg){
    	return cg.height;
    }

    public int getMaxWidth(ChartGraphics cg){
    	return cg.width;
    }

    /**
     * Rounds to two decimals by taking the truncated hundredths and adding one when the
     * thousandths digit is 5 or more: 0.125 gives 12 + 1 = 13, so 0.13. For negative input the
     * remainder is negative, so the value is only truncated: -0.125 gives -0.12.
     */
    public double round(double num){
        Double d=new Double(num*100);
        int dInt=d.intValue();
        int rem=((int)(num*1000))%10;
        if (rem>=5) dInt+=1;
        d=new Double(dInt);
        return d.doubleValue()/100.0;
    }

    /**
     * Shows the most recent (100-interval)% of the bars: with 1000 bars, 75 sets startIndex to 750
     * and shows the last 250, and 0 shows all. The size is multiplied before dividing so the
     * integer division does not truncate early.
     */
    public void setInterval(int interval){
        startIndex=data.size()*interval/100;
        endIndex=data.size();
    }

    /**
     * Stores the hover x for the next render and returns true in every case.
     */
    public boolean setMousePos(int x){
        mouseX=x;
        return true;
    }

    /**
     * Draws one bar per visible day, scaled to the largest visible volume, so the tallest bar
     * spans from y=20 to the panel bottom. Colored series assigned to VolumeChart, except the raw
     * VOLUME series, share the same scale.
     */
    public void volumeChart(ChartGraphics cg){
    	if (data==null || data.size()<3){
            cg.gr.setColor(Color.BLACK);
            cg.gr.drawString("No Data Available",getMaxWidth(cg)/2-20,getMaxHeight(cg)/2);
        }else{
            Graphics gr=cg.gr;
            gr.setColor(Color.WHITE);

        	//Get boundaries
            double cadlew=(getMaxWidth(cg)-35)/(double)(endIndex-startIndex);
            double volume=((TradeDay)data.get(startIndex)).volume;
            for (int i=startIndex;i<endIndex;i++){
                TradeDay td=(TradeDay)data.get(i);
                if (td.volume>volume) volume=td.volume;
            }
            
            //Draw lines
            long htick=100000;
            if (volume<500000) htick=100000;
            else if (volume<2000000) htick=500000;
            else if (volume<5000000) htick=1000000;
            else if (volume<20000000) htick=5000000;
            else htick=(long)volume/4;
            double sf=(getMaxHeight(cg)-20)/volume;
            for (long i=0;i<(long)(volume);i+=htick){
            	gr.setColor(Color.lightGray);
                gr.drawLine(0,20+(int)((volume-i)*sf),getMaxWidth(cg)-35,20+(int)((volume-i)*sf));
            }
            
        	//Draw dates
            drawFullDateLine(cg);
            
            //Draw fill
            gr.setColor(Color.blue.darker().darker().darker());
            for (int i=0;i<endIndex-startIndex;i++){
                TradeDay td=(TradeDay)data.get(startIndex+i);
                double x=i*cadlew;
                double y=(volume-td.volume)*sf;
                // Each bar's top is 20+(peak-v)*sf and its height v*sf, so every bar ends at the
                // panel bottom; the width is cadlew-1, at least 1 px.
                gr.fillRect((int)x,20+(int)y,Math.max((int)cadlew-1,1),(int)(td.volume*sf));
            }
            
            //Draw Interested Series
            java.util.Enumeration keys=TAHash.keys();
            while (keys.hasMoreElements()){
            	String key=(String)keys.nextElement();
            	TASeries tas=(TASeries)TAHash.get(key);
            	double lastx=0;
                double lasty=0;
                if (tas.getColor()==null || key.equals("VOLUME") || !tas.window.equals("VolumeChart")) continue;

                for (int i=0;i<endIndex-startIndex;i++){
                    Double studyVal=(Double)tas.get(startIndex+i);
                    double x=i*cadlew;
                    double y=20+((volume-studyVal)*sf);
                    
                    if (i!=0){
                    	gr.setColor(tas.getColor());
                        Graphics2D g2d = (Graphics2D)gr;
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    	gr.drawLine((int)lastx,(int)lasty,(int)x,(int)y);
                    }
                    lastx=x;
                    lasty=y;
                }
            }

            //Draw Texts
            for (int i=0;i<texts.size();i++){
                ChartText t=(ChartText)texts.get(i);
                gr.setColor(t.color);
            	gr.setFont(new java.awt.Font(null,java.awt.Font.BOLD,12));
            	if (t.window.equals("VolumeChart")){
	                if (t.absolute){
	                	gr.drawString(t.text,t.posX,(int)t.posY);
	                }else{
		                double y=20+(volume-t.posY)*sf;
	                	gr.drawString(t.text,(int)((t.posX-startIndex)*cadlew+cadlew/2.0-1),(int)y);
	                }
            	}
            }

            //Draw vertical text
            for (long i=htick;i<(long)(volume);i+=htick){
            	gr.setColor(Color.blue.darker());
            	String text=convertVolume(i);
            	gr.drawString(text,getMaxWidth(cg)-10-text.length()*5,20+(int)((volume-i)*sf));
            }
            
            //Draw mouse over vertical line
            gr.setColor(Color.BLACK);
        	gr.drawLine(mouseX,0,mouseX,getMaxHeight(cg));
        }
    }
}
