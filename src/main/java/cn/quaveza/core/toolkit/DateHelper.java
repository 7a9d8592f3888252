package cn.quaveza.core.toolkit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 * Date helper.
 * @ClassName: DateHelper
 */
public class DateHelper {

	/**
	 * 按格式输出日期
	 * Formats a date with a SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss".
	 * @param date
	 *            日期
	 * @param pattern
	 *            格式
	 * @return 格式化后的日期
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
