/*
 * Computes an MD5 digest of a byte array using static, shared state and returns part of its hex
 * form, and separately sorts a Vector of Strings in place. md5final drives the hash: initialize
 * resets the state, update feeds the data through the 64-byte buffer and calls transform for each
 * full block, then md5final pads, appends the bit length, runs the last transform, writes the
 * state out little-endian and clears everything. transform is built on step, the four round
 * functions and readWord. sort is the entry to the recursive quickSort and shares nothing with the
 * hash.
 */
package com.evrelia.stock.util;

import java.util.Vector;

public class Utils {

	
	/*
	MD5 digest state.
	*/
    static long         bitCount;
    /**
     * state holds the four 32-bit chaining words, buffer the partial 64-byte block awaiting
     * transform, and bitCount the total input length in bits; md5final resets them through
     * initialize, so they carry nothing from one call to the next.
     */
    static int[] state, words;
    static byte[] buffer;

    /**
     * Each function works bit by bit: roundF takes y's bit where x is 1 and z's where x is 0,
     * roundG takes x's bit where z is 1 and y's otherwise, roundH is the parity of all three, and
     * roundI is y xor (x or not z).
     */
    private static RoundFunction
        roundF = new RoundFunction() {
            int apply(int x, int y, int z) {
                return z ^ (x & (y ^ z));
            }
        },
        roundG = new RoundFunction() {
            int apply(int x, int y, int z) {
                return y ^ (z & (x ^ y));
            }
        },
        roundH = new RoundFunction() {
            int apply(int x, int y, int z) {
                return x ^ y ^ z;
            }
        },
        roundI = new RoundFunction() {
            int apply(int x, int y, int z) {
                return y ^ (x | ~z);
            }
        };

    private static abstract class RoundFunction {
        abstract int apply(int x, int y, int z);
    }

    /**
     * Must run before update, since it sets the MD5 starting words and allocates a fresh zeroed
     * buffer, so every md5final call starts from the same state.
     */
    static void initialize() {
        state = new int[4];
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        bitCount = 0;
        buffer = new byte[64];
        words = new int[16];
    }

    /**
     * val already combines the message word and the round constant; the sum wraps mod 2^32, is
     * rotated left by s (the shown shifts run from 4 to 23, so both shift counts stay in range),
     * and then b is added.
     */
    private static int step(RoundFunction f, int a, int b, int c, int d, int val, int s) {
        a += f.apply(b, c, d) + val;
        a = a << s | a >>> 32 - s;
        a += b;
        return a;
    }

	
	
	
	//sort strings
	
		private static void quickSort(final Vector vec, final int p, final int r)
		{
			// Sorts vec[p..r] in place by String.compareTo, pivoting on the value of the middle
			// element. lo scans up past values below the pivot and hi scans down past values above
			// it; an out-of-order pair where they stop is swapped, and i and j record positions
			// reached so the recursion covers p..i and j..r. Every element must be a String, or
			// the casts throw ClassCastException.
			int lo = p, hi = r;
			final String x = (String)vec.elementAt((lo + hi)/2);
			
			int i=p-1,j=r+1;
			while (i+1 < j)//if indices do not match
			{
				String left = (String)vec.elementAt(lo);
				// non-short-circuit conditions: both sides are always evaluated
				for (; (lo < j) & (left.compareTo(x) < 0); lo++, left = (String)vec.elementAt(lo))
				{
					i = lo;
				}
				String right = (String)vec.elementAt(hi);
				for (; (i <= hi) & (right.compareTo(x) > 0); hi--, right = (String)vec.elementAt(hi))
				{
					j = hi;
				}
				// When both scans stop on the same index, i moves there before the loop test is
				// checked again.
				if (lo == hi)
				{
					i = lo;
					continue;
				}
				// Equal values are swapped as well, and both scans then step past the swapped
				// pair.
				if(lo<hi && left.compareTo(right) >= 0 )
				{
					String tp = left;
					vec.setElementAt(right,lo);
					vec.setElementAt(tp,hi);
					j = hi;
					i = lo;
					lo++;
					hi--;
				}
			}
			// A part holding one element or none fails its bounds test and is not recursed into.
			if (p < i) quickSort(vec, p, i);
			if (j < r) quickSort(vec, j, r);
		}
		
