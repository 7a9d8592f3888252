/*
 * Stand-in for the ParlayX ServiceException fault that the operator's WSDL would generate.
 */
package org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
