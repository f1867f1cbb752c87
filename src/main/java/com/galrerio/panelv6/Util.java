/*
 * Two static helpers, one the inverse of the other, pack four decimal octets into a long and
 * unpack them again.
 */
package com.galrerio.panelv6;

/**
 * Converts between a dotted IPv4 address and its 32-bit value, first octet highest.
 */
public class Util {

	public static long ipToLong(String ip) {
		String[] parts = ip.split("\\.");
		long value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | Integer.parseInt(parts[i].trim());
		}
		return value;
	}

	/**
	 * Each octet is masked, so a value narrowed to a negative int (an address above 127.x) gives
	 * the same address back.
	 */
	public static String longToIp(long ip) {
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ (ip & 0xFF);
	}
}