	static void update(byte[] buf) {
        update(buf, 0, buf.length);
    }

    private static void fill(byte[] buf, byte val, int offset, int n) {
        int m = offset + n;

        for (int i = offset; i < m; i++)
            buf[i] = val;
    }

    static void update(byte[] buf, int len) {
        update(buf, 0, len);
    }
	
    /**
     * Appends len bytes of buf, starting at offset, to the running message. bufferNdx is the
     * number of bytes already waiting, taken from the bit count; for example, after 100 bytes
     * bitCount is 800, 800 >>> 3 is 100, and 100 & 0x3f gives 36 pending bytes.
     */
    static void update(byte[] buf, int offset, int len) {
        int off = offset;

        int l = len;

        int bufferNdx = (int)bitCount;

        // The length is added in bits before any copying, so md5final can later derive both the
        // pending byte count and the length field from it.
        bitCount += l << 3;

        if ((bufferNdx = bufferNdx >>> 3 & 0x3f) != 0) // buffer already holds a partial block
        {
            int freeSpace = 64 - bufferNdx;

            if (l < freeSpace) // not enough input to complete the block
            {
                System.arraycopy(buf, off, buffer, bufferNdx, l);
                return;
            }

            // Tops up the partial block to 64 bytes and hashes it, then continues with the rest of
            // the input; e.g. 100 bytes from empty skip this, hash bytes 0-63 below, and leave 36
            // in buffer.
            System.arraycopy(buf, off, buffer, bufferNdx, freeSpace);
            off += freeSpace;
            l -= freeSpace;
            transform();
        }

        while (l >= 64) // loop transforming right out of input no buffering
        {
            System.arraycopy(buf, off, buffer, 0, 64);
            off += 64;
            l -= 64;
            transform();
        }

        System.arraycopy(buf, off, buffer, 0, l);  // buffer any remainder
    }

    private static void clear(int[] buf) {
        clear(buf, 0, buf.length);
    }

    private static void clear(int[] buf, int offset, int n) {
        fill(buf, 0, offset, n);
    }

    private static void fill(int[] buf, int val, int offset, int n) {
        int m = offset + n;

        for (int i = offset; i < m; i++)
            buf[i] = val;
    }

