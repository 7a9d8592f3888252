/*
 * Sends a multimedia message through a ParlayX SendMessage web service stub built on Axis2, with
 * settings injected by Spring and checked once at startup. sendMms validates the numbers and
 * builds the SOAP header with MultimediaMessageHelper from the configured credentials and the
 * calling number. It then builds the body, which holds the recipients, subject and receipt
 * request, and adds file attachments. Every failure is logged and turns into a null result rather
 * than an exception. The stub and client are released in all cases.
 */
package cn.quaveza.core.message.service.impl;

import cn.quaveza.core.message.model.MultimediaMessage;
import cn.quaveza.core.message.service.MultimediaMessageService;
import cn.quaveza.core.message.toolkit.MultimediaMessageHelper;
import cn.quaveza.core.message.toolkit.SOAPHelper;
import cn.quaveza.core.toolkit.DateHelper;
import cn.quaveza.core.toolkit.StringHelper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.activation.FileDataSource;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.attachments.ConfigurableDataHandler;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.types.URI;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.csapi.www.schema.parlayx.common.v2_1.SimpleReference;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessage;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageE;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageResponse;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageResponseE;
import org.csapi.www.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;
import org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException;
import org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServiceStub;
import org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException;
import org.springframework.beans.factory.InitializingBean;

/**
 * MultimediaMessageServiceImpl
 * 
 * @ClassName: MultimediaMessageServiceImpl
 */
