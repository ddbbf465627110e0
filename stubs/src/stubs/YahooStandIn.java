package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SplittableRandom;

/**
 * Stand-in for Yahoo's price history (/table.csv) and key statistics (/q/ks) services.
 * It knows a few made-up companies (SYMBOLS). A company's price on a day comes from its numbers in
 * PARAMS: a yearly drift, two sine waves and a small noise seeded by symbol and day, so every run
 * gives the same prices. Prices exist for every weekday before today (today's day is not closed
 * yet). Its key statistics are worked out from those prices and its business numbers.
 * An unknown symbol gets 404.
 */
public class YahooStandIn {
	static final String[] SYMBOLS = {"ACME", "BOLT", "CRUX", "DYNA", "ECHO"};

	/**
	 * One row per symbol: base price, yearly drift, wave 1 size (share of the price), wave 1 length
	 * in days, wave 2 size, wave 2 length, shares (millions), sales per share, profit margin,
	 * growth, book value per share, cash per share, debt per share, beta, % held by insiders,
	 * annual dividend.
	 */
	static final double[][] PARAMS = {
		{40, 0.12, 0.15, 190, 0.06, 45, 320, 22, 0.14, 0.18, 12, 4, 3, 1.2, 8, 0.6},
		{12, -0.05, 0.20, 120, 0.08, 30, 85, 9, 0.05, 0.04, 7, 1.5, 4, 1.8, 25, 0},
		{95, 0.25, 0.10, 250, 0.05, 60, 2100, 48, 0.22, 0.30, 30, 15, 6, 0.9, 3, 1.8},
		{7, 0.02, 0.25, 90, 0.10, 20, 40, 6, 0.03, 0.10, 5, 0.5, 2.5, 2.1, 40, 0},
		{60, 0.08, 0.12, 160, 0.04, 35, 700, 30, 0.11, 0.08, 25, 6, 10, 0.7, 5, 2.4},
	};

	/** Day 0 of the drift: 2020-01-01. */
	static final long START = LocalDate.of(2020, 1, 1).toEpochDay();

	public static void register(HttpServer server) {
		server.createContext("/table.csv", YahooStandIn::history);
		server.createContext("/q/ks", YahooStandIn::statistics);
	}

