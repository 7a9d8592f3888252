/*
 * Checks the RequestSOAPHeader built by MultimediaMessageHelper.createSoapHeaderFrom by listing
 * its child elements in order. It does this once with a headMap, product IDs and extra parameters,
 * and once with none of them.
 */
package cn.quaveza.core.message.toolkit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.junit.Test;

import cn.quaveza.core.message.conts.MessageConstants;
import cn.quaveza.core.message.model.MultimediaMessage;

public class MultimediaMessageHelperTest {

	/**
	 * Lists the direct children as name=text; an element that holds only elements, such as
	 * extParameter, shows empty text.
	 */
	private static List<String> children(OMElement parent) {
		List<String> rtn = new ArrayList<String>();
		for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
			OMElement child = (OMElement) it.next();
			rtn.add(child.getLocalName() + "=" + child.getText());
		}
		return rtn;
	}

	/**
	 * As the expected lists show, the arguments land in spId, spPassword (hashed), timeStamp,
	 * serviceId, OA, FA and token, in that order.
	 */
	private static SOAPHeaderBlock header(MultimediaMessage message) {
		return MultimediaMessageHelper.createSoapHeaderFrom("sp1", "pw", "20260101120000", "1001",
				"13800000000", "13900000000", "tk", message);
	}

	@Test
	public void headerHoldsHeadMapThenBaseFieldsThenExtParameter() {
		MultimediaMessage message = new MultimediaMessage();
		Map<String, String> headMap = new LinkedHashMap<String, String>();
		headMap.put("ParentID", "p1");
		message.setHeadMap(headMap);
		// As the expected list shows, each product ID becomes its own ProviderId parameter, placed
		// ahead of the headExtParameterMap entries.
		message.setProductIDs(new String[] { "P1", "P2" });
		Map<String, String> ext = new LinkedHashMap<String, String>();
		ext.put("channelID", "c9");
		message.setHeadExtParameterMap(ext);

		SOAPHeaderBlock header = header(message);

		assertEquals("RequestSOAPHeader", header.getLocalName());
		// spPassword is MD5("sp1" + "pw" + "20260101120000").
		assertEquals("[ParentID=p1, spId=sp1, spPassword=4f651c598fb88308671963b1a907ea3d, "
				+ "timeStamp=20260101120000, serviceId=1001, OA=13800000000, FA=13900000000, token=tk, extParameter=]",
				children(header).toString());
		OMElement extParameter = header.getFirstChildWithName(
				new QName(MessageConstants.SOAP_NAME_SPACE, MessageConstants.SOAP_HEADER_EXT_PARAMETER));
		List<String> params = new ArrayList<String>();
		for (Iterator<?> it = extParameter.getChildElements(); it.hasNext();) {
			params.add(children((OMElement) it.next()).toString());
		}
		assertEquals("[[name=ProviderId, value=P1], [name=ProviderId, value=P2], [name=channelID, value=c9]]",
				params.toString());
	}

	@Test
	public void headerLeavesOutExtParameterWhenNeitherIsGiven() {
		// With no headMap, no product IDs and no extra parameters, the header carries no
		// extParameter element at all.
		assertEquals("[spId=sp1, spPassword=4f651c598fb88308671963b1a907ea3d, timeStamp=20260101120000, "
				+ "serviceId=1001, OA=13800000000, FA=13900000000, token=tk]",
				children(header(new MultimediaMessage())).toString());
	}
}
