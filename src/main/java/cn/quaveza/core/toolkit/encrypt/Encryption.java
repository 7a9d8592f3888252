package cn.quaveza.core.toolkit.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 * Encryption helper.
 * @ClassName: Encryption
 */
public class Encryption {

	/**
	 * MD5加密
	 * MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits.
	 * @param text
	 *            明文
	 * @return 32位MD5
	 */
	public static String encryptByMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder rtn = new StringBuilder(32);
			for (byte b : digest) {
				rtn.append(String.format("%02x", b & 0xff));
			}
			return rtn.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
