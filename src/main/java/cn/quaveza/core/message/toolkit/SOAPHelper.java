package cn.quaveza.core.message.toolkit;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.commons.logging.Log;

/**
 * SOAP客户端清理工具
 * Releases Axis2 clients after a call: null does nothing, and a failure is logged as a warning,
 * never thrown.
 * @ClassName: SOAPHelper
 */
public class SOAPHelper {

	/**
	 * 释放传输连接
	 * @param client
	 * @param log
	 */
	public static void cleanupTransport(ServiceClient client, Log log) {
		if (client != null) {
			try {
				client.cleanupTransport();
			} catch (AxisFault e) {
				log.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * 清理客户端
	 * @param client
	 * @param log
	 */
	public static void cleanup(ServiceClient client, Log log) {
		if (client != null) {
			try {
				client.cleanup();
			} catch (AxisFault e) {
				log.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * 清理存根
	 * @param stub
	 * @param log
	 */
	public static void cleanup(Stub stub, Log log) {
		if (stub != null) {
			try {
				stub.cleanup();
			} catch (AxisFault e) {
				log.warn(e.getMessage(), e);
			}
		}
	}
}
