/*
 * Gives stock-scan plug-ins a common base: subclasses supply lines, buy and sell signals,
 * configuration and copying, while the base turns the TradeDay vector passed to setData into
 * cached open, high, low, close and volume TASeries and builds indicators from them. Indicators
 * are composed from small element-wise helpers (add, subtract, multiply, divide, abs, sqrt,
 * constant) and windowed ones (sum, SMA, EMA, Wilder-style smoothing, rolling min and max, delay).
 * Candlestick tests read single TradeDay objects and their predecessors through last(), gate on an
 * RSI trend that is computed once and stored in each day's TAHash, and compare a pattern score
 * against a caller threshold. setData must run before any series or pattern method, since they all
 * read data.
 */
package com.evrelia.stock.plugins;

import com.evrelia.stock.plugins.ta.TASeries;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.Stock;
import com.evrelia.stock.util.TradeDay;

import java.util.Vector;

import javax.swing.JPanel;

public abstract class ScanPlugIn{
	/**
	 * Ordered TradeDay objects; every index-based helper and each constant series takes its length
	 * from this vector.
	 */
	public Vector data;
	/**
	 * Output collections for subclasses; setData replaces all four with new empty vectors.
	 */
	protected Vector lines;
	protected Vector buys;
	protected Vector sells;
	protected Vector texts;

	/**
	 * Width of the RSI band for the trend tests: isDownTrend needs RSI at most riskIndex and
	 * isUpTrend at least 100 minus it, so 30 gives the bands 0-30 and 70-100; at 0 only an RSI of
	 * exactly 0 or 100 counts.
	 */
	public int riskIndex=0;
	
	public Application app;
	
	protected FavoriteManager fmanager;
	public String confName="";
	public String confDesc="";
	
	/**
	 * Catalogue of configurable operators: each row holds a display name, four parameter slots
	 * with defaults, a category, a seventh column that is "0" in every row, and a short code; Math
	 * and Diverge rows take var_A and var_B as operand placeholders instead of numbers.
	 */
	public static String[][] TAArray=
		{ 	{"ATR", "14", "N/A", "N/A", "N/A", "Indicators","0", "ATR"},
			{"ADX", "14", "9", "N/A", "N/A", "Indicators","0", "ADX"},
			{"Bollinger Band", "20", "2", "N/A", "", "Indicators","0", "BB"},
			{"EMA", "12", "N/A","N/A", "", "Indicators","0", "EMA"},
			{"MACD", "12","26" ,"9", "", "Indicators","0", "MACD"},
			{"OBV", "50","N/A" ,"N/A", "N/A", "Indicators","0", "OBV"},
			{"Parabolic Sar", "0.02","0.2" ,"N/A", "N/A", "Indicators","0", "PSAR"},
			{"RSI", "14", "N/A", "N/A", "", "Indicators","0", "RSI"},
			{"SMA", "10", "N/A", "N/A", "", "Indicators","0", "SMA"},
			{"Stochastic", "14", "3","3", "N/A", "Indicators","0", "STO"},
			{"Trix", "30","N/A","N/A", "", "Indicators","0", "TRIX"},
			{"Williams % R", "14","N/A",  "N/A", "", "Indicators","0", "W%R"},
			{"Constant", "0", "N/A","N/A", "N/A", "Math","0", "CONST"},
			{"Add", "var_A", "var_B","N/A", "N/A", "Math","0", "ADD"},
			{"Subtract", "var_A", "var_B","N/A", "N/A", "Math","0", "SUB"},
			{"Multiply", "var_A", "var_B","N/A", "N/A", "Math","0", "MUL"},
			{"Divide", "var_A", "var_B","N/A", "N/A", "Math","0", "DIV"},
			{"Max", "14","N/A" ,"N/A", "", "Math","0", "MAX"},
			{"Min", "14","N/A" , "N/A", "", "Math","0", "MIN"},
			{ "Diverge", "var_A", "var_B", "5","N/A", "ASPS Operators","0", "DVG"},
			{ "Volatility", "20", "N/A", "N/A", "", "ASPS Operators","0", "VTL"},
			{ "Look Back", "1", "N/A", "N/A", "", "Timing","0", "LOOKB"}
		};
	
	/**
	 * Last interval passed to setupRSISeries; -1 until that method runs.
	 */
	public int rsiInterval = -1;
	
	/**
	 * Running total and count fed by addRatio.
	 */
	public double totRatio=0;
	public double cntRatio=0;
	
	/**
	 * Lazily built price series; each getter rebuilds its series when it is null or its length no
	 * longer matches data.
	 */
	public TASeries closeSeries=null;
	public TASeries openSeries=null;
	public TASeries highSeries=null;
	public TASeries lowSeries=null;
	public TASeries volumeSeries=null;
	
	public abstract Vector generateLines();
	public abstract Vector buySignals();
	public abstract Vector sellSignals();
	public abstract ScanPlugIn copy();
	public abstract String getDescription();
	public abstract void config(JPanel JP);
	public abstract void updateConfig();
	public abstract void setScanInteval(int interval);
	
	public abstract String toString();
	
	/**
	 * Ratios above 800 are dropped before they reach the total, so such a value adds to neither
	 * the total nor the count.
	 */
	public void addRatio(double ratio){
		if(ratio>800) return;
		this.totRatio+=ratio;
		this.cntRatio++;
	}
	
	//return if the condition of the working plugIn is match
	public boolean satisfy(){
		return false;
	}
	
	public void setApp(Application app){
		this.app=app;
	}
	
	public void setTA(Stock stock){
		
	}
	
	/**
	 * Everything below reads this.data, so call this before generating series or testing patterns;
	 * the output vectors are replaced rather than cleared, so vectors handed out earlier keep
	 * their old contents.
	 */
	public void setData(Vector data){
		this.lines=new Vector();
		this.buys=new Vector();
		this.sells=new Vector();
		this.texts=new Vector();
		this.data=data;
		
		// cached price series belong to the previous data
		openSeries=null;
		closeSeries=null;
		highSeries=null;
		lowSeries=null;
		volumeSeries=null;
	}
	
	public Vector getTexts() {
		return this.texts;
	}
	
	public void loadFavoriteConfig(FavoriteConfig fconfig) {
	}
	
	public void assignValues(Stock stock,  Vector v) {
		
	}
	
	public TASeries getCloseSeries(){
		// The length check catches days appended to the same vector after the series was built; a
		// replaced vector of equal length is covered only because setData nulls the cache.
		if(closeSeries!=null && closeSeries.size()==data.size()) return closeSeries;
		
		// Close, open, high and low go to the MainChart window and volume to VolumeChart; each
		// element is that day's value as a Double, index for index with data.
		closeSeries=new TASeries("MainChart");
		closeSeries.setName("CLOSE");
		for(int i=0;i<data.size();i++){
			TradeDay day=(TradeDay)data.get(i);
			closeSeries.add(new Double(day.close));
		}
		return closeSeries;
	}
	
	public TASeries getOpenSeries(){
		if(openSeries!=null && openSeries.size()==data.size()) return openSeries;
		
		openSeries=new TASeries("MainChart");
		openSeries.setName("OPEN");
		for(int i=0;i<data.size();i++){
			TradeDay day=(TradeDay)data.get(i);
			openSeries.add(new Double(day.open));
		}
		return openSeries;
	}
	
