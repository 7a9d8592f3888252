/*
 * Stand-in for the ParlayX class of this name that the operator's WSDL would generate: the receipt
 * reference (endpoint, interface name, correlator) of a sendMessage request.
 */
package org.csapi.www.schema.parlayx.common.v2_1;

import org.apache.axis2.databinding.types.URI;

public class SimpleReference {
	private URI endpoint;
	private String interfaceName;
	private String correlator;

	public URI getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(URI endpoint) {
		this.endpoint = endpoint;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getCorrelator() {
		return correlator;
	}

	public void setCorrelator(String correlator) {
		this.correlator = correlator;
	}
}
