/*
 * Stand-in for the ParlayX sendMessageResponse type that the operator's WSDL would generate.
 */
package org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local;

public class SendMessageResponse {
	private final String result;

	public SendMessageResponse(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