    /**
     * Hashes the 64 bytes in buffer into state. They are read as 16 little-endian words, then 64
     * steps in four rounds of 16 update a, b, c and d in the rotating order a, d, c, b, each round
     * with its own function, word order and shifts. The results are added back to state with
     * 32-bit wraparound.
     */
    private static void transform() {
        final int[] x = new int[16];

        for (int i = 0; i < 16; i++)
            x[i] = readWord(buffer, 4 * i);

        int a = state[0],
            b = state[1],
            c = state[2],
            d = state[3];

        /* Round 1 */
        a = step(roundF, a, b, c, d, x[0] - 680876936, 7); /* 1 */
        d = step(roundF, d, a, b, c, x[1] - 389564586, 12); /* 2 */
        c = step(roundF, c, d, a, b, x[2] + 606105819, 17); /* 3 */
        b = step(roundF, b, c, d, a, x[3] - 1044525330, 22); /* 4 */
        a = step(roundF, a, b, c, d, x[4] - 176418897, 7); /* 5 */
        d = step(roundF, d, a, b, c, x[5] + 1200080426, 12); /* 6 */
        c = step(roundF, c, d, a, b, x[6] - 1473231341, 17); /* 7 */
        b = step(roundF, b, c, d, a, x[7] - 45705983, 22); /* 8 */
        a = step(roundF, a, b, c, d, x[8] + 1770035416, 7); /* 9 */
        d = step(roundF, d, a, b, c, x[9] - 1958414417, 12); /* 10 */
        c = step(roundF, c, d, a, b, x[10] - 42063, 17); /* 11 */
        b = step(roundF, b, c, d, a, x[11] - 1990404162, 22); /* 12 */
        a = step(roundF, a, b, c, d, x[12] + 1804603682, 7); /* 13 */
        d = step(roundF, d, a, b, c, x[13] - 40341101, 12); /* 14 */
        c = step(roundF, c, d, a, b, x[14] - 1502002290, 17); /* 15 */
        b = step(roundF, b, c, d, a, x[15] + 1236535329, 22); /* 16 */

        /* Round 2 */
        a = step(roundG, a, b, c, d, x[1] - 165796510, 5); /* 17 */
        d = step(roundG, d, a, b, c, x[6] - 1069501632, 9); /* 18 */
        c = step(roundG, c, d, a, b, x[11] + 643717713, 14); /* 19 */
        b = step(roundG, b, c, d, a, x[0] - 373897302, 20); /* 20 */
        a = step(roundG, a, b, c, d, x[5] - 701558691, 5); /* 21 */
        d = step(roundG, d, a, b, c, x[10] + 38016083, 9); /* 22 */
        c = step(roundG, c, d, a, b, x[15] - 660478335, 14); /* 23 */
        b = step(roundG, b, c, d, a, x[4] - 405537848, 20); /* 24 */
        a = step(roundG, a, b, c, d, x[9] + 568446438, 5); /* 25 */
        d = step(roundG, d, a, b, c, x[14] - 1019803690, 9); /* 26 */
        c = step(roundG, c, d, a, b, x[3] - 187363961, 14); /* 27 */
        b = step(roundG, b, c, d, a, x[8] + 1163531501, 20); /* 28 */
        a = step(roundG, a, b, c, d, x[13] - 1444681467, 5); /* 29 */
        d = step(roundG, d, a, b, c, x[2] - 51403784, 9); /* 30 */
        c = step(roundG, c, d, a, b, x[7] + 1735328473, 14); /* 31 */
        b = step(roundG, b, c, d, a, x[12] - 1926607734, 20); /* 32 */

        /* Round 3 */
        a = step(roundH, a, b, c, d, x[5] - 378558, 4); /* 33 */
        d = step(roundH, d, a, b, c, x[8] - 2022574463, 11); /* 34 */
        c = step(roundH, c, d, a, b, x[11] + 1839030562, 16); /* 35 */
        b = step(roundH, b, c, d, a, x[14] - 35309556, 23); /* 36 */
        a = step(roundH, a, b, c, d, x[1] - 1530992060, 4); /* 37 */
        d = step(roundH, d, a, b, c, x[4] + 1272893353, 11); /* 38 */
        c = step(roundH, c, d, a, b, x[7] - 155497632, 16); /* 39 */
        b = step(roundH, b, c, d, a, x[10] - 1094730640, 23); /* 40 */
        a = step(roundH, a, b, c, d, x[13] + 681279174, 4); /* 41 */
        d = step(roundH, d, a, b, c, x[0] - 358537222, 11); /* 42 */
        c = step(roundH, c, d, a, b, x[3] - 722521979, 16); /* 43 */
        b = step(roundH, b, c, d, a, x[6] + 76029189, 23); /* 44 */
        a = step(roundH, a, b, c, d, x[9] - 640364487, 4); /* 45 */
        d = step(roundH, d, a, b, c, x[12] - 421815835, 11); /* 46 */
        c = step(roundH, c, d, a, b, x[15] + 530742520, 16); /* 47 */
        b = step(roundH, b, c, d, a, x[2] - 995338651, 23); /* 48 */

        /* Round 4 */
        a = step(roundI, a, b, c, d, x[0] - 198630844, 6); /* 49 */
        d = step(roundI, d, a, b, c, x[7] + 1126891415, 10); /* 50 */
        c = step(roundI, c, d, a, b, x[14] - 1416354905, 15); /* 51 */
        b = step(roundI, b, c, d, a, x[5] - 57434055, 21); /* 52 */
        a = step(roundI, a, b, c, d, x[12] + 1700485571, 6); /* 53 */
        d = step(roundI, d, a, b, c, x[3] - 1894986606, 10); /* 54 */
        c = step(roundI, c, d, a, b, x[10] - 1051523, 15); /* 55 */
        b = step(roundI, b, c, d, a, x[1] - 2054922799, 21); /* 56 */
        a = step(roundI, a, b, c, d, x[8] + 1873313359, 6); /* 57 */
        d = step(roundI, d, a, b, c, x[15] - 30611744, 10); /* 58 */
        c = step(roundI, c, d, a, b, x[6] - 1560198380, 15); /* 59 */
        b = step(roundI, b, c, d, a, x[13] + 1309151649, 21); /* 60 */
        a = step(roundI, a, b, c, d, x[4] - 145523070, 6); /* 61 */
        d = step(roundI, d, a, b, c, x[11] - 1120210379, 10); /* 62 */
        c = step(roundI, c, d, a, b, x[2] + 718787259, 15); /* 63 */
        b = step(roundI, b, c, d, a, x[9] - 343485551, 21); /* 64 */

        state[0] += a; state[1] += b; state[2] += c; state[3] += d;
    }

