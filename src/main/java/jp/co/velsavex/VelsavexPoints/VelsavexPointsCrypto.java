/*
 * Each pair of hex digits becomes one byte XORed with key byte i mod key length: "1f" against key
 * byte 0x41 gives 0x5e. An odd last digit is dropped.
 */
package jp.co.velsavex.VelsavexPoints;

public class VelsavexPointsCrypto {

	/**
	 * base16 の文字列を読み、繰り返したキーとの XOR を戻す (AppDriverHelper の encode/encodeBase16 の逆)。
	 */
	public static String decode(String key, String text) {
		byte[] keyBytes = key.getBytes();
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int b = Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			bytes[i] = (byte) (b ^ keyBytes[i % keyBytes.length]);
		}
		return new String(bytes);
	}
}
