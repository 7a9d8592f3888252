/*
 * Stand-in for the ParlayX SendMessageService client stub that the operator's WSDL would generate:
 * it sends one SOAP 1.1 sendMessage request, with the caller's headers and its attachments as MIME
 * parts (SOAP with attachments), and reads the result or the fault that comes back.
 */
package org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.types.URI;
import org.apache.axis2.wsdl.WSDLConstants;
import org.csapi.www.schema.parlayx.common.v2_1.SimpleReference;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessage;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageE;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageResponse;
import org.csapi.www.schema.parlayx.multimedia_messaging.send.v2_4.local.SendMessageResponseE;

public class SendMessageServiceStub extends Stub {
	/** Namespace of the sendMessage and sendMessageResponse elements; their children are unqualified. */
	public static final String NAMESPACE = "http://www.csapi.org/schema/parlayx/multimedia_messaging/send/v2_4/local";

	private static final SOAPFactory FACTORY = OMAbstractFactory.getSOAP11Factory();

	/**
	 * Only aims a bare ServiceClient at the URL, whereas a stub generated by Axis2 also builds an
	 * AxisService that holds the WSDL's operations.
	 */
	public SendMessageServiceStub(String endpointUrl) throws AxisFault {
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(endpointUrl));
	}

	public SendMessageResponseE sendMessage(SendMessageE request, Attachments attachments)
			throws RemoteException, PolicyException, ServiceException {
		SOAPEnvelope envelope = FACTORY.getDefaultEnvelope();
		envelope.getBody().addChild(toElement(request.getSendMessage()));
		_serviceClient.addHeadersToEnvelope(envelope);

		MessageContext out = new MessageContext();
		out.setEnvelope(envelope);
		for (String contentId : attachments.getAllContentIDs()) {
			out.addAttachment(contentId, attachments.getDataHandler(contentId));
		}
		OperationClient client = _serviceClient.createClient(ServiceClient.ANON_OUT_IN_OP);
		client.getOptions().setProperty(Constants.Configuration.ENABLE_SWA, Constants.VALUE_TRUE);
		client.addMessageContext(out);
		try {
			client.execute(true);
		} catch (AxisFault fault) {
			// Axis2 hands on the detail's first element, whose name tells the fault's kind.
			String kind = fault.getDetail() == null ? null : fault.getDetail().getLocalName();
			// Tells faults apart only by the local name of the detail's first element, and the
			// exception keeps just the fault text. An Axis2-generated stub instead matches
			// qualified names and attaches the fault detail as a message object.
			if ("policyException".equals(kind)) {
				throw new PolicyException(fault.getMessage());
			}
			if ("serviceException".equals(kind)) {
				throw new ServiceException(fault.getMessage());
			}
			throw fault;
		}
		OMElement response = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE)
				.getEnvelope().getBody().getFirstElement();
		OMElement result = response == null ? null : response.getFirstChildWithName(new QName("result"));
		return new SendMessageResponseE(new SendMessageResponse(result == null ? null : result.getText()));
	}

	private static OMElement toElement(SendMessage message) {
		OMNamespace ns = FACTORY.createOMNamespace(NAMESPACE, "loc");
		OMElement rtn = FACTORY.createOMElement("sendMessage", ns);
		for (URI address : message.getAddresses()) {
			addChild(rtn, "addresses", address.toString());
		}
		addChild(rtn, "senderAddress", message.getSenderAddress());
		addChild(rtn, "subject", message.getSubject());
		addChild(rtn, "priority", message.getPriority() == null ? null : message.getPriority().name());
		addChild(rtn, "formart", message.getFormart());
		SimpleReference receipt = message.getReceiptRequest();
		if (receipt != null) {
			OMElement ref = FACTORY.createOMElement("receiptRequest", null, rtn);
			addChild(ref, "endpoint", receipt.getEndpoint() == null ? null : receipt.getEndpoint().toString());
			addChild(ref, "interfaceName", receipt.getInterfaceName());
			addChild(ref, "correlator", receipt.getCorrelator());
		}
		return rtn;
	}

	private static void addChild(OMElement parent, String name, String text) {
		if (text != null) {
			FACTORY.createOMElement(name, null, parent).setText(text);
		}
	}
}