	public TASeries getHighSeries(){
		if(highSeries!=null && highSeries.size()==data.size()) return highSeries;
		
		highSeries=new TASeries("MainChart");
		highSeries.setName("HIGH");
		for(int i=0;i<data.size();i++){
			TradeDay day=(TradeDay)data.get(i);
			highSeries.add(new Double(day.high));
		}
		return highSeries;
	}
	
	public TASeries getLowSeries(){
		if(lowSeries!=null && lowSeries.size()==data.size()) return lowSeries;
		
		lowSeries=new TASeries("MainChart");
		lowSeries.setName("LOW");
		for(int i=0;i<data.size();i++){
			TradeDay day=(TradeDay)data.get(i);
			lowSeries.add(new Double(day.low));
		}
		return lowSeries;
	}
	
	public TASeries getVolumeSeries(){
		if(volumeSeries!=null && volumeSeries.size()==data.size()) return volumeSeries;
		
		volumeSeries=new TASeries("VolumeChart");
		volumeSeries.setName("VOLUME");
		for(int i=0;i<data.size();i++){
			TradeDay day=(TradeDay)data.get(i);
			volumeSeries.add(new Double(day.volume));
		}
		return volumeSeries;
	}
	
	public boolean isUpTrend(TradeDay day,int ind){
		// RSI values are cached per day under "RSI_"+ind; on a miss the full RSI series of the
		// closes is computed and written into every day, so later calls for other days hit the
		// cache.
		Double v=(Double)day.TAHash.get("RSI_"+ind);
		 
		if(v==null){
			storeInDays("RSI_"+ind,setupRSISeries(this.getCloseSeries(),ind));
			v=(Double)day.TAHash.get("RSI_"+ind);
		}
		// Still missing when the day lies beyond the RSI series, e.g. when data holds no more than
		// ind days and setupRSISeries returns an empty series.
		if(v==null) return false;
		
		// Up trend means RSI >= 100-riskIndex; with riskIndex 25 an RSI of 80 passes and 74 fails.
		if(v<100-riskIndex) return false;
		else return true;
	}
	
