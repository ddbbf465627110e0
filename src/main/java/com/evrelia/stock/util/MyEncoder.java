package com.evrelia.stock.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL form encoding in UTF-8 for chat message fields and tracker query values: the encoded text
 * holds no '<', '&' or space.
 */
public class MyEncoder {
	public static String encode (String str) {
		return URLEncoder.encode(str, java.nio.charset.StandardCharsets.UTF_8);
	}
	
	public static String decode (String str) {
		return URLDecoder.decode(str, java.nio.charset.StandardCharsets.UTF_8);
	}
}