	/**
	 * GET /table.csv?a=&b=&c=&d=&e=&f=&s=: start month (0-based), day, year, end month, day, year,
	 * symbol. Rows newest first.
	 */
	static void history(HttpExchange ex) throws java.io.IOException {
		Hashtable q = query(ex);
		double[] p = params((String) q.get("s"));
		if (p == null) {
			notFound(ex);
			return;
		}
		LocalDate from = LocalDate.of(num(q, "c"), num(q, "a") + 1, num(q, "b"));
		LocalDate to = LocalDate.of(num(q, "f"), num(q, "d") + 1, num(q, "e"));
		LocalDate last = LocalDate.now().minusDays(1);
		if (to.isAfter(last)) {
			to = last;
		}
		StringBuilder out = new StringBuilder("Date,Open,High,Low,Close,Volume,Adj Close\n");
		String s = (String) q.get("s");
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
				continue;
			}
			long n = d.toEpochDay();
			double close = price(s, p, n);
			double open = price(s, p, n - 1) * (1 + 0.01 * noise(s, n, 1));
			double high = Math.max(open, close) * (1 + 0.015 * Math.abs(noise(s, n, 2)));
			double low = Math.min(open, close) * (1 - 0.015 * Math.abs(noise(s, n, 3)));
			long volume = Math.round(p[6] * 2000 * (1.5 + noise(s, n, 4)));
			out.append(String.format(Locale.US, "%s,%.2f,%.2f,%.2f,%.2f,%d,%.2f\n", d, open, high, low, close, volume, close));
		}
		send(ex, out.toString());
	}

	/**
	 * GET /q/ks?s=: an HTML table, one row per line, "label:" in the first cell and the value in
	 * the second. The first line holds no row.
	 */
	static void statistics(HttpExchange ex) throws java.io.IOException {
		String s = (String) query(ex).get("s");
		double[] p = params(s);
		if (p == null) {
			notFound(ex);
			return;
		}
		long today = lastDay();
		double price = price(s, p, today);
		double shares = p[6] * 1e6;
		double cap = price * shares;
		double revenue = p[7] * shares;
		double income = revenue * p[8];
		double ebitda = revenue * (p[8] + 0.08);
		double eps = income / shares;
		double book = p[10] * shares;
		double cash = p[11] * shares;
		double debt = p[12] * shares;
		double ev = cap + debt - cash;
		double change = yearChange(s, p, today);
		double market = 0;
		for (int i = 0; i < SYMBOLS.length; i++) {
			market += yearChange(SYMBOLS[i], PARAMS[i], today) / SYMBOLS.length;
		}
		String[][] rows = {
			{"Market Cap", big(cap)},
			{"Enterprise Value", big(ev)},
			{"Trailing P/E", num(price / eps)},
			{"Forward P/E", num(price / (eps * (1 + p[9])))},
			{"PEG Ratio", num(price / eps / (p[9] * 100))},
			{"Price/Sales", num(cap / revenue)},
			{"Price/Book", num(price / p[10])},
			{"Enterprise Value/Revenue", num(ev / revenue)},
			{"Enterprise Value/EBITDA", num(ev / ebitda)},
			{"Profit Margin", pct(p[8])},
			{"Operating Margin", pct(p[8] + 0.05)},
			{"Return on Assets", pct(income / (book + debt))},
			{"Return on Equity", pct(income / book)},
			{"Revenue", big(revenue)},
			{"Revenue Per Share", num(p[7])},
			{"Revenue Growth", pct(p[9])},
			{"Gross Profit", big(revenue * 0.4)},
			{"EBITDA", big(ebitda)},
			{"Net Income Avl to Common", big(income)},
			{"Diluted EPS", num(eps)},
			{"Earnings Growth", pct(p[9] * 1.2)},
			{"Total Cash", big(cash)},
			{"Total Cash Per Share", num(p[11])},
			{"Total Debt", big(debt)},
			{"Total Debt/Equity", num(debt / book)},
			{"From Operations", big(income * 1.3)},
			{"Free Cashflow", big(income * 0.9)},
			{"Beta", num(p[13])},
			{"52-Week Change", pct(change)},
			{"52-Week Change (relative to S&amp;P500)", pct(change - market)},
			{"Shares Outstanding", big(shares)},
			{"Float", big(shares * (1 - p[14] / 100))},
			{"% Held by Insiders", pct(p[14] / 100)},
			{"% Held by Institutions", pct((100 - p[14]) * 0.7 / 100)},
			{"Annual Dividend", num(p[15])},
			{"Dividend Yield", pct(p[15] / price)},
		};
		StringBuilder out = new StringBuilder("<html><body><h1>Key Statistics: " + s + "</h1><table>\n");
		for (int i = 0; i < rows.length; i++) {
			out.append("<tr><td>" + rows[i][0] + ":</td><td>" + rows[i][1] + "</td></tr>\n");
		}
		out.append("</table></body></html>\n");
		send(ex, out.toString());
	}

	static double[] params(String symbol) {
		for (int i = 0; i < SYMBOLS.length; i++) {
			if (SYMBOLS[i].equals(symbol)) {
				return PARAMS[i];
			}
		}
		return null;
	}

	/** The close on epoch day n. */
	static double price(String s, double[] p, long n) {
		double t = n - START;
		double waves = 1 + p[2] * Math.sin(2 * Math.PI * t / p[3]) + p[4] * Math.sin(2 * Math.PI * t / p[5]);
		return p[0] * Math.exp(p[1] * t / 365) * waves * (1 + 0.01 * noise(s, n, 0));
	}

	/** A number in [-1, 1), the same for the same symbol, day and use k. */
	static double noise(String s, long n, int k) {
		return new SplittableRandom(s.hashCode() * 1000003L + n * 10 + k).nextDouble() * 2 - 1;
	}

	/** The last weekday before today, as an epoch day. */
	static long lastDay() {
		LocalDate d = LocalDate.now().minusDays(1);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.minusDays(1);
		}
		return d.toEpochDay();
	}

	static double yearChange(String s, double[] p, long day) {
		return price(s, p, day) / price(s, p, day - 364) - 1;
	}

	static String big(double v) {
		if (Math.abs(v) >= 1e9) {
			return String.format(Locale.US, "%.2fB", v / 1e9);
		}
		return String.format(Locale.US, "%.2fM", v / 1e6);
	}

	static String num(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String pct(double v) {
		return String.format(Locale.US, "%.2f%%", v * 100);
	}

	static int num(Hashtable q, String key) {
		return Integer.parseInt((String) q.get(key));
	}

	static Hashtable query(HttpExchange ex) {
		Hashtable q = new Hashtable();
		String raw = ex.getRequestURI().getRawQuery();
		String[] pairs = raw == null ? new String[0] : raw.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				q.put(pairs[i].substring(0, eq), java.net.URLDecoder.decode(pairs[i].substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static void notFound(HttpExchange ex) throws java.io.IOException {
		ex.sendResponseHeaders(404, -1);
		ex.close();
	}

	static void send(HttpExchange ex, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