	public boolean isDownTrend(TradeDay day,int ind){
		Double v=(Double)day.TAHash.get("RSI_"+ind);
		if(v==null){
			storeInDays("RSI_"+ind,setupRSISeries(this.getCloseSeries(),ind));
			v=(Double)day.TAHash.get("RSI_"+ind);
		}
		if(v==null) return false;
		
		// Down trend means RSI <= riskIndex.
		if(v>this.riskIndex) return false;
		else return true;
	}
	
	
	/**
	 * Hammer: down trend, upper shadow under 10% of the range, a non-empty body, a lower shadow
	 * longer than the body and a low not above any of the five preceding lows. Score is lower
	 * shadow over body times 15, doubled when the body gaps below the previous body; open 10,
	 * close 10.2, low 9.4, high 10.22 gives 0.6/0.2*15 = 45, which passes a threshold of 40.
	 */
	public boolean isHammer(TradeDay day,int ind,int score){
		
		if (
			(isDownTrend(day, ind)) &&
			((day.high-Math.max(day.open,day.close))/(day.high-day.low))<0.1 && day.open!=day.close &&
			(Math.min(day.open, day.close)-day.low)>Math.abs(day.open-day.close) &&
			(isLastBottom(day,5))
		   ) {
			double d=(Math.min(day.open, day.close)-day.low)/Math.abs(day.open-day.close)*15 ;
			if(isGapDown(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
	}
	
	/**
	 * Inverted hammer mirrors the hammer shape: lower shadow under 10% of the range and an upper
	 * shadow longer than the body at a five-day low in a down trend, scored as upper shadow over
	 * body times 12 and doubled on a gap down; an upper shadow of 0.5 on a body of 0.25 scores 24.
	 */
	public boolean isInvertedHammer(TradeDay day,int ind,int score){
		
		if (
			(isDownTrend(day, ind)) &&
			((Math.min(day.open,day.close)-day.low)/(day.high-day.low))<0.1 && day.open!=day.close &&
			(day.high-Math.max(day.open, day.close))>Math.abs(day.open-day.close) &&
			(isLastBottom(day, 5))
		   ) {
			double d=(day.high-Math.max(day.open,day.close))/Math.abs(day.open-day.close)*12 ;
			if(isGapDown(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
	}
	
	/**
	 * Shooting star uses the inverted-hammer shape but needs an up trend and a high not below the
	 * five preceding highs; a gap up of the body doubles the score.
	 */
	public boolean isShootingStar(TradeDay day,int ind,int score){
		
		if (
			(isUpTrend(day, ind)) &&
			((Math.min(day.open,day.close)-day.low)/(day.high-day.low))<0.1 && day.open!=day.close &&
			(day.high-Math.max(day.open, day.close))>Math.abs(day.open-day.close) &&
			(isLastTop(day, 5))
		) {
			double d=(day.high-Math.max(day.open,day.close))/Math.abs(day.open-day.close)*12 ;
			if(isGapUp(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
	}
	
	/**
	 * Hanging man uses the hammer shape and factor 15, but at a five-day high in an up trend,
	 * doubled on a gap up.
	 */
	public boolean isHangingMan(TradeDay day,int ind,int score){
		
		if (
			(isUpTrend(day, ind)) &&
			((day.high-Math.max(day.open,day.close))/(day.high-day.low))<0.1 && day.open!=day.close &&
			(Math.min(day.open, day.close)-day.low)>Math.abs(day.open-day.close) &&
			(isLastTop(day,5))
		   ) {
			double d=(Math.min(day.open, day.close)-day.low)/Math.abs(day.open-day.close)*15 ;
			if(isGapUp(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
	}
	
	/**
	 * Bullish engulfing: in a down trend the day's body reaches beyond both ends of the previous
	 * body. Score is the body ratio times the body as a fraction of the close times 350; previous
	 * 10.2 to 10.0 and today 9.9 to 10.4 give 2.5*0.048*350, about 42. Engulfing the previous high
	 * and low as well doubles it.
	 */
	public boolean isBullishEngulfing(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if (
			(isDownTrend(day, ind))
			&& day.close> Math.max(ld.open,ld.close) && day.open< Math.min(ld.open,ld.close) 
			) {
			
			double d= (day.close-day.open)/Math.abs(ld.open-ld.close)*(day.close-day.open)/day.close*350;
			if(day.close> ld.high && day.open< ld.low) d*=2;
			
			if(d>=score) return true;
		}
		
		return false;

	}
	
	
	/**
	 * Bearish mirror: in an up trend the day opens above and closes below the whole previous body,
	 * scored the same way with open minus close as the body.
	 */
	public boolean isBearishEngulfing(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if (
			(isUpTrend(day, ind))
			&& day.open> Math.max(ld.open,ld.close) && day.close< Math.min(ld.open,ld.close) 
			) {
			
			double d= (day.open-day.close)/Math.abs(ld.open-ld.close)*(day.open-day.close)/day.close*350;
			if(day.open> ld.high && day.close< ld.low) d*=2;
			
			if(d>=score) return true;
		}
		
		return false;

	}
	
	/**
	 * Bullish harami: an up day whose body lies strictly inside a previous down body, with the
	 * previous day at a five-day low. mn is the midpoint of today's body; the score multiplies
	 * today's fractional gain by how far mn sits above the previous close relative to its distance
	 * below the previous open. Previous 11 to 9 and today 9.5 to 10.1 give 0.0632*(0.8/1.2)*5000,
	 * about 211.
	 */
	public boolean isBullishHarami(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if(isDownTrend(day,ind)
				&& day.close>day.open
				 && ld.open>day.close && ld.close<day.open 
				 && isLastBottom(day.last(), 5)
				  ){
			double mn=(day.open+day.close)/2;
			
			double d = ((day.close-day.open)/day.open)*(mn-ld.close)/(ld.open-mn)*5000;
			if(d>=score) return true;
			
		}
		
		return false;
	}
	
	/**
	 * Bearish harami mirrors it: a down day inside a previous up body, with the previous day at a
	 * five-day high.
	 */
	public boolean isBearishHarami(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if(isUpTrend(day,ind)
				&& day.close<day.open
				 && ld.open<day.close && ld.close>day.open
				   && isLastTop(day.last(), 5)
				 ){
			double mn=(day.open+day.close)/2;
			
			double d = ((day.open-day.close)/day.open)*(ld.close-mn)/(mn-ld.open)*5000;
			if(d>=score) return true;
			
		}
		
		return false;
	}
	
	/**
	 * Morning star over three days: ld2 is a down day, ld has a lower low and lower high than both
	 * neighbours, a smaller body than either and a five-day low, and today closes up. The score
	 * multiplies the ratio of each outer body to the middle body, times 1.5, then doubles once for
	 * ld gapping down and once for today gapping up; bodies 1.0, 0.2 and 0.8 give 5*4*1.5 = 30, or
	 * 120 with both gaps.
	 */
	public boolean isMorningStar(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		TradeDay ld2=ld.last();
		
		if(isDownTrend(day, ind) &&
				
			ld2.close<ld2.open && day.close>day.open  &&
			isLastBottom(ld, 5) && ld.low<ld2.low && ld.low<day.low &&
			ld.high<ld2.high && ld.high<day.high && 
			
			Math.abs(ld2.close-ld2.open)>Math.abs(ld.close-ld.open) &&
			Math.abs(day.close-day.open)>Math.abs(ld.close-ld.open)
		
			)
		{
			double d= Math.abs(ld2.close-ld2.open)/Math.abs(ld.close-ld.open)*(day.close-day.open)/Math.abs(ld.close-ld.open)*1.5;
			if(isGapDown(ld)) d*=2;
			if(isGapUp(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
		
		
	}
	
	/**
	 * Evening star mirrors it with ld2 up, ld above both neighbours at a five-day high, and today
	 * down; gaps in the opposite directions double the score.
	 */
	public boolean isEveningStar(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		TradeDay ld2=ld.last();
		
		if(isUpTrend(day, ind) &&
				
			ld2.close>ld2.open && day.close<day.open  &&
			isLastTop(ld, 5) && ld.high>ld2.high && ld.high>day.high &&
			ld.low>ld2.low && ld.low>day.low && 
			
			Math.abs(ld2.close-ld2.open)>Math.abs(ld.close-ld.open) &&
			Math.abs(day.close-day.open)>Math.abs(ld.close-ld.open)
		
			)
		{
			double d= Math.abs(ld2.close-ld2.open)/Math.abs(ld.close-ld.open)*Math.abs(day.close-day.open)/Math.abs(ld.close-ld.open)*1.5;
			if(isGapUp(ld)) d*=2;
			if(isGapDown(day)) d*=2;
			if(d>=score) return true;
		}
		
		return false;
		
		
	}
	
	/**
	 * Bullish kicker: outside an up trend, a down day followed by an up day that opens at or above
	 * the previous open, the two bodies within a factor of 1.5 of each other. Score is the product
	 * of the two bodies in percent times 40; 10 to 9.5 then 10 to 10.5 gives 5*5*40 = 1000.
	 */
	public boolean isBullishKicker(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		if(!isUpTrend(day, ind) && ld.close<ld.open && day.close>day.open 
				&&  day.open>=ld.open && (ld.open-ld.close)<(day.close-day.open)*1.5 &&
				(ld.open-ld.close)*1.5>(day.close-day.open) 
				){
			
			double n=((ld.open-ld.close)/ld.open)*100;
			double n2=((day.close-day.open)/day.open)*100;
			double d=n*n2*40;
			
			if(d>=score) return true;
					
		}
		
		return false;
		
	}
	
	/**
	 * Bearish kicker mirrors it outside a down trend, with today opening at or below the previous
	 * open.
	 */
	public boolean isBearishKicker(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		if(!isDownTrend(day, ind) && ld.close>ld.open && day.close<day.open 
				&&  day.open<=ld.open && (ld.close-ld.open)<(day.open-day.close)*1.5 &&
				(ld.close-ld.open)*1.5>(day.open-day.close) 
				){
			
			double n=((ld.close-ld.open)/ld.open)*100;
			double n2=((day.open-day.close)/day.open)*100;
			double d=n*n2*40;
			
			if(d>=score) return true;
					
		}
		
		return false;
		
	}
	
	/**
	 * Piercing: after a down day, today opens below its close and closes above its midpoint but
	 * below its open, at a five-day low. n is the previous body in percent; n2 grows as the close
	 * climbs toward the previous open and as the open sits closer to the previous close. Previous
	 * 10 to 9, today 8.8 to 9.7: n = 10, n2 = (0.7/0.3)*(1/0.2), about 11.7, score about 146.
	 */
	public boolean isPiercing(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if(isDownTrend(day, ind) && ld.close<ld.open && day.open<ld.close && day.close<ld.open && day.close>(ld.open+ld.close)/2
				&& isLastBottom(day, 5)
				){
			
			double n=((ld.open-ld.close)/ld.open)*100;
			double n2=((day.close-ld.close)/(ld.open-day.close)*(ld.open-ld.close)/(ld.close-day.open));
			
			double d=n*n2*1.25;
			
			if(d>=score) return true;
					
		}
		
		return false;
	}
	
	
	/**
	 * Dark cloud mirrors piercing: after an up day, today opens above its close and closes below
	 * its midpoint but above its open, at a five-day high.
	 */
	public boolean isDarkCloud(TradeDay day,int ind,int score){
		TradeDay ld=day.last();
		
		if(isUpTrend(day, ind) && ld.close>ld.open && day.open>ld.close && day.close>ld.open && day.close<(ld.open+ld.close)/2
				&& isLastTop(day, 5)
				){
			
			double n=((ld.close-ld.open)/ld.open)*100;
			double n2=(ld.close-day.close)/(day.close-ld.open)*(ld.close-ld.open)/(day.open-ld.close);
			
			double d=n*n2*1.25;
			
			if(d>=score) return true;
					
		}
		
		return false;
	}
	
	/**
	 * Bullish doji: body under 10% of the range at a five-day low in a down trend. Score is the
	 * range as a fraction of the low, times the close's distance from the low over its distance
	 * from the high, times 450; low 10, high 10.5, close 10.3 gives 0.05*1.5*450 = 33.75.
	 */
	public boolean isBullishDoji(TradeDay day,int ind,int score){
		if(isDownTrend(day, ind) &&
				Math.abs(day.open-day.close)/(day.high-day.low)<0.1 && 
				isLastBottom(day, 5)){
			
			double d=(day.high-day.low)/day.low*(day.close-day.low)/(day.high-day.close)*450;
			
			if(d>=score) return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Bearish doji inverts the close ratio, so a close near the low scores higher.
	 */
	public boolean isBearishDoji(TradeDay day,int ind,int score){
		if(isUpTrend(day, ind) &&
				Math.abs(day.open-day.close)/(day.high-day.low)<0.1 && 
				isLastTop(day, 5)){
			
			double d=(day.high-day.low)/day.low*(day.high-day.close)/(day.close-day.low)*450;
			
			if(d>=score) return true;
			
		}
		
		return false;
		
	}
	
	

	/**
	 * Gaps compare bodies only: the whole body must sit below (or, for isGapUp, above) the
	 * previous day's body, so overlapping shadows do not matter.
	 */
	public boolean isGapDown(TradeDay day){
		if(Math.max(day.open,day.close)<Math.min(day.last().open,day.last().close)) return true;
		
		return false;
	}
	
	public boolean isGapUp(TradeDay day){
		if(Math.min(day.open,day.close)>Math.max(day.last().open,day.last().close)) return true;
		
		return false;
	}
	
	/**
	 * True when none of the num earlier days has a strictly lower low; equal lows still count as a
	 * bottom.
	 */
	public boolean isLastBottom(TradeDay day,int num){
		for(int i=1;i<=num;i++){
			if(day.last(i).low<day.low) return false;
		}

		
		return true;
	}
	
	/**
	 * True when none of the num earlier days has a strictly higher high.
	 */
	public boolean isLastTop(TradeDay day,int num){
		for(int i=1;i<=num;i++){
			if(day.last(i).high>day.high) return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns the data index of the smallest getVal(field) among indices max(day-len,1) up to but
	 * not including min(day, data.size()). Index 0 is never examined, values of 1000 or more never
	 * win, the first of equal minima is kept, and 0 comes back when nothing qualifies, e.g. for
	 * day 1 or less.
	 */
	public int lowestBar(int day,int field,int len){
		double val=1000;
		int col=0;
		int min=Math.max(day-len,1);
		int max=day>data.size()?data.size():day;
		for(int o=min;o<max && o>0;o++){
			TradeDay d=(TradeDay)data.get(o);
			if(d.getVal(field)<val){ val=d.getVal(field); col=o;}
		}
		
		return col;
		
	}
	
	/**
	 * Same window as lowestBar; only values above 0 can win and the first of equal maxima is kept
	 * because the test is strict.
	 */
	public int highestBar(int day, int field,int len){
		double val=0;
		int col=0;
		int min=Math.max(day-len,1);
		int max=day>data.size()?data.size():day;
		for(int o=min;o<max && o>0;o++){
			TradeDay d=(TradeDay)data.get(o);
			if(d.getVal(field)>val){ val=d.getVal(field); col=o;}
		}
		
		return col;
	}
	
	/**
	 * Returns %K, its EMA over dK_Period and that EMA smoothed again over dD_Period, in that
	 * order.
	 */
	public TASeries[] setupStoch(int kPeriod,int dK_Period,int dD_Period){
		TASeries[] result = new TASeries[3];
		TASeries kSeries = this.setupStochKSeries(kPeriod);
		TASeries dSeries = this.setupExpMovingAvgSeries(kSeries,dK_Period);
		TASeries dSlowSeries = this.setupExpMovingAvgSeries(dSeries,dD_Period);
		kSeries.setWindow("Stochchastic");
		dSeries.setWindow("Stochchastic");
		dSlowSeries.setWindow("Stochchastic");
		kSeries.setName("%K("+kPeriod+")");
		dSeries.setName("Fast %D("+dK_Period+")");
		dSlowSeries.setName("Slow %D("+dD_Period+")");
		result[0] = kSeries;
		result[1] = dSeries;
		result[2] = dSlowSeries;
		
		return result;
	}
	
	/**
	 * %K = 100*(close - lowest low)/(highest high - lowest low) over period; a close of 12 in a
	 * range 10 to 15 gives 40, and a range below 0.00001 repeats the previous value through
	 * divideSeries.
	 */
	public TASeries setupStochKSeries(int period){
		TASeries minCSeries = this.setupMinSeries(this.getLowSeries(),period);
		TASeries maxCSeries = this.setupMaxSeries(this.getHighSeries(),period);
		TASeries fastKSeries =this.multiplySeries(this.setupConstantSeries(100),
												  this.divideSeries(this.subtractSeries(this.getCloseSeries(), minCSeries),
														  		    this.subtractSeries(maxCSeries, minCSeries)));
		
		fastKSeries.setWindow("Stochastic");
		fastKSeries.setName("Stoch %K ("+period+")");
		return fastKSeries;
	}
	
	
	//Start William Percent R definition
	public TASeries setupWilliamsRSeries(TASeries series,int period){
		
		// Highs and lows both come from the one input series, so the result is
		// -100*(max-x)/(max-min), 0 at the window high and -100 at the low.
		TASeries Hmax = this.setupMaxSeries(series, period );
		TASeries Lmin = this.setupMinSeries(series, period);
		TASeries PercentR=this.divideSeries(this.subtractSeries(Hmax,series),
											this.subtractSeries(Hmax, Lmin));
		
		TASeries result = this.multiplySeries(this.setupConstantSeries(-100), PercentR);
		result.setName("William %R("+series.name+", "+period+")");
		result.setWindow("William %R("+series.window+")");
		return result;
	}
	
	
	//start TRIX definition
	public TASeries setupTrixSeries(TASeries series,int period){
		// Triple EMA; its percent change from the previous element is the TRIX, and element 0 is
		// compared with itself through the one-step delay, giving 0.
		TASeries tripleEMA = this.setupExpMovingAvgSeries(this.setupExpMovingAvgSeries(
										  				  this.setupExpMovingAvgSeries(series, period), period),period);
		TASeries delayTES = this.setupDelaySeries(tripleEMA, 1);
		TASeries trix = this.multiplySeries(this.divideSeries(this.subtractSeries(tripleEMA, delayTES),
														      delayTES), 
											this.setupConstantSeries(100));
		trix.setName("Trix ("+series.name+", "+period+")");
		trix.setWindow("Trix ("+series.window+")");
		
		return trix;
	}

	/**
	 * ATR is the true range smoothed by wSum, whose step (prev*(period-1)+x)/period is the Wilder
	 * average.
	 */
	public TASeries setupATRSeries(int period) {
		TASeries trueRangeSeries = this.setupTrueRangeSeries();
		TASeries atr=this.wSum(trueRangeSeries, period);
		atr.setName("ATR("+period+")");
		atr.setWindow("ATR");
		
		return atr;
	}

	public TASeries setupAdxSeries(int interval, int period) {
		// ADX smooths DX (built with interval) by a second wSum over period, so the two parameters
		// act separately.
		TASeries result = this.wSum(this.setupDXSeries(interval), period);
		result.setWindow("ADX");
		result.setName("ADX("+interval+", "+period+")");
		
		return result;
	}
	
	/**
	 * Returns upper, middle and lower bands. The middle is the SMA; sig is D times the root of the
	 * squared gaps between target and middle summed over period and divided by period.
	 * setupSumSeries gives partial sums at the start while the divisor stays period, so the first
	 * period-1 bands are narrower than a full window would give.
	 */
	public TASeries[] setupBollingerBandSeries(TASeries target,int period,double D){
		TASeries[] BBSeries=new TASeries[3];
		TASeries middle_Band=setupMovingAverageSeries(target,period);
		TASeries deviation=subtractSeries(target,middle_Band);
		TASeries sumSquares=setupSumSeries(multiplySeries(deviation,deviation),period);
		TASeries sig= multiplySeries(sqrtSeries(divideSeries(sumSquares,setupConstantSeries(period))),setupConstantSeries(D));
		TASeries upper_Band = addSeries(middle_Band,sig);
		TASeries lower_Band = subtractSeries(middle_Band,sig);
		
		upper_Band.setWindow(target.window);
		lower_Band.setWindow(target.window);
		
		upper_Band.setName("Upper BBand ("+period+", "+D+")");
		lower_Band.setName("Lower BBand ("+period+", "+D+")");
		
		BBSeries[0]=upper_Band;
		BBSeries[1]=middle_Band;
		BBSeries[2]=lower_Band;
		return BBSeries;
	}

	/**
	 * Shifts the target right by period, repeating its first value in the gap: period 2 turns
	 * [a,b,c,d] into [a,a,a,b]. With fewer than period values the result is still period long.
	 */
	public TASeries setupLookBackSeries(TASeries target,int period ){
		TASeries result = new TASeries(target.window);
		result.setName(target.name+"."+period);
		for(int i=0;i<period;i++){
			result.add(target.get(0));
		}
		
		for(int i=period;i<target.size();i++){
			result.add(target.get(i-period));
		}
		
		return result;
	}
	
	
	
	/**
	 * Rolling sum over period: the first period entries are running sums of a partial window,
	 * later ones slide by dropping the oldest value; period 3 over [1,2,3,4] gives [1,3,6,9]. The
	 * warm-up reads period values without a size check, so target must hold at least that many.
	 */
	public TASeries setupSumSeries(TASeries target,int period){
		TASeries result= new TASeries("SUM");
		double sum=0.0;
		
		for(int i=0;i<period;i++){
			sum+=(double)target.get(i);
			result.add(new Double(sum));
		}
		
		//Regular Phase
		for(int i=period;i<target.size();i++){
			sum=sum-(double)target.get(i-period)+(double)target.get(i);
			result.add(new Double(sum));
		}
		
		return result;
	}
	
	/**
	 * Same shifting as setupLookBackSeries with its own window and name; the pad makes delay[0]
	 * equal target[0], which gives Trix its zero start.
	 */
	public TASeries setupDelaySeries(TASeries target,int period){
		TASeries result= new TASeries("Delay ("+target.window+")");
		result.setName("Delay ("+target.name+")");
		
		for(int i=0;i<period;i++){
			result.add(target.get(0));
		}
		
		for(int i=period;i<target.size();i++){
			result.add(target.get(i-period));
		}
		
		return result;
	}

	/* Start EMA definition */
	public TASeries setupExpMovingAvgSeries(TASeries target,int period){
		TASeries result=new TASeries(target.window);
		result.setName("EMV("+target.name+", "+period+")");
		
		// alpha = 2/(period+1): period 12 gives about 0.154, so each step moves 15.4% of the way
		// from the previous EMA toward the new value.
		double alpha=2.0/(period+1);
		
		for(int i=0;i<target.size();i++){
			// Seeded with the first raw value rather than an average, so early values lean heavily
			// on it.
			if(i==0){
				result.add(target.get(i));
			}else{
				double lastEMA=(double)result.get(i-1);
				result.add(new Double(lastEMA+alpha*((double)target.get(i)-lastEMA)));
			}
		}
		
		return result;
	}
	/* End EMA definition */
	
	public TASeries[] setupDISeries(int interval){
		// +DI and -DI: 100 times the smoothed directional movement over the smoothed true range,
		// both smoothed by wSum with interval; returned as plus then minus.
		TASeries[] dmi=new TASeries[2];
		TASeries tr=setupTrueRangeSeries();
		TASeries c100=setupConstantSeries(100);
		TASeries dmiSeries[]=setupDMISeries();
		
		//calculate +DMI and -DMI
		TASeries DMPlus	=
			divideSeries(
					multiplySeries(c100, wSum(dmiSeries[0], interval)),
					wSum(tr, interval)
			);
		TASeries DMMinus=
			divideSeries(
					multiplySeries(c100, wSum(dmiSeries[1], interval)),
					wSum(tr, interval)
			);
		
		DMPlus.setWindow("ADX");
		DMMinus.setWindow("ADX");
		DMPlus.setName("+DMI("+interval+")");
		DMMinus.setName("-DMI("+interval+")");
		dmi[0]=DMPlus;
		dmi[1]=DMMinus;
		
		return dmi;
	}
	
	/**
	 * Raw directional movement per day from calcDMI, index for index with data; element 0 holds
	 * plus, element 1 minus.
	 */
	public TASeries[] setupDMISeries(){
		TASeries[] dmi=new TASeries[2];
		TASeries DMPlus	=new TASeries("DMI");
		TASeries DMMinus=new TASeries("DMI");
		
		for(int i=0;i<this.data.size();i++){
			Double[] d=
				calcDMI((TradeDay)this.data.get(i));

			DMPlus.add(d[0]);
			DMMinus.add(d[1]);
		}
		
		dmi[0]=DMPlus;
		dmi[1]=DMMinus;
		
		return dmi;
	}

	
	
	public TASeries setupTrueRangeSeries(){
		TASeries result = new TASeries("ADX");
		result.setName("TrueRange");
		
		for(int i=0;i<this.data.size();i++){
			TradeDay d=(TradeDay)this.data.get(i);
			
			// True range: the largest of high-low and the distances from the previous close to
			// today's high and low; high 11, low 10 and previous close 12 give 2.
			double TR=Math.max(Math.abs(d.high-d.low),
						  Math.max(Math.abs(d.high-d.last().close),
						  Math.abs(d.last().close-d.low)));
			
			result.add(new Double(TR));
		}
		
		return result;
	}
	
	public TASeries setupDXSeries(int ind){
		TASeries[] DISeries=setupDISeries(ind);
		// DX = 100*|+DI - -DI|/(+DI + -DI); when the sum is near zero the divide step repeats the
		// previous DX.
		TASeries DX=multiplySeries(
				divideSeries(
						absSeries(subtractSeries(DISeries[0], DISeries[1])),
						addSeries(DISeries[0], DISeries[1])
				),
				setupConstantSeries(100)
		);
		
		return DX;
	}

	/**
	 * Rolling least-squares fit of the target against its index over sampleSize points. The Mix
	 * sums are the centred sums Sxy, Syy and Sxx; slope = Sxy/Sxx and the residual variance is
	 * (Syy - slope^2*Sxx)/(N-2). Result 0 is the residual standard deviation as a percentage of
	 * the current value, result 1 the slope as a percentage of the window minimum.
	 */
	public TASeries[] setupLinearRegressionVarianceSeries(TASeries target,
			int sampleSize) {
		TASeries[] result = new TASeries[2];
		TASeries X = new TASeries("X");
		TASeries N = setupConstantSeries(sampleSize);
		TASeries two = setupConstantSeries(2);
		
		
		// X holds the absolute index; centring in the Mix sums removes its offset, so only the
		// spacing of 1 matters.
		for(int i=0;i<target.size();i++){
			X.add(new Double(i));
		}
		
		TASeries Y=target;
		TASeries XSum=setupSumSeries(X,sampleSize);
		TASeries YSum=setupSumSeries(Y,sampleSize);
		
		
		TASeries SumXY=setupSumSeries(multiplySeries(X, Y),sampleSize);
		TASeries MixSumXY=subtractSeries(SumXY,
										divideSeries(
												multiplySeries(XSum, YSum),
												N)
		);
		
		TASeries SumYY=setupSumSeries(multiplySeries(Y, Y),sampleSize);
		TASeries MixSumYY=subtractSeries(SumYY,
										 divideSeries(
												 multiplySeries(YSum, YSum),
												 N)
		);
		
		TASeries SumXX=setupSumSeries(multiplySeries(X, X),sampleSize);
		TASeries MixSumXX=subtractSeries(SumXX,
										 divideSeries(
												 multiplySeries(XSum, XSum),
												 N)
		);
		
		TASeries slopes=divideSeries(MixSumXY, MixSumXX);
		// With sampleSize 2 the divisor N-2 is zero, so divideSeries yields 0 and then repeats it
		// throughout.
		TASeries variance = 
			divideSeries(
					subtractSeries(
							MixSumYY, 
							multiplySeries(
									multiplySeries(slopes, slopes),MixSumXX)
					),
					subtractSeries(N, two)
			);
		TASeries c100=this.setupConstantSeries(100.0);
		
		TASeries result1 = multiplySeries(divideSeries(sqrtSeries(variance),Y),c100);
		result1.setWindow("Linear Regression Std ("+target.window+")");
		result1.setName("Volatility %("+target.name+", "+sampleSize+")");
		
		TASeries result2 = divideSeries(multiplySeries(slopes,c100),setupMinSeries(target, sampleSize));
		result2.setWindow("Linear Regression Slope("+target.window+")");
		result2.setName("Volatility Slope("+target.name+", "+sampleSize+")");
		
		result[0]=result1;
		result[1]=result2;
		return result;
	}
	
	/*Start MACD defintion*/
	public TASeries setupMACDSeries(TASeries series, int shorter_period,int longer_period){
		TASeries MACD;
		
		// MACD = short-period EMA minus long-period EMA, e.g. 12 and 26, placed in its own MACD
		// window.
		MACD= subtractSeries(
					this.setupExpMovingAvgSeries(series, shorter_period),
					this.setupExpMovingAvgSeries(series, longer_period)
			);
		
		MACD.window="MACD("+series.window+")";
		MACD.setName("MACD("+series.name+", "+shorter_period+", "+longer_period+")");
		
		return MACD;
	}
	
	public TASeries setupMACDSignalSeries(
			TASeries series, int shorter_period, int longer_period, int signal_period){
		
		TASeries MACD=setupMACDSeries(series, shorter_period, longer_period);
		// Signal line is an EMA of the MACD over signal_period and keeps the MACD window.
		TASeries MACDSig= setupExpMovingAvgSeries(MACD, signal_period);
		
		MACDSig.setName("MACDSIG("+series.name+", "+signal_period+")");
		
		return MACDSig;
	}
	
	/* Start Min definition */
	public TASeries setupMinSeries(TASeries target,int period){
		TASeries result=new TASeries(target.window);
		result.setName("Min("+target.name+", "+period+")");
		
		double curMin=0.0;
		int minIndex=0;
		
		// Tracks the current minimum and its index so most steps compare one value; only when that
		// index falls before i-period does it rescan backwards from i. Using <= moves the index to
		// the newest equal value so it stays in the window longer; period 2 over [3,1,4,5,6] gives
		// [3,1,1,1,5].
		for(int i=0;i<target.size();i++){
			if(i==0){
				curMin=(double)target.get(i);
				minIndex=0;
			}else{
				// the current minimum dropped out of the window: rescan it
				if(minIndex < Math.max(i-period,0)){
					curMin=(double)target.get(i);
					minIndex=i;
					
					for(int j=i;j>Math.max(i-period,0);j--){
						double value=(double)target.get(j);
						if(value < curMin){
							curMin=value;
							minIndex=j;
						}
					}
				}else{
					double value=(double)target.get(i);
					if(value<=curMin){
						curMin=value;
						minIndex=i;
					}
				}
			}
			result.add(new Double(curMin));
		}
		
		return result;
	}
	/* End Min defintion */
	
	/*Start Max defintion */
	public TASeries setupMaxSeries(TASeries target,int period){
		// Same scheme as setupMinSeries with >= on ties; each branch appends exactly one value per
		// input element.
		TASeries result=new TASeries(target.window);
		result.setName("Max("+target.name+", "+period+")");
		
		double curMax=0.0;
		int maxIndex=0;
		
		for(int i=0;i<target.size();i++){
			if(i==0){
				curMax=(double)target.get(i);
				maxIndex=0;
				result.add(new Double(curMax));
			}else{
				// the current maximum dropped out of the window: rescan it
				if(maxIndex < Math.max(i-period,0)){
					curMax=(double)target.get(i);
					maxIndex=i;
					
					for(int j=i;j>Math.max(i-period,0);j--){
						double value=(double)target.get(j);
						if(value > curMax){
							curMax=value;
							maxIndex=j;
						}
					}
					result.add(new Double(curMax));
					continue;
				}else{
					double value=(double)target.get(i);
					if(value>=curMax){
						curMax=value;
						maxIndex=i;
					}
				}
				result.add(new Double(curMax));
			}
		}
		
		return result;
	}
	
	/*Start Moving Average definition*/
	public TASeries setupMovingAverageSeries(TASeries target,int period){
		double sum=0;
		double val=0;
		
		TASeries result=new TASeries(target.window);
		result.setName("SMA("+target.name+", "+period+")");
		
		// Warm-up averages only the values seen so far and stops early on a short target; period 3
		// over [2,4,6,8] gives [2,3,4,6].
		for(int i=0;i<period && i<target.size();i++){
			sum+=(double)target.get(i);
			result.add(new Double(sum/(i+1)));
		}
		
		// After warm-up the sum slides by adding the newest value and dropping the one period
		// steps back.
		for(int i=period;i<target.size();i++){
			val=(double)target.get(i);
			val-=(double)target.get(i-period);
			sum+=val;
		
			result.add(new Double(sum/period));
		}
		
		return result;
	}
	
	/*start RSI definition*/
	public TASeries setupRSISeries(TASeries target,int interval){
		// Records the interval as a side effect. UP and DN sum relative rises and falls (change
		// divided by the earlier value), and the RSI is UP/(UP+DN)*100, so a 2% rise against a 1%
		// fall over the window gives about 66.7.
		this.rsiInterval = interval;
		double UP=0.0;
		double DN=0.0;
		TASeries result=new TASeries("RSI("+target.window+")");
		result.setName("RSI("+target.name+", "+interval+")");
		
		// Warm-up runs only when target is longer than interval; otherwise neither loop runs and
		// the result is empty, which the trend tests treat as no trend.
		for(int i=1;i<interval && interval<target.size();i++){
			double val = (double)target.get(i);
			double valLast = (double)target.get(i-1);
			if(valLast==0){
				UP+=0.0;
				DN+=0.0;
			}else if(val>=valLast){
				UP += (val-valLast)/valLast; 
			}else{
				DN += (valLast-val)/valLast;
			}
			
			if(i==1){
				UP*=2;
				DN*=2;
			}
			
			Double rsi=new Double((UP/(i+1))/(UP/(i+1)+DN/(i+1))*100);
			// Index 1 is appended twice so the warm-up yields interval values, one for each
			// element 0 to interval-1, keeping the result aligned with target.
			if(i==1) 
				result.add(rsi);
			
			result.add(rsi);
		}
		
		// Each later step removes the change ending at i-interval and adds the change ending at i,
		// a window of interval changes; at i = interval both old indices clamp to 0, so nothing is
		// removed.
		for(int i=interval;i<target.size();i++){
			double val = (double)target.get(i);
			double valLast = (double)target.get(i-1);
			double valOld = (double)target.get(i-interval);
			double valOldLast = (double)target.get(Math.max(0,i-interval-1));
			
			// A zero earlier price would divide by zero, so the previous RSI is repeated and UP
			// and DN stay untouched.
			if(valOldLast==0 || valLast==0){
				result.add(result.get(result.size()-1));
				continue;
			}
			
			
			if(valOld >=valOldLast){
				UP -= (valOld-valOldLast)/valOldLast;
			}else{
				DN -= (valOldLast-valOld)/valOldLast;
			}
			
			if(val >=valLast){
				UP += (val-valLast)/valLast;
			}else{
				DN += (valLast-val)/valLast;
			}
			
			Double rsi=new Double(
					(UP/interval)
					/
					((UP/interval) + (DN/interval))
					*100
			);
			
			result.add(rsi);
		}
		
		return result;
	}
	/*End RSI Definition*/
	
	/*Start of OBV definition*/
	public TASeries setupOBVSeries(int interval){
		TASeries result=new TASeries("OBV");
		result.setName("OBV");
		
		// Volume is counted in millions: added on a higher close, subtracted on a lower close,
		// unchanged on an equal one.
		double obv=0;
		
		for(int i=0;i<this.data.size();i++){
			TradeDay dayB=(TradeDay)this.data.get(i);
			
			if(dayB.close>dayB.last().close){
				obv+=dayB.volume/1000000.0;
			}else if(dayB.close<dayB.last().close){
				obv-=dayB.volume/1000000.0;
			}
			
			// After index interval, the move of the day interval days back is taken out again with
			// that day's volume.
			if(i>interval){
				if(dayB.last(interval).close>dayB.last(interval+1).close){
					obv-=dayB.last(interval).volume/1000000.0;
				}else if(dayB.last(interval).close<dayB.last(interval+1).close){
					obv+=dayB.last(interval).volume/1000000.0;
				}
			}
			
			result.add(new Double(obv));
		}
		
		return result;
	}
	/*End of OBV definition*/
	
	/*Start Parabolic Sar definition*/
	public TASeries setupParabolicSarSeries(double acc,double max){
		double step=acc; 				// step is acceleration factor step value
		int trend=1; 					// trend is trend indicator, 1 bullish, 0- bearish
		double extremePoint=((TradeDay)data.get(0)).high ; // extreme point of the current trend
		TradeDay dc;
		TASeries result=new TASeries("MainChart");
		result.setName("Parabolic Sar");
		// Starts bullish with the first SAR at the first low and the extreme point at the first
		// high.
		result.add(new Double(((TradeDay)data.get(0)).low));
		double lowestLow=((TradeDay)data.get(0)).low;		// min from trend change
		double highestHigh=((TradeDay)data.get(0)).high;		// max from trend change
		
		for(int i=1;i<data.size();i++){
			double sar;
			dc=(TradeDay)data.get(i);
			
			if(trend==1){
				if(dc.high>extremePoint) {extremePoint=dc.high;
				  if (step<max) step=step+acc;
				}
				// SAR moves the step fraction of the way toward the extreme point: previous 9.0,
				// extreme 10.5 and step 0.04 give 9.06. A new extreme raises the step by acc while
				// it is below max.
				sar=(extremePoint-((Double)result.get(i-1)).doubleValue())*step+((Double)result.get(i-1)).doubleValue();
				// An open or close below the SAR flips to bearish: the SAR jumps to the highest
				// high since the last flip, lowestLow restarts at today's low and the step resets.
				if(dc.open<sar || dc.close<sar){
					sar=Math.max(highestHigh,dc.high);
					trend =0;
					lowestLow=dc.low;
					step=acc;
				}else{
					// Without a flip the SAR is capped at the lower of today's and the previous
					// low so it stays below the bars.
					if(sar>Math.min(dc.low,dc.last().low)){
						sar=Math.min(dc.low,dc.last().low);
					}
				}
				
				if(dc.high>highestHigh) highestHigh=dc.high;
				
				result.add(new Double(sar));
			}else{
				// Bearish branch mirrors the bullish one: new lows extend the extreme, an open or
				// close above the SAR flips to bullish at the lowest low, and the SAR is floored
				// at the higher of today's and the previous high.
				if(dc.low<extremePoint) {extremePoint=dc.low;
				  if (step<max) step=step+acc;
				}
				sar=(extremePoint-((Double)result.get(i-1)).doubleValue())*step+((Double)result.get(i-1)).doubleValue();
				if(dc.open>sar || dc.close>sar){
					sar=Math.min(lowestLow,dc.low);
					trend =1;
					highestHigh=dc.high;
					step=acc;
				}else{
					if(sar<Math.max(dc.high,dc.last().high))
						sar=Math.max(dc.high, dc.last().high);
				}
				
				if(dc.low<lowestLow) lowestLow=dc.low;
				
				result.add(new Double(sar));
			}
				
		}
		
		result.type="dot";
		
		return result;
	}
	/*end of ParabolicSar*/
		
	public void storeInDays(String signalID,Vector vect){
		// Writes element i into the TAHash of data day i under signalID for the shorter of the two
		// lengths, overwriting any earlier value with that key.
		for(int i=0;i<Math.min(this.data.size(),vect.size());i++){
			TradeDay day=(TradeDay)this.data.get(i);
			day.TAHash.put(signalID, vect.get(i));
		}
	}
	
	/**
	 * Compares the direction of two series: each is smoothed by an SMA over period, its one-step
	 * change is scaled by |max|+|min| over 2*period, and the scaled changes are subtracted and
	 * multiplied by 100. The result is divided by its own rolling peak absolute value over
	 * 2*period and multiplied by 100, so it stays between -100 and 100.
	 */
	public TASeries divergeSeries(TASeries p1,TASeries p2,int period){
		TASeries ma1=setupMovingAverageSeries(p1,period);
		TASeries ma2=setupMovingAverageSeries(p2,period);
		TASeries max1=setupMaxSeries(p1,period*2);
		TASeries min1=setupMinSeries(p1,period*2);
		TASeries max2=setupMaxSeries(p2,period*2);
		TASeries min2=setupMinSeries(p2,period*2);
		
		TASeries result=new TASeries("Diverge("+p1.window+", "+p2.window+")");
		result.setName("Diverge("+p1.name+", "+p2.name+", "+period+")");
		
		double diff=0.0;
		for(int i=0;i<Math.min(ma1.size(),ma2.size());i++){
			double cur1=(Double)ma1.get(i);
			double cur2=(Double)ma2.get(i);
			double prev1=(Double)ma1.get(Math.max(0,i-1));
			double prev2=(Double)ma2.get(Math.max(0,i-1));
			double range1=Math.abs(((Double)max1.get(i)).doubleValue())
					+Math.abs(((Double)min1.get(i)).doubleValue());
			double range2=Math.abs(((Double)max2.get(i)).doubleValue())
					+Math.abs(((Double)min2.get(i)).doubleValue());
			
			// difference of the averages' slopes, each scaled by its recent range
			if(range1!=0.0 && range2!=0.0){
				diff=(cur1-prev1)/range1-(cur2-prev2)/range2;
			}
			// diff is left unchanged when either range is zero, so such days repeat the previous
			// value, or 0 before any.
			result.add(new Double(diff*100.0));
		}
		
		TASeries peak=setupMaxSeries(absSeries(result),period*2);
		TASeries normalized=multiplySeries(setupConstantSeries(100.0),divideSeries(result,peak));
		normalized.setName("Diverge("+p1.name+", "+p2.name+")");
		
		return normalized;
	}
	
	/**
	 * Element-wise sum over the shorter length; the caption joins both windows unless they match.
	 */
	public TASeries addSeries(TASeries p1,TASeries p2){
		
		String newCaption=p1.window+" + "+p2.window;
		
		if(p1.window.equals(p2.window)) newCaption=p1.window;
		
		TASeries result = new TASeries(newCaption);
		result.setName("("+p1.name+" + "+p2.name+")");
		
		// Operands whose name starts with a bracket, as add, subtract, multiply and divide name
		// their results, get their window cleared; the caller's series is changed, not only the
		// result.
		if(p1.name.startsWith("(")) p1.setWindow("");
		if(p2.name.startsWith("(")) p2.setWindow("");
		
		for(int i=0;i<Math.min(p1.size(), p2.size());i++){
			Double D1=(Double)p1.get(i);
			Double D2=(Double)p2.get(i);
			result.add(new Double(D1.doubleValue() + D2.doubleValue()));
		}
		
		return result;
	}

	public Double[] calcDMI(TradeDay day){
		
			Double[] result =new Double[2];
			// +DM is the rise of the high and -DM the fall of the low against the previous day,
			// each floored at 0; both can be positive on the same day.
			double  DMP=Math.max(day.high-day.last().high,0);
			double  DMM=Math.max(day.last().low-day.low,0);
			result[0] =new Double(DMP);
			result[1] =new Double(DMM);
			
			return result;

	}
	
	/**
	 * Smoothing seeded with the first value: each step keeps (period-1)/period of the previous
	 * result; period 14, previous 2.0 and input 3.4 give (2.0*13+3.4)/14 = 2.1.
	 */
	public TASeries wSum(TASeries vect,int period){
		TASeries result=new TASeries(vect.window);
		
		for(int i=0;i<vect.size();i++){
			if(i==0){
				result.add(vect.get(i));
			}else{
				double smoothed=(((Double)result.get(result.size()-1)).doubleValue()*(period-1)+((Double)vect.get(i)).doubleValue())/period;
				result.add(new Double(smoothed));
			}
		}
		
		return result; 
	}
	


	/**
	 * Unlike add, subtract and multiply, the caption always joins both windows.
	 */
	public TASeries divideSeries(TASeries p1,TASeries p2){
		String newCaption=p1.window+" / "+p2.window;
		
		TASeries result = new TASeries(newCaption);
		result.setName("("+p1.name+" / "+p2.name+")");
		
		if(p1.name.startsWith("(")) p1.setWindow("");
		if(p2.name.startsWith("(")) p2.setWindow("");
		
		for(int i=0;i<Math.min(p1.size(), p2.size());i++){
			Double D1=(Double)p1.get(i);
			Double D2=(Double)p2.get(i);
			// a divisor near zero repeats the previous quotient
			if(D2==0 || Math.abs(D2)<0.00001){
				// A near-zero divisor at index 0 yields 0.
				if(result.size()==0) result.add(new Double(0.0));
				else 
					result.add(result.get(result.size()-1));
			}else
				result.add(new Double(D1.doubleValue() / D2.doubleValue()));
		}
		
		return result;
	}


	/**
	 * Length follows data.size(), so data must be set first; the name is the number's text and the
	 * window is empty.
	 */
	public TASeries setupConstantSeries(double d) {
		TASeries result = new TASeries("");
		result.setName(Double.toString(d));
		
		for(int i=0;i<this.data.size();i++){
			result.add(new Double(d));
		}
		
		return result;
	}
	
	public TASeries absSeries(TASeries vect){
		String newCaption="abs("+vect.window+")";
		
		TASeries result = new TASeries(newCaption);
		result.setName("abs("+vect.name+")");
		
		for(int i=0;i<vect.size();i++){
			double absValue=Math.abs(((Double)vect.get(i)).doubleValue());
			result.add(new Double(absValue));
		}
		
		return result;
		
	}
	
	public TASeries subtractSeries(TASeries p1,TASeries p2){
		String newCaption=p1.window+" - "+p2.window;
		
		if(p1.window.equals(p2.window)) newCaption=p1.window;
		
		TASeries result = new TASeries(newCaption);
		result.setName("("+p1.name+" - "+p2.name+")");
		
		if(p1.name.startsWith("(")) p1.setWindow("");
		if(p2.name.startsWith("(")) p2.setWindow("");
		
		for(int i=0;i<Math.min(p1.size(), p2.size());i++){
			Double D1=(Double)p1.get(i);
			Double D2=(Double)p2.get(i);
			result.add(new Double(D1.doubleValue() - D2.doubleValue()));
		}
		
		return result;

		}

	public TASeries multiplySeries(TASeries p1, TASeries p2) {
		String newCaption=p1.window+" x "+p2.window;
		
		if(p1.window.equals(p2.window)) newCaption=p1.window;
		
		TASeries result = new TASeries(newCaption);
		result.setName("("+p1.name+" x "+p2.name+")");
		
		if(p1.name.startsWith("(")) p1.setWindow("");
		if(p2.name.startsWith("(")) p2.setWindow("");
		
		for(int i=0;i<Math.min(p1.size(), p2.size());i++){
			Double D1=(Double)p1.get(i);
			Double D2=(Double)p2.get(i);
			result.add(new Double(D1.doubleValue() * D2.doubleValue()));
		}
		
		return result;
	}


	public TASeries sqrtSeries(TASeries series) {
		TASeries result = new TASeries(series.window);
		result.setName("Sqrt ("+series.name+")");
		
		for(int i=0;i<series.size();i++){
			double value = ((Double)series.get(i)).doubleValue();
			// Negative inputs give NaN from Math.sqrt.
			result.add(new Double(Math.sqrt(value)));
		}
		
		return result;
	}

}
