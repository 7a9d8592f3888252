/*
 * Stand-in for the operator's MMS gateway (the server behind mmsSendUrl), which can't be had here.
 * It listens on 127.0.0.1, reads each SOAP-with-attachments sendMessage request, checks the
 * RequestSOAPHeader credentials, answers a new request identifier or a policyException fault, and
 * prints and keeps one line for each message it accepts.
 * Start: java mmsgateway.StandInMmsGateway PORT SPID SPPASSWORD
 */
package mmsgateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.StAXUtils;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.impl.builder.StAXSOAPModelBuilder;
import org.csapi.www.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServiceStub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.quaveza.core.message.conts.MessageConstants;
import cn.quaveza.core.toolkit.encrypt.Encryption;

public class StandInMmsGateway implements HttpHandler {
	private static final String ENVELOPE_START = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
	private static final String ENVELOPE_END = "</soapenv:Body></soapenv:Envelope>";

	/** What the gateway saw of one accepted message. */
	public static class Received {
		public String requestId, serviceId, oa, senderAddress, subject, correlator, endpoint;
		public final List<String> addresses = new ArrayList<String>();
		public final Map<String, String> extParameters = new LinkedHashMap<String, String>();
		/** One entry an attachment: content id, content type and size in bytes. */
		public final List<String> attachments = new ArrayList<String>();

		@Override
		public String toString() {
			return "requestId=" + requestId + " serviceId=" + serviceId + " OA=" + oa + " senderAddress="
					+ senderAddress + " addresses=" + addresses + " subject=" + subject + " correlator="
					+ correlator + " endpoint=" + endpoint + " extParameter=" + extParameters
					+ " attachments=" + attachments;
		}
	}

	private final String spId;
	private final String spPassword;
	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong();
	private final List<Received> received = new CopyOnWriteArrayList<Received>();

	public StandInMmsGateway(int port, String spId, String spPassword) throws IOException {
		this.spId = spId;
		this.spPassword = spPassword;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StandInMmsGateway gateway = new StandInMmsGateway(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in MMS gateway listening on http://127.0.0.1:" + gateway.getPort() + "/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The messages accepted so far, oldest first. */
	public List<Received> getReceived() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String reply;
		int status = 500;
		try {
			reply = answer(exchange);
			status = 200;
		} catch (SecurityException e) {
			reply = fault("policyException", "POL0001", e.getMessage());
		} catch (Exception e) {
			reply = fault("serviceException", "SVC0001", String.valueOf(e));
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(HttpExchange exchange) throws Exception {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		InputStream soapPart = exchange.getRequestBody();
		Attachments parts = null;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			parts = new Attachments(soapPart, contentType);
			soapPart = parts.getSOAPPartInputStream();
		}
		SOAPEnvelope envelope = new StAXSOAPModelBuilder(StAXUtils.createXMLStreamReader(soapPart), null)
				.getSOAPEnvelope();
		OMElement header = envelope.getHeader() == null ? null : envelope.getHeader()
				.getFirstChildWithName(header(MessageConstants.SOAP_HEADER_REQUEST));
		String givenSpId = text(header, header(MessageConstants.SOAP_HEADER_SP_ID));
		String timeStamp = text(header, header(MessageConstants.SOAP_HEADER_TIMESTAMP));
		if (!spId.equals(givenSpId)
				|| !Encryption.encryptByMD5(spId + spPassword + timeStamp).equals(text(header, header(MessageConstants.SOAP_HEADER_SP_PASSWORD)))) {
			throw new SecurityException("spId or spPassword is wrong");
		}

		Received r = new Received();
		r.requestId = String.format("%d%06d", System.currentTimeMillis(), sequence.incrementAndGet());
		r.serviceId = text(header, header(MessageConstants.SOAP_HEADER_SERVICE_ID));
		r.oa = text(header, header(MessageConstants.SOAP_HEADER_OA));
		OMElement ext = header.getFirstChildWithName(header(MessageConstants.SOAP_HEADER_EXT_PARAMETER));
		for (Iterator<?> it = ext == null ? null : ext.getChildElements(); it != null && it.hasNext();) {
			OMElement param = (OMElement) it.next();
			r.extParameters.put(text(param, header(MessageConstants.SOAP_HEADER_NAME)),
					text(param, header(MessageConstants.SOAP_HEADER_VALUE)));
		}
		OMElement body = envelope.getBody().getFirstChildWithName(new QName(SendMessageServiceStub.NAMESPACE, "sendMessage"));
		for (Iterator<?> it = body.getChildrenWithName(new QName("addresses")); it.hasNext();) {
			r.addresses.add(((OMElement) it.next()).getText());
		}
		r.senderAddress = text(body, new QName("senderAddress"));
		r.subject = text(body, new QName("subject"));
		OMElement receipt = body.getFirstChildWithName(new QName("receiptRequest"));
		r.correlator = text(receipt, new QName("correlator"));
		r.endpoint = text(receipt, new QName("endpoint"));
		if (parts != null) {
			for (String id : parts.getAllContentIDs()) {
				if (!id.equals(parts.getSOAPPartContentID())) {
					DataHandler part = parts.getDataHandler(id);
					r.attachments.add(id + " " + part.getContentType() + " " + size(part.getInputStream()));
				}
			}
		}
		received.add(r);
		System.out.println(r);
		return ENVELOPE_START + "<loc:sendMessageResponse xmlns:loc=\"" + SendMessageServiceStub.NAMESPACE + "\"><result>" + r.requestId
				+ "</result></loc:sendMessageResponse>" + ENVELOPE_END;
	}

	private static QName header(String name) {
		return new QName(MessageConstants.SOAP_NAME_SPACE, name);
	}

	private static String text(OMElement parent, QName name) {
		OMElement child = parent == null ? null : parent.getFirstChildWithName(name);
		return child == null ? null : child.getText();
	}

	private static String fault(String kind, String messageId, String text) {
		return ENVELOPE_START + "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + text
				+ "</faultstring><detail><" + kind + "><messageId>" + messageId + "</messageId><text>" + text
				+ "</text></" + kind + "></detail></soapenv:Fault>" + ENVELOPE_END;
	}

	private static long size(InputStream in) throws IOException {
		long size = 0;
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			size += n;
		}
		return size;
	}
}
