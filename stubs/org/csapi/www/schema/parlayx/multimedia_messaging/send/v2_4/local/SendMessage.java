/*
 * Stand-in for the ParlayX sendMessage request type that the operator's WSDL would generate.
 */
package org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.databinding.types.URI;
import org.csapi.www.schema.parlayx.common.v2_1.SimpleReference;
import org.csapi.www.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;

public class SendMessage {
	private final List<URI> addresses = new ArrayList<URI>();
	private String senderAddress;
	private String subject;
	private MessagePriority priority;
	private String formart;
	private SimpleReference receiptRequest;

	/**
	 * Returns the live list, whereas a bean generated by Axis2 ADB for a repeated element returns
	 * an array and also offers setAddresses.
	 */
	public List<URI> getAddresses() {
		return addresses;
	}

	public void addAddresses(URI address) {
		addresses.add(address);
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public MessagePriority getPriority() {
		return priority;
	}

	public void setPriority(MessagePriority priority) {
		this.priority = priority;
	}

	public String getFormart() {
		return formart;
	}

	public void setFormart(String formart) {
		this.formart = formart;
	}

	public SimpleReference getReceiptRequest() {
		return receiptRequest;
	}

	public void setReceiptRequest(SimpleReference receiptRequest) {
		this.receiptRequest = receiptRequest;
	}
}
