package cn.quaveza.core.message.service;

import cn.quaveza.core.message.model.MultimediaMessage;

/**
 * 彩信服务
 * @ClassName: MultimediaMessageService
 *
 */
public interface MultimediaMessageService {

	/**
	 * 发送彩信
	 * 
	 * @param multimediaMessage
	 *            彩信信息
	 * @return String
	 *            操作结果
	 */
	String sendMms(MultimediaMessage multimediaMessage);
}
