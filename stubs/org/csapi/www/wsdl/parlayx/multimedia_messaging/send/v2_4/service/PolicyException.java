/*
 * Stand-in for the ParlayX PolicyException fault that the operator's WSDL would generate.
 */
package org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service;

public class PolicyException extends Exception {
	private static final long serialVersionUID = 1L;

	public PolicyException(String message) {
		super(message);
	}
}
