/*
 * Holds one outgoing multimedia message as plain mutable state. The caller fills it through
 * setters and hands it to the send service, which reads the recipients, subject, correlation id,
 * attachments, sender override and pass-through list from it. Setters store the given arrays and
 * maps by reference, and getters return them the same way.
 */
package cn.quaveza.core.message.model;

import java.util.Map;

/**
 * (彩信信息)
 * @ClassName: MultimediaMessage
 *
 */
public class MultimediaMessage {
	/**彩信的相关id*/
	private String mmsId;
	/**彩信主题*/
	private String subject;
	/**主叫号码*/
	private String callingMdn;
	/**被叫号码*/
	private String[] calledMdns;
	/**附件列表*/
	private String[] attachments;
	/**ouid，fauid*/
	private Map<String,String> headMap;
	/**不通透的serviceId*/
	private String notPassthroughServiceId;
	/**计费产品ID*/
	private String[] productIDs;
	/**摘机号*/
	private String senderAddress;
	private Map<String, String> headExtParameterMap;//sp不能组装的头Map；
	
	public String[] getAttachments() {
		return attachments;
	}
	public String[] getCalledMdns() {
		return calledMdns;
	}
	public String getCallingMdn() {
		return callingMdn;
	}
	public String getSubject() {
		return subject;
	}
	public void setAttachments(String[] attachments) {
		this.attachments = attachments;
	}
	/**
	 * Blank or duplicate entries are allowed: the service skips blanks and sends once to each
	 * distinct normalised number. A null or empty array is rejected.
	 */
	public void setCalledMdns(String[] calledMdns) {
		this.calledMdns = calledMdns;
	}
	public void setCallingMdn(String callingMdn) {
		this.callingMdn = callingMdn;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * 获取彩信的相关id
	 * @return
	 * 		  彩信的相关id(String)
	 */
	public String getMmsId() {
		return mmsId;
	}
	/**
	 * 设置彩信的相关id
	 * @param mmsId
	 */
	public void setMmsId(String mmsId) {
		this.mmsId = mmsId;
	}
	
	/**
	 * 获取ouid，fauid
	 * @return 
	 * 	  ouid，fauid(Map<String,String>)
	 */
	public Map<String, String> getHeadMap() {
		return headMap;
	}
	/**
	 * 设置ouid，fauid
	 * @param headMap
	 */
	public void setHeadMap(Map<String, String> headMap) {
		this.headMap = headMap;
	}
	/**
	 * 获取不通透的serviceId
	 * @return  
	 * 		不通透的serviceId(String)
	 */
	public String getNotPassthroughServiceId() {
		return notPassthroughServiceId;
	}
	/**
	 * 设置不通透的serviceId.
	 * @param notPassthroughServiceId
	 */
	public void setNotPassthroughServiceId(String notPassthroughServiceId) {
		// A colon-separated list of service ids, for example "A:B". When it contains the service's
		// configured id, the configured sender address is kept instead of this message's one.
		this.notPassthroughServiceId = notPassthroughServiceId;
	}
	
	/**
	 * 获取计费产品ID
	 * @return String[] 
	 * 		计费产品ID
	 */
	public String[] getProductIDs() {
		return productIDs;
	}
	/**
	 * 设置计费产品ID
	 * @param productIDs
	 */
	public void setProductIDs(String[] productIDs) {
		this.productIDs = productIDs;
	}
	public String getSenderAddress() {
		return senderAddress;
	}
	/**
	 * 摘机号
	 * @param senderAddress
	 */
	public void setSenderAddress(String senderAddress) {
		// Applied as the sender only under the pass-through rules in sendMms. When the list above
		// is blank, a blank value here leaves the configured sender in place.
		this.senderAddress = senderAddress;
	}
	public Map<String, String> getHeadExtParameterMap() {
		return headExtParameterMap;
	}
	
	public void setHeadExtParameterMap(Map<String, String> headExtParameterMap) {
		this.headExtParameterMap = headExtParameterMap;
	}
	
}
