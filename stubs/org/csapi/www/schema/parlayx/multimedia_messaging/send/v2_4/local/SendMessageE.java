/*
 * Stand-in for the ParlayX sendMessage element wrapper that the operator's WSDL would generate.
 */
package org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local;

public class SendMessageE {
	private SendMessage sendMessage;

	public SendMessage getSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}
}
