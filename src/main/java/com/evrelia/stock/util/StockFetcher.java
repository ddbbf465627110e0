/*
 * Downloads stock data over HTTP and writes it into one text file per symbol inside a folder; all
 * the work happens in the constructors, and run is empty. One constructor scrapes a key-statistics
 * page into a "<symbol>.stat" file of "label<>value" lines. Another downloads a range of daily
 * rows and rebuilds the symbol file. A third reads the file's last date and appends only newer
 * rows. Two fetch live quotes for many symbols in one request, either merging them into the files
 * or handing the raw lines to the caller. Static state shared by every instance: option picks CSV
 * or HTML parsing for history, and smartHash counts fruitless update attempts per start date.
 */
package com.evrelia.stock.util;

import com.evrelia.stock.ui.Controller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <p>Title: StockFetcher.java</p>
 *
 * <p>Description:This class is used for downloading key statistics, historical data and live quotes and
 * generating/updating stock data files.
 * One constructor downloads key statistics, one downloads historical data, one updates a stock data file
 * and two fetch live quotes.</p>
 *
 *
 */
class StockFetcher extends Thread {

	String requestUrl;
	/**
	 * Incremented once per quote line by parse(Vector) and reset to 0 by the live-quote
	 * constructors, so a caller polling it sees how many lines were handled.
	 */
	public int progress;
	/**
	 * Directory holding one data file per symbol, named by the bare symbol; statistics files add
	 * ".stat".
	 */
	String folder;
	/**
	 * Kept as a field, unlike the other streams, so clean() can close the history stream.
	 */
	BufferedReader reader;
	/**
	 * Appended to every symbol by makeQuoteURL; the update constructor uses its suffix parameter
	 * as an end date instead and leaves this field untouched.
	 */
	String suffix;

	/**
	 * Static, so one switch governs every instance; only the history constructor reads it.
	 */
	public static int option = 0; //0: parsing from csv 1: parsing from web site;

	/**
	 * Maps a packed start date (as a string) to a counter: absent means never tried, 0 or more
	 * counts empty answers, and -1 means rows once arrived and counting stopped. A count above 10
	 * makes the update constructor report the symbol as up to date. Keys are dates, not symbols,
	 * so symbols sharing a start date share one counter.
	 */
	public static Hashtable smartHash = new Hashtable();

	/**
	 * Milliseconds to wait after a failed quote connection; doubled per failure and set to 1000
	 * after success, but each new instance starts again at this value.
	 */
	public int blockdelay = 100000;

	/**
	 * This constructor will download key statistics from Yahoo finance web site and write them to a .stat file.
	 *
	 * @param folder String
	 * @param name String
	 * @param past int
	 */

