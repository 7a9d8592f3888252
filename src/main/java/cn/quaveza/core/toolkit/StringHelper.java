package cn.quaveza.core.toolkit;

/**
 * 字符串工具
 * String helper.
 * @ClassName: StringHelper
 */
public class StringHelper {

	/**
	 * 获取去掉国家码的手机号码
	 * Returns the number without surrounding spaces and without a leading "086" or "86", e.g.
	 * " 8613800000000" gives "13800000000". Null stays null.
	 * @param mdn
	 *            手机号码
	 * @return 原始手机号码
	 */
	public static String getPrimalPhoneNumberFrom(String mdn) {
		if (mdn == null) {
			return null;
		}
		String rtn = mdn.trim();
		if (rtn.startsWith("086")) {
			rtn = rtn.substring(3);
		} else if (rtn.startsWith("86")) {
			rtn = rtn.substring(2);
		}
		return rtn;
	}
}