    private static void clear(byte[] buf) {
        clear(buf, 0, buf.length);
    }

    /**
     * Masking each byte with 0xff stops sign extension of negative bytes from setting high bits;
     * bytes 01 02 03 04 give 0x04030201.
     */
    private static int readWord(byte[] buf, int offset) {
        return ((int)buf[offset] & 0xff)
               | (((int)buf[offset + 1] & 0xff) << 8)
               | (((int)buf[offset + 2] & 0xff) << 16)
               | (((int)buf[offset + 3] & 0xff) << 24);
    }

    private static void clear(byte[] buf, int offset, int n) {
        fill(buf, (byte)0, offset, n);
    }

    /**
     * Each byte becomes two lowercase hex digits: toHexString gives "f" for 15, which is padded to
     * "0f", and "ffffff80" for byte -128, which is cut to "80". A 16-byte digest gives 32 digits,
     * of which only characters 8 to 23 are returned, covering digest bytes 4 to 11.
     */
    private static String hexDigest(byte[] buf) {
        final StringBuffer digest = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {
            if(i%32==0 && i != 0 )    digest.append("\n");
            String val = Integer.toHexString(buf[i]);

            if (val.length() < 2)
                val = '0' + val;

            if (val.length() > 2)
                val = val.substring(val.length() - 2);

            digest.append(val);
        }
        String s = digest.toString().substring(8,24);
        return s;
    }

    /**
     * Lowest byte goes first, the same order readWord expects.
     */
    private static void writeWord(byte[] buf, int offset, int val) {
        buf[offset] = (byte)(val & 0xff);
        buf[offset + 1] = (byte)(val >> 8 & 0xff);
        buf[offset + 2] = (byte)(val >> 16 & 0xff);
        buf[offset + 3] = (byte)(val >> 24 & 0xff);
    }
        /**
         * Hashes the whole array in one call, since the state is reset first and cleared at the
         * end.
         */
        public static String md5final(byte data[]) {
            initialize();
         update(data);
        final byte[] digest = new byte[16];
        // Number of bytes left in buffer after update, which is the input length mod 64.
        int bufferNdx = (int)(bitCount >>> 3 & 0x3fL);

        // Padding starts with a single 1 bit; the rest of the block must then be zeroed up to the
        // 8-byte length field at offset 56.
        buffer[bufferNdx++] = (byte)0x80;

        int freeSpace = 64 - bufferNdx;

        // With fewer than 8 bytes left the length cannot fit, so this block is zero-filled and
        // hashed, and a new block of 56 zeros follows; e.g. 60 input bytes put 0x80 at 60 and
        // leave 3 bytes. With 36 pending bytes, 0x80 goes at 36 and bytes 37 to 55 are zeroed.
        if (freeSpace < 8) {
            clear(buffer, bufferNdx, freeSpace);
            transform();
            clear(buffer, 0, 56);
        } else {
            clear(buffer, bufferNdx, freeSpace - 8);
        }

        // The 64-bit bit count is written as two little-endian words, low half first, filling
        // bytes 56 to 63.
        int val = (int)bitCount;
        int valH = (int)(bitCount >>> 32);

        writeWord(buffer, 56, val);
        writeWord(buffer, 60, valH);

        transform();

        writeWord(digest, 0, state[0]);
        writeWord(digest, 4, state[1]);
        writeWord(digest, 8, state[2]);
        writeWord(digest, 12, state[3]);
         // Zeroes the shared state once the digest bytes have been copied out.
         clear(buffer);
         clear(state);
         bitCount = 0;
         clear(words);
         
        return hexDigest(digest);
    }
	   
		 /**
		  * The empty check is needed because quickSort reads the middle element first: with r =
		  * -1, (0 + -1) / 2 is 0, and reading index 0 of an empty Vector throws.
		  */
		 public static void sort(final Vector vec)
		 {
		  if(!vec.isEmpty())
			quickSort(vec, 0, vec.size() - 1);
		 }	
}