public class MultimediaMessageServiceImpl implements
		MultimediaMessageService , InitializingBean {
	private final Log log = LogFactory.getLog(this.getClass());
	private String spId;
	private String spPassword;
	private String spServiceId;
	private String senderAddress;
	private String mmsSendUrl;
	private String mmsReceiveUrl;
	/**
	 * Optional. When it is blank, validateMdn checks only that a number is not blank.
	 */
	private String mdnValidRegex;
	// 不同文件类型对应的ContentType
	private Map<String, String> contentTypeMap;

	/**
	 * Spring runs this once all properties are injected. A blank required value aborts bean
	 * creation, so sendMms can rely on these six being set. mdnValidRegex and contentTypeMap are
	 * not checked here.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if (StringUtils.isBlank(spId))
			throw new Exception("[spId]不能为空！");
		if (StringUtils.isBlank(spPassword))
			throw new Exception("[spPassword]不能为空！");
		if (StringUtils.isBlank(spServiceId))
			throw new Exception("[spServiceId]不能为空！");
		if (StringUtils.isBlank(senderAddress))
			throw new Exception("[senderAddress]不能为空！");
		if (StringUtils.isBlank(mmsSendUrl))
			throw new Exception("[mmsSendUrl]不能为空！");
		if (StringUtils.isBlank(mmsReceiveUrl))
			throw new Exception("[mmsReceiveUrl]不能为空！");
	}

	/**
	 * 生成发送消息SOAP消息体
	 * 
	 * @param msg
	 *            消息对象
	 * @return 消息体对象
	 * @throws URI.MalformedURIException
	 *             消息地址格式错误异常
	 */
	protected SendMessageE createSOAPBodyFrom(MultimediaMessage msg)
			throws URI.MalformedURIException {
		if (msg != null) {
			SendMessageE rtn = new SendMessageE();
			String[] calledMdns = msg.getCalledMdns();
			SendMessage body = new SendMessage();
			if (!ArrayUtils.isEmpty(calledMdns)) {
				// Duplicates are removed after normalisation, so two inputs that normalise to the
				// same number add one address. Each kept number becomes a tel URI with 86
				// prepended: a normalised 13800000000 becomes tel:8613800000000.
				Set<String> set = new HashSet<String>(calledMdns.length);
				for (String calledMdn : calledMdns) {
					calledMdn = StringHelper.getPrimalPhoneNumberFrom(calledMdn);
					if (StringUtils.isNotBlank(calledMdn) && set.add(calledMdn)) {
						body.addAddresses(new URI("tel:86" + calledMdn));
					}
				}
				set.clear();
				set = null;
			}
			// 主叫设置在头部
			body.setSenderAddress(this.getSenderAddress());

			body.setSubject(msg.getSubject());

			body.setPriority(MessagePriority.Default);

			body.setFormart("");

			// The receipt request carries mmsId as correlator and mmsReceiveUrl as both endpoint
			// and interface name. A malformed mmsReceiveUrl throws MalformedURIException here.
			SimpleReference simpleReference = new SimpleReference();
			simpleReference.setCorrelator(msg.getMmsId());
			simpleReference.setEndpoint(new URI(mmsReceiveUrl));
			simpleReference.setInterfaceName(mmsReceiveUrl);

			body.setReceiptRequest(simpleReference);
			rtn.setSendMessage(body);
			return rtn;
		}
		// Reached only for a null message. sendMms has already dereferenced the message before
		// calling, so it never gets null here.
		return null;
	}

	/**
	 * 获取信息附件信息
	 * 
	 * @param attachmentPaths
	 *            信息附件地址列表
	 * @return 附件集合
	 */
	protected Attachments getAttachmentsFrom(String[] attachmentPaths) {
		Attachments rtn = new Attachments();
		if (!ArrayUtils.isEmpty(attachmentPaths)) {
			FileDataSource ds;
			ConfigurableDataHandler handler;
			File attachmentFile;
			String fileName, fileType, contentType;
			for (String attachmentPath : attachmentPaths) {
				attachmentFile = new File(attachmentPath);
				log.debug("彩信附件地址：" + attachmentFile);
				// Missing files are skipped with only a debug log. A list of missing paths yields
				// empty Attachments, and the send still goes ahead.
				if (attachmentFile.exists()) {
					ds = new FileDataSource(attachmentFile);
					handler = new ConfigurableDataHandler(ds);
					fileName = attachmentFile.getName();
					// The extension is the text after the last dot: "a.b.jpg" gives "jpg", and a
					// name without a dot gives "". When the lookup is blank, the handler keeps its
					// default content type.
					fileType = StringUtils.substringAfterLast(fileName, ".");
					contentType = this.getContentTypeFrom(fileType);
					if (StringUtils.isNotBlank(contentType)) {
						handler.setContentType(contentType);
					}
					// Each part is keyed by the bare file name, not the full path.
					rtn.addDataHandler(fileName, handler);
				}
			}
		}
		return rtn;
	}

	/**
	 * 根据文件类型获取对应的ContentType
	 * 
	 * @param type
	 *            文件类型
	 * @return 文件ContentType
	 */
	protected String getContentTypeFrom(String type) {
		// Returns null when the map is unset or empty, or when it has no entry for the extension.
		if (contentTypeMap != null && !contentTypeMap.isEmpty()) {
			return contentTypeMap.get(type);
		}
		return null;
	}

	public Map<String, String> getContentTypeMap() {
		return contentTypeMap;
	}

	public String getMdnValidRegex() {
		return mdnValidRegex;
	}

	public String getMmsReceiveUrl() {
		return mmsReceiveUrl;
	}

	public String getMmsSendUrl() {
		return mmsSendUrl;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public String getSpId() {
		return spId;
	}

	public String getSpPassword() {
		return spPassword;
	}

	public String getSpServiceId() {
		return spServiceId;
	}

	@Override
	public String sendMms(MultimediaMessage multimediaMessage) {
		String result =null;
		SendMessageServiceStub stub = null;
		ServiceClient client = null;
		try {
			// Element 0 is read before validation, so a null or empty recipient array throws here.
			// The general catch then logs it and null is returned.
			log.info("彩信[" + multimediaMessage.getMmsId() + "]下发开始,主叫"
					+ multimediaMessage.getCallingMdn() + "被叫"
					+ multimediaMessage.getCalledMdns()[0] + "主题"
					+ multimediaMessage.getSubject());
			// 验证主被叫号码
			validateMultimediaMessage(multimediaMessage);
			// The 14-digit timestamp, e.g. 20240101120000 for noon, goes into the SOAP header
			// together with the credentials.
			String timestamp = DateHelper.format(new Date(), "yyyyMMddHHmmss");
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送时间戳为："
					+ timestamp);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送地址为："
					+ mmsSendUrl);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送spId为："
					+ spId);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送spPassword为："
					+ "******");
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送spServiceId为："
					+ spServiceId);
			// The same calling number fills both the OA and FA header arguments.
			String oaAndfaID = multimediaMessage.getCallingMdn();
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送主叫号码为："
					+ oaAndfaID);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送被叫号码为："
					+ Arrays.toString(multimediaMessage.getCalledMdns()));

			stub = new SendMessageServiceStub(mmsSendUrl);
			client = stub._getServiceClient();
			// 不使用token
			String tokenStr = null;
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]发送tokenStr为："
					+ tokenStr);
			SOAPHeaderBlock headBlock = MultimediaMessageHelper
					.createSoapHeaderFrom(spId, spPassword, timestamp,
							spServiceId, oaAndfaID, oaAndfaID, tokenStr, multimediaMessage);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"头部信息为："+headBlock);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"写入头部信息……");
			// The header is attached to the stub's ServiceClient, so it travels with the request
			// that stub.sendMessage makes below.
			client.addHeader(headBlock);
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"获取主体信息……");
			SendMessageE bodyE = createSOAPBodyFrom(multimediaMessage);
			// 判断是否透传
			String notPassthroughServiceId = multimediaMessage.getNotPassthroughServiceId();

			// Pass-through decides whose sender address the body carries. With no list given, the
			// message's own sender replaces the configured one only when it is not blank.
			if (StringUtils.isBlank(notPassthroughServiceId)) { // 未配置不透传的serviceId时默认透传
				log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+" ServiceId:"+getSpServiceId()+"透传1!");
				if (StringUtils.isNotBlank(multimediaMessage.getSenderAddress())) // 如果传入了发送号码
					bodyE.getSendMessage().setSenderAddress(multimediaMessage.getSenderAddress());
			} else {// 否则按冒号拆分成数组
				// Example: the list "A:B" with spServiceId "B" keeps the configured sender. With
				// spServiceId "C", the message's sender is used.
				String[] ids = notPassthroughServiceId.split(":");
				if (ArrayUtils.contains(ids, getSpServiceId())) {
					log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+" ServiceId:"+getSpServiceId()+"不透传!");
				} else {
					log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+" ServiceId:"+getSpServiceId()+"透传2!");
	
					// This branch copies the message's sender unconditionally, so a null or blank
					// value replaces the configured address.
					bodyE.getSendMessage().setSenderAddress(multimediaMessage.getSenderAddress());
				}
			}
				
			
			
			
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"获取附件信息……");
			Attachments attachments = getAttachmentsFrom(multimediaMessage.getAttachments());

			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"执行发送操作……");
			// Body and attachments go out in one call. Exceptions from the stub fall through to
			// the catches below.
			SendMessageResponseE responseE = stub.sendMessage(bodyE, attachments);

			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"发送结果对象："+responseE);
			SendMessageResponse response = responseE == null ? null
					: responseE.getSendMessageResponse();
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"结果响应对象："+response);

			// Null when either response wrapper is missing. Callers therefore see the same null
			// for a failed send and for an empty response.
			result = response == null ? null : response.getResult();
			log.debug("彩信[" + multimediaMessage.getMmsId() + "]"+"发送结果为："+ result);
			log.info("彩信[" + multimediaMessage.getMmsId() + "]下发结束,主叫"
					+ multimediaMessage.getCallingMdn() + "被叫"
					+ multimediaMessage.getCalledMdns()[0] + "主题"
					+ multimediaMessage.getSubject() + " 下发结果："+ result);

		} catch (AxisFault e) {
			// None of these catches rethrows. Each one logs and leaves result null.
			log.error(e.getMessage(), e);
		} catch (URI.MalformedURIException e) {
			log.error(e.getMessage(), e);
		} catch (RemoteException e) {
			log.error(e.getMessage(), e);
		} catch (PolicyException e) {
			log.error(e.getMessage(), e);
		} catch (ServiceException e) {
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			// Runs even when stub construction failed, so the helper calls may receive null for
			// client and stub. Transport cleanup comes first, then the client, then the stub.
			SOAPHelper.cleanupTransport(client, log);
			SOAPHelper.cleanup(client, log);
			SOAPHelper.cleanup(stub, log);
		}
		return result;
	}

	public void setContentTypeMap(Map<String, String> contentTypeMap) {
		this.contentTypeMap = contentTypeMap;
	}

	public void setMdnValidRegex(String mdnValidRegex) {
		this.mdnValidRegex = mdnValidRegex;
	}

	public void setMmsReceiveUrl(String mmsReceiveUrl) {
		this.mmsReceiveUrl = mmsReceiveUrl;
	}

	public void setMmsSendUrl(String mmsSendUrl) {
		this.mmsSendUrl = mmsSendUrl;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public void setSpPassword(String spPassword) {
		this.spPassword = spPassword;
	}

	public void setSpServiceId(String spServiceId) {
		this.spServiceId = spServiceId;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param mdn
	 *            手机号码
	 * @throws Exception
	 *             验证错误异常
	 */
	public void validateMdn(String mdn) throws Exception {
		// A blank number is rejected even when no regex is configured.
		if (StringUtils.isBlank(mdn))
			throw new Exception("手机号码不能为空！");
		if (StringUtils.isNotBlank(mdnValidRegex)) {
			// 去前后空格
			mdn = mdn.trim();
			// 补齐前缀086
			if (mdn.startsWith("86")) {
				mdn = "0" + mdn;
			}
			// Normalisation before matching: "13800000000" becomes "08613800000000",
			// "8613800000000" gains a leading 0, and "086..." is left unchanged. Pattern.matches
			// requires the whole string to match the regex.
			if (!mdn.startsWith("086")) {
				mdn = "086" + mdn;
			}
			// 匹配
			if (!Pattern.matches(mdnValidRegex, mdn)) {
				throw new Exception("验证规则为：" + "【" + mdnValidRegex + "】" + "，手机号码为："
						+ "【" + mdn + "】" + "，不符合验证规则！");
			}
		}
	}

	/**
	 * 验证图片语音信息
	 * 
	 * @param msg
	 *            图片语音信息
	 * @throws Exception
	 *             验证错误时异常
	 */
	public void validateMultimediaMessage(MultimediaMessage msg)
			throws Exception {
		// The calling number must pass validation. The called array must be non-empty, but its
		// blank entries are skipped, which is the same rule createSOAPBodyFrom follows.
		validateMdn(msg.getCallingMdn());
		String[] calledMdns = msg.getCalledMdns();
		if (ArrayUtils.isEmpty(calledMdns))
			throw new Exception("发送号码不能为空！");
		for (String mdn : calledMdns) {
			if (StringUtils.isNotBlank(mdn)) {
				this.validateMdn(mdn);
			}
		}
	}

}
