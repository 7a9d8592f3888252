/*
 * Stand-in for the ParlayX sendMessageResponse element wrapper that the operator's WSDL would
 * generate.
 */
package org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local;

public class SendMessageResponseE {
	private final SendMessageResponse sendMessageResponse;

	public SendMessageResponseE(SendMessageResponse sendMessageResponse) {
		this.sendMessageResponse = sendMessageResponse;
	}

	public SendMessageResponse getSendMessageResponse() {
		return sendMessageResponse;
	}
}