	public StockFetcher(String folder, String name, int past) {

		Vector statRows = new Vector();
		// Each row is {section, label, value}; the value column starts as "N/A" and is overwritten
		// once found, so each label is taken at most once and the first match wins.
		String[][] stats = {
				{"Valuation", "Market Cap", "N/A"},
				{"Valuation", "Enterprise Value", "N/A"},
				{"Valuation", "Trailing P/E", "N/A"},
				{"Valuation", "Forward P/E", "N/A"},
				{"Valuation", "PEG Ratio", "N/A"},
				{"Valuation", "Price/Sales", "N/A"},
				{"Valuation", "Price/Book", "N/A"},
				{"Valuation", "Enterprise Value/Revenue", "N/A"},
				{"Valuation", "Enterprise Value/EBITDA", "N/A"},
				{"Profitability", "Profit Margin", "N/A"},
				{"Profitability", "Operating Margin", "N/A"},
				{"Management", "Return on Assets", "N/A"},
				{"Management", "Return on Equity", "N/A"},
				{"Income Statement", "Revenue", "N/A"},
				{"Income Statement", "Revenue Per Share", "N/A"},
				{"Income Statement", "Revenue Growth", "N/A"},
				{"Income Statement", "Gross Profit", "N/A"},
				{"Income Statement", "EBITDA", "N/A"},
				{"Income Statement", "Net Income Avl to Common", "N/A"},
				{"Income Statement", "Diluted EPS", "N/A"},
				{"Income Statement", "Earnings Growth", "N/A"},
				{"Balance Sheet", "Total Cash", "N/A"},
				{"Balance Sheet", "Total Cash Per Share", "N/A"},
				{"Balance Sheet", "Total Debt", "N/A"},
				{"Balance Sheet", "Total Debt/Equity", "N/A"},
				{"Cash Flow", "From Operations", "N/A"},
				{"Cash Flow", "Free Cashflow", "N/A"},
				{"Price History", "Beta", "N/A"},
				{"Price History", "52-Week Change", "N/A"},
				{"Price History", "52-Week Change (relative to S&amp;P500)", "N/A"},
				{"Share Stats", "Shares Outstanding", "N/A"},
				{"Share Stats", "Float", "N/A"},
				{"Share Stats", "% Held by Insiders", "N/A"},
				{"Share Stats", "% Held by Institutions", "N/A"},
				{"Dividends", "Annual Dividend", "N/A"},
				{"Dividends", "Dividend Yield", "N/A"}
		};
		try {
			String previousLine = "";
			int pos;
			URL url;
			URLConnection connection;
			if (Controller.connectionType == 2) {
				Thread.currentThread().sleep(250);
			}
			url = new URL("http://finance.yahoo.com/q/ks?s=" + name);


			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);

			BufferedReader m_reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String str = "";
			// The first line is discarded, so the loop starts with the second line and an empty
			// previousLine.
			str = m_reader.readLine();
			while ((str = m_reader.readLine()) != null) {
				// previous line joined with the current one
				String line = previousLine + str;

				if (line.indexOf("</td>") != -1) {
					for (int i = 0; i < stats.length; i++) {
						if (stats[i][2].equals("N/A")) {
							// Labels are searched in the previous line only. Because line begins
							// with previousLine, a position found there is also valid in line.
							if ((pos = previousLine.indexOf(">" + stats[i][1])) != -1) {

								// pos is at the '>' before the label, so pos+length+1 is the
								// character right after it. Example: "Revenue Per Share" has ' '
								// then 'P' after "Revenue", so the shorter "Revenue" label is not
								// matched there, while "Beta:" passes the ':' test.
								if (line.charAt(pos + stats[i][1].length() + 2) == '(' || line.charAt(pos + stats[i][1].length() + 1) == ':') {

									try {
										// The value cell is found by skipping to the label cell's
										// "</td>", then the next "<td", then that tag's closing
										// '>'.
										pos = line.indexOf(">", line.indexOf("<td", line.indexOf("</td>", pos + 1))) + 1;

										int end = line.indexOf("</td>", pos);

										// If no closing tag follows, substring throws and the
										// empty catch leaves the stat open for a later line.
										String value = line.substring(pos, end);

										System.out.println(stats[i][1] + "  " + value);

										// A literal "N/A" value keeps the row open, so a later
										// line may still fill it.
										if (!value.equals("N/A")) {
											stats[i][1] = stats[i][1].replaceAll("&amp;", "&");

											statRows.add(stats[i][1] + "<>" + value);
											stats[i][2] = value;
										}
									} catch (Exception e) {

									}
								}
							}

						}


					}
				}


				// The raw line is kept so the next iteration searches labels split across two
				// lines.
				previousLine = str;
			}
			m_reader.close();

			try {
				Utils.sort(statRows);

				// The false flag truncates, so each run replaces the whole statistics file.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(folder + "/" + name + ".stat", false)));

				for (int i = 0; i < statRows.size(); i++) {
					writer.write((String) statRows.get(i) + "\r\n");
					writer.flush();
				}

				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * This constructor will download historical data from Yahoo finance web site.
	 *
	 * @param folder String
	 * @param name String
	 * @param past int
	 * @param suffix String
	 */


	public StockFetcher(String folder, String name, int past, String suffix) {
		try {
			this.suffix = suffix;
			this.folder = folder;
			Vector rows = new Vector();
			Calendar calEndTime = new GregorianCalendar();
			Calendar calStartTime = new GregorianCalendar();
			// Start is today minus past days; Calendar.MONTH is zero-based and passed to makeURL
			// unchanged, so January goes out as 0.
			calStartTime.add(Calendar.DAY_OF_MONTH, -1 * past);
			requestUrl = makeURL(name, calStartTime.get(Calendar.YEAR), calStartTime.get(Calendar.MONTH), calStartTime.get(Calendar.DAY_OF_MONTH),
					calEndTime.get(Calendar.YEAR), calEndTime.get(Calendar.MONTH), calEndTime.get(Calendar.DAY_OF_MONTH));
			URL url;
			URLConnection connection;
			if (Controller.connectionType == 2) {
				Thread.currentThread().sleep(250);
			}
			url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			System.out.println(name);
			// Option 0 reads CSV and drops its header line; otherwise parseWeb pulls table rows
			// out of the HTML page.
			if (option == 0) {
				String str = "";
				reader.readLine();
				while ((str = reader.readLine()) != null) {
					rows.add(str);
				}
				reader.close();
			} else {
				parseWeb(reader, rows);
				reader.close();
			}
			parse(rows, name);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This constructor updates an existing stock data file with the data following its last entry.
	 * @param folder String
	 * @param name String
	 * @param past int
	 * @param upToDate Vector
	 * @param suffix String
	 */

	public StockFetcher(String folder, String name, int past, Vector upToDate, String suffix) {
		// Packed date year*10000 + zero-based month*100 + day; it stays 0 when the file is new or
		// its last row can't be read.
		int startVal = 0;
		try {
			this.folder = folder;
			Vector rows = new Vector();
			GregorianCalendar calStartTime = new GregorianCalendar();
			Calendar calNow = new GregorianCalendar();
			calStartTime.add(Calendar.DAY_OF_MONTH, -1 * past);
			String lastRow = "";
			try {
				File f1;
				if ((f1 = new File(folder + "/" + name)).exists()) {
					BufferedReader inputStream =
							new BufferedReader(new InputStreamReader(new FileInputStream(folder + "/" + name)));
					String tempStr = "";
					// Only the last non-empty line matters; it holds the newest stored date.
					while ((tempStr = inputStream.readLine()) != null) {
						if (!tempStr.equals("")) {
							lastRow = tempStr;
						}
					}
					inputStream.close();

					//2/1/2008,19.48,
					int endVal = 0;
					// The first field is read as M/D/YYYY; "2/1/2008" gives set(2008, 1, 1).
					String lastDate = lastRow.split(",")[0];
					String[] dateParts = lastDate.split("/");
					calStartTime.set(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[0]) - 1, Integer.parseInt(dateParts[1]));
					// Moves one day past the last row and then skips a weekend: the Saturday check
					// runs first, so Friday 2/1/2008 becomes Saturday, then Sunday, then Monday
					// 2/4/2008.
					calStartTime.add(Calendar.DAY_OF_MONTH, 1);
					if (calStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						calStartTime.add(Calendar.DAY_OF_MONTH, 1);
					}
					if (calStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						calStartTime.add(Calendar.DAY_OF_MONTH, 1);
					}

					// For Monday 2/4/2008 this gives 2008*10000 + 1*100 + 4 = 20080104.
					startVal = calStartTime.get(Calendar.YEAR) * 10000 + calStartTime.get(Calendar.MONTH) * 100 + calStartTime.get(Calendar.DAY_OF_MONTH);
					if (suffix != null && !suffix.equals("")) {
						dateParts = suffix.split("/");
						// The end is packed the same way (month minus one), so integer order is
						// date order; "2/5/2008" gives 20080105.
						endVal = Integer.parseInt(dateParts[2]) * 10000 + (Integer.parseInt(dateParts[0]) - 1) * 100 + Integer.parseInt(dateParts[1]);
					} else {
						endVal = calNow.get(Calendar.YEAR) * 10000 + calNow.get(Calendar.MONTH) * 100 + calNow.get(Calendar.DAY_OF_MONTH);
					}
					Integer count;

					count = (Integer) smartHash.get(String.valueOf(startVal));
					// No request is made when the start is not before the end, or when this start
					// date already came back empty more than 10 times.
					if (startVal >= endVal || (count != null && count.intValue() > 10)) {
						upToDate.add(name);
						return;
					}
				} else {
					// A new empty file keeps startVal at 0 and the start date past days back.
					f1.createNewFile();
				}
			} catch (Exception e) {
				// An existing empty file also lands here, since an empty last row has no third
				// date part.
				e.printStackTrace();
				File f = new File(folder + "/" + name);
				f.delete();
				if (!f.exists()) {
					f.createNewFile();
				}
				// The emptied file takes the whole period again, even where the start date was
				// already moved past the old last row.
				calStartTime = new GregorianCalendar();
				calStartTime.add(Calendar.DAY_OF_MONTH, -1 * past);
			}


			// The request always ends today, even when a suffix end date was given.
			requestUrl = makeURL(name, calStartTime.get(Calendar.YEAR), calStartTime.get(Calendar.MONTH), calStartTime.get(Calendar.DAY_OF_MONTH),
					calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH));
			URL url;
			URLConnection connection;
			if (Controller.connectionType == 2) {
				Thread.currentThread().sleep(250);
			}
			url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			System.out.println(name);
			String str = "";
			reader.readLine();
			while ((str = reader.readLine()) != null) {
				rows.add(str);
			}
			reader.close();
			// Rows are appended in reverse of their received order, after the header was skipped.
			parseAppend(rows, name);
			Integer storedCount = (Integer) smartHash.get(String.valueOf(startVal));
			// A -1 entry freezes the counter for this start date.
			if (storedCount == null || storedCount.intValue() != -1) {
				if (rows.size() == 0) {
					Integer count = (Integer) smartHash.get(String.valueOf(startVal));
					if (count == null) {
						smartHash.put(String.valueOf(startVal), new Integer(0));
					} else {
						smartHash.put(String.valueOf(startVal), new Integer(count.intValue() + 1));
					}
				} else if (rows.size() == 1) {
					// A single row dated exactly the suffix end date counts like an empty answer;
					// e.g. suffix "2/5/2008" and only the 5-Feb-08 row.
					String newStart = (String) rows.get(0);
					String rowDate = newStart.split(",")[0];
					newStart = convertDate(rowDate);

					if (newStart.equals(suffix)) {
						Integer count = (Integer) smartHash.get(String.valueOf(startVal));
						if (count == null) {
							smartHash.put(String.valueOf(startVal), new Integer(0));
						} else {
							smartHash.put(String.valueOf(startVal), new Integer(count.intValue() + 1));
						}
					}


				} else {
					// Two or more rows mark the start date -1, so it is never counted again.
					smartHash.put(String.valueOf(startVal), new Integer(-1));
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor is used for fetch live data
	 *
	 * @param folder String
	 * @param names Vector
	 * @param suffix String
	 */
	public StockFetcher(String folder, Vector names, String suffix) {

		try {
			this.suffix = suffix;
			progress = 0;
			this.folder = folder;
			URL url;
			URLConnection connection;
			Vector quotes = new Vector();
			// One request covers all symbols; its answer is one line per symbol.
			requestUrl = makeQuoteURL(names);
			url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String str = "";
			while ((str = reader.readLine()) != null) {
				quotes.add(str);
			}
			reader.close();

			parse(quotes);
			if (Controller.connectionType == 2) {
				Thread.currentThread().sleep(250);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This constructor is used for fetch live data
	 *
	 * @param folder String
	 * @param names Vector
	 * @param output Vector
	 */

	public StockFetcher(String folder, Vector names, Vector output) {

		try {
			// A new object's suffix is null; setting it to "" keeps makeQuoteURL from appending
			// "null" to each symbol.
			if (this.suffix == null) {
				this.suffix = "";
			}

			progress = 0;
			this.folder = folder;
			URL url;
			URLConnection connection;
			requestUrl = makeQuoteURL(names);
			boolean finished = false;
			BufferedReader inputStream;
			inputStream = null;
			// retry until the connection succeeds, doubling the wait each time
			while (finished == false) {
				if (Controller.connectionType == 2) {
					Thread.currentThread().sleep(250);
				}
				try {
					url = new URL(requestUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					finished = true;
				} catch (Exception e) {
					e.printStackTrace();
					if (Controller.connectionType == 2) {
						// The wait happens only for connection type 2, but the delay doubles after
						// every failure: 100000, 200000, 400000 ms.
						Thread.currentThread().sleep(blockdelay);
					}
					blockdelay *= 2;
				}
			}
			for (int k = 0; k < names.size(); k++) {
				String code = (String) names.get(k);
				System.out.println(code);
			}
			blockdelay = 1000;
			String str = "";
			// Raw lines go to the caller's vector unparsed; nothing is written to disk.
			while ((str = inputStream.readLine()) != null) {
				output.add(str);
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing when no history stream was opened.
	 */
	public void clean() {
		try {
			if (reader == null) {
				return;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * convert to formated date
	 *
	 * @param date String
	 * @return String
	 */

	public String convertDate(String date) {
		try {
			date = date.replaceAll(" ", "");
			String[] part = date.split("-");
			String result = "";
			String month = part[1];
			String[] m = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
			int i = 0;
			for (; i < 12; i++) {
				if (month.equals(m[i])) {
					break;
				}
			}
			result += (i + 1) + "/";
			result += (new Integer(part[0])).toString() + "/";
			result += part[2].charAt(0) != '9' ? "20" + part[2] : "19" + part[2];
			if (part[0].length() == 4) { // year-first format
				result = part[1] + "/" + part[2] + "/" + part[0];
			}
			return result;
		} catch (Exception e) {
			System.out.println(date);
		}
		return "";
	}

	/**
	 * Make URL to fetch live data from Yahoo finance web site.
	 *
	 * @param codes Vector
	 * @return String
	 */

	public String makeQuoteURL(Vector codes) {
		String url = "http://finance.yahoo.com/d/quotes.csv?s=";

		for (int index = 0; index < codes.size(); index++) {
			url += (String) codes.get(index) + suffix;
			if (index != codes.size() - 1) {
				url += "+";
			}
		}

		url += "&f=sl1d1t1c1ohgv&e=.csv";

		return url;
	}

	/**
	 * Make URL to fetch historical data from Yahoo finance web site.
	 * @param name String
	 * @param s_Y int
	 * @param s_M int
	 * @param s_D int
	 * @param e_Y int
	 * @param e_M int
	 * @param e_D int
	 * @return String
	 */

	public String makeURL(String name, int s_Y, int s_M, int s_D, int e_Y, int e_M, int e_D) {
		String url = "http://ichart.yahoo.com/table.csv?" +
				"a=" + s_M + "&b=" + s_D + "&c=" + s_Y + "&d=" +
				e_M + "&e=" + e_D + "&f=" + e_Y + "&s=" +
				name + "&y=0&g=d&ignore=.csv";
		return url;
	}


	/**
	 * Same date parameters as makeURL, plus z set to r, for the HTML history page.
	 */
	public String makeWebURL(String name, int s_Y, int s_M, int s_D, int e_Y, int e_M, int e_D, int r) {
		String url = "http://finance.yahoo.com/q/hp?" +
				"a=" + s_M + "&b=" + s_D + "&c=" + s_Y + "&d=" +
				e_M + "&e=" + e_D + "&f=" + e_Y + "&s=" +
				name + "&z=" + r;

		return url;
	}

	/**
	 * Parse data downloaded rom Yahoo finance web site.
	 * @param quotes Vector
	 */

	public void parse(Vector quotes) {
		try {
			for (int index = 0; index < quotes.size(); index++) {
				progress++;
				String str = (String) quotes.get(index);
				if (str.indexOf("N/A") < 0) // no parse abnormal data
				{
					String[] data = str.split(",");


					String code = data[0].replaceAll("\"", "");
					// Symbols that resolve outside the folder, such as "../x", are skipped.
					if (!isInsideFolder(folder, code)) {
						continue;
					}
					String date = data[2].replaceAll("\"", "") ;
					String close = data[1];
					String open = data[5];
					String high = data[6];
					String low = data[7];
					String volume = data[8];
					File f = new File(folder + "/" + code);
					Vector rows = new Vector();
					boolean exist = false;
					if (f.exists()) { // update
						BufferedReader inputStream =
								new BufferedReader(new InputStreamReader(new FileInputStream(folder + "/" + code)));
						String row = "";
						while ((row = inputStream.readLine()) != null) {
							String[] element = row.split(",");
							// Dates are compared as M/D/YYYY; file rows whose date lacks three
							// parts are left out of the collected rows.
							String[] newDate = date.split("/");
							if (newDate.length >= 3)
							{
								int day = Integer.parseInt(newDate[1]);
								int month = Integer.parseInt(newDate[0]);
								int year = Integer.parseInt(newDate[2]);

								newDate = element[0].split("/");
								if (newDate.length >= 3) {
									int oldDay = Integer.parseInt(newDate[1]);
									int oldMonth = Integer.parseInt(newDate[0]);
									int oldYear = Integer.parseInt(newDate[2]);

									if (day == oldDay && month == oldMonth && year == oldYear) { // replace existing
										rows.add(date + "," + open + "," + high + "," + low + "," + close + "," + volume);
										exist = true;
									} else {
										rows.add(row);

									}

								}
							}

						}
						inputStream.close();
					} else {
						f.createNewFile();
					}


					// Only when a row with the same date exists is the file rewritten with the
					// collected rows; otherwise they are discarded and the new row is appended.
					if (exist) { // update
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(folder + "/" + code, false)));

						for (int j = 0; j < rows.size(); j++) {
							writer.write((String) rows.get(j) + "\r\n");
						}
						writer.flush();
						writer.close();
					} else {
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(folder + "/" + code, true)));

						writer.write(date + "," +
								open + "," + high + "," + low + "," +
								close + "," + volume + "\r\n");

						writer.flush();
						writer.close();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Canonical paths resolve ".." and links, and the target must lie strictly below the base.
	 * Folder "/data" with code "../etc" gives "/etc" and fails; an empty code resolves to the base
	 * itself and fails the length check.
	 */
	private static boolean isInsideFolder(String folder, String code) throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		String target = new File(folder + "/" + code).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}


	/**
	 * Replaces the symbol file entirely, writing rows last to first, skipping rows with "N/A", and
	 * rewriting each row's first field through convertDate.
	 */
	public void parse(Vector rows, String code) {


		try {
			File f = new File(folder + "/" + code);

			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(folder + "/" + code)));

			for (int j = rows.size() - 1; j >= 0; j--) {

				String row = (String) rows.get(j);
				if (row.indexOf("N/A") < 0) {
					String[] element = row.split(",");
					// replaceAll treats the first field as a pattern and replaces every occurrence
					// of it in the row.
					row = row.replaceAll(element[0], convertDate(element[0]));

					writer.write(row + "\r\n");
				}
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Same row handling as parse(Vector, String), but opens the file in append mode and keeps what
	 * it already holds.
	 */
	public void parseAppend(Vector rows, String code) {


		String newData = "";
		try {

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(folder + "/" + code, true)));
			for (int j = rows.size() - 1; j >= 0; j--) {

				newData = (String) rows.get(j);
				if (newData.indexOf("N/A") < 0) {
					String[] element = newData.split(",");
					newData = newData.replaceAll(element[0], convertDate(element[0]));
					writer.write(newData + "\r\n");


				}
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Keeps only lines starting with the data-cell markup and skips those containing "colspan=".
	 * Commas inside values are stripped first, then the first cell tag is dropped, later cell tags
	 * become commas and closing tags vanish, so rows look like CSV. Output receives rows only
	 * after the whole stream was read.
	 */
	public void parseWeb(BufferedReader inputStream, Vector output) {


		try {

			String str = "";

			Vector temp = new Vector();
			while ((str = inputStream.readLine()) != null) {
				if (str.startsWith("<td class=\"yfnc_tabledata1\" nowrap=\"nowrap\" align=\"right\">")) {
					str = str.replaceAll(",", "");
					str = str.replaceAll("<td class=\"yfnc_tabledata1\" nowrap=\"nowrap\" align=\"right\">", "");
					str = str.replaceAll("<td class=\"yfnc_tabledata1\" align=\"right\">", ",");
					str = str.replaceAll("</td>", "");

					if (str.indexOf("colspan=") < 0) {
						temp.add(str);
					}
				}
			}
			output.addAll(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Sets process-wide system properties, so every later HTTP connection in the JVM uses the
	 * proxy; synchronizing on this instance doesn't guard other callers.
	 */
	public synchronized void setProxy(String host, String port) {
		Properties prop = System.getProperties();
		prop.put("proxySet", "true");
		prop.put("http.proxyHost", host);
		prop.put("http.proxyPort", port);
	}

	/**
	 * Empty, so start() does nothing; every fetch finishes inside the constructor.
	 */
	public void run() {
	}
}
