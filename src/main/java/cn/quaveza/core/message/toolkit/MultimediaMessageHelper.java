/*
 * Builds the SOAP 1.1 request header for a multimedia message as an Axiom tree. The eight-argument
 * builder creates one root block in a single namespace and fills it with text-carrying child
 * blocks made by the smaller createSoapHeaderFrom overloads. Product IDs and extension-map entries
 * are grouped under one optional ext-parameter block as name/value param pairs. Entries from the
 * message's head map are placed ahead of the fixed blocks, and addChildren then attaches the whole
 * list to the root. All blocks come from the two shared static factories.
 */
package cn.quaveza.core.message.toolkit;

import cn.quaveza.core.message.conts.MessageConstants;
import cn.quaveza.core.message.model.MultimediaMessage;
import cn.quaveza.core.toolkit.encrypt.Encryption;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.commons.lang.ArrayUtils;

public class MultimediaMessageHelper {

	// static fields
	private static final OMFactory OM_FACTORY =  OMAbstractFactory.getOMFactory();
	/**
	 * Every header block and text node in this class comes from this SOAP 1.1 factory, so the
	 * resulting tree is SOAP 1.1.
	 */
	private static final SOAPFactory SOAP_FACTORY = OMAbstractFactory.getSOAP11Factory();

	/**
	 * 添加子节点
	 * @param children,子节点
	 * @param parent,树
	 */
	public static void addChildren(SOAPHeaderBlock parent, Object[] children) {
		// A null parent or a null or empty array is a no-op rather than an error.
		if (parent == null) {
			return;
		}
		if (children == null || children.length <= 0) {
			return;
		}

		for (Object child : children) {
			if (child != null) {
				// Null elements are skipped; each non-null element must really be a
				// SOAPHeaderBlock or this cast throws ClassCastException.
				parent.addChild((SOAPHeaderBlock) child);
			}
		}
	}

	/**
	 *
	 * @param omNamespace,
	 * @param name
	 * @return SOAPHeaderBlock
	 */
	public static SOAPHeaderBlock createSoapHeaderFrom(OMNamespace omNamespace,
			String name) {
		// Returns an empty element; callers add a text node or nested blocks themselves.
		return SOAP_FACTORY.createSOAPHeaderBlock(name, omNamespace);
	}

	/**
	 * @param omNamespace
	 * @param name
	 * @param text
	 * @return SOAPHeaderBlock
	 */
	public static SOAPHeaderBlock createSoapHeaderFrom(OMNamespace omNamespace,
			String name, String text) {
		SOAPHeaderBlock headerBlock = createSoapHeaderFrom(omNamespace, name);
		// The text becomes a single text-node child, so the element reads like
		// <prefix:name>text</prefix:name>.
		headerBlock.addChild(SOAP_FACTORY.createOMText(text));

		return headerBlock;
	}

	/**
	 * @param spId
	 * @param spPassword
	 * @param timestamp
	 * @param spServiceId
	 * @param oaStr
	 * @param faStr
	 * @param tokenStr
	 * @param message
	 * @return SOAPHeaderBlock
	 */
	public static SOAPHeaderBlock createSoapHeaderFrom(
			String spId, String spPassword, String timestamp,
			String spServiceId, String oaStr, String faStr, String tokenStr,
			MultimediaMessage message){

		// 彩信header，XML namespace.
		OMNamespace ommN = OM_FACTORY.createOMNamespace(MessageConstants.SOAP_NAME_SPACE, MessageConstants.SOAP_HEADER_PREFIX);

		// create soap:header
		SOAPHeaderBlock soapHeader = SOAP_FACTORY.createSOAPHeaderBlock(MessageConstants.SOAP_HEADER_REQUEST, ommN);

		// create soap:spId
		SOAPHeaderBlock soapSpID = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_SP_ID, spId);

		// create soap:spPassword.
		SOAPHeaderBlock soapSpPassword = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_SP_PASSWORD, Encryption.encryptByMD5(spId+spPassword+timestamp));

		// create soap:serviceId.
		SOAPHeaderBlock soapServiceID = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_SERVICE_ID, spServiceId);

		// create soap:timeStamp.
		SOAPHeaderBlock soapTimestamp = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_TIMESTAMP, timestamp);

		// create soap:OA.
		SOAPHeaderBlock soapOaStr = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_OA, oaStr);

		// create soap:FA.
		SOAPHeaderBlock soapFaStr = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_FA, faStr);

		// create soap:token
		SOAPHeaderBlock soapToken = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_TOKEN, tokenStr);

		// base soap headers
		SOAPHeaderBlock[] baseHeaderBlocks = new SOAPHeaderBlock[]{
				soapSpID, soapSpPassword, soapTimestamp, soapServiceID, soapOaStr, soapFaStr, soapToken};
		// Stays null unless product IDs or an extension map exist; while null, no extParameter
		// element is emitted at all.
		SOAPHeaderBlock soapExtParameterHeaderBlock = null;

		String[] productIDs = message.getProductIDs();
		// For example, productIDs {"A","B"} yields two param blocks, each with name set to the
		// SOAP_HEADER_PROVIDER_ID constant and values "A" and "B".
		if(productIDs != null && productIDs.length > 0){
			// create soap:extParameter
			soapExtParameterHeaderBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_EXT_PARAMETER);
			for(String productID : productIDs){
				// create soap:param
				SOAPHeaderBlock soapParamHeaderBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_PARAM);
				// create soap:name
				SOAPHeaderBlock soapNameBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_NAME, MessageConstants.SOAP_HEADER_PROVIDER_ID);
				// create soap:value
				SOAPHeaderBlock soapValueBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_VALUE,productID);
				soapParamHeaderBlock.addChild(soapNameBlock);
				soapParamHeaderBlock.addChild(soapValueBlock);
				soapExtParameterHeaderBlock.addChild(soapParamHeaderBlock);
			}
		}

		if(message.getHeadExtParameterMap() != null){
			// Reuses the block built for product IDs, so product params and map params share one
			// extParameter element, product params first.
			if(soapExtParameterHeaderBlock == null){
				// create soap:extParameter
				soapExtParameterHeaderBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_EXT_PARAMETER);
			}
			Map<String,String> extParameterMap = message.getHeadExtParameterMap();
			Iterator<Map.Entry<String, String>> iter = extParameterMap.entrySet().iterator();
			// Each map entry adds one param block; entry order follows the iteration order of the
			// supplied Map implementation.
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();

				// create soap:param
				SOAPHeaderBlock soapParamHeaderBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_PARAM);
				// create soap:name
				SOAPHeaderBlock soapNameBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_NAME, key);
				// create soap:value
				SOAPHeaderBlock soapValueBlock = createSoapHeaderFrom(ommN, MessageConstants.SOAP_HEADER_VALUE,val);
				soapParamHeaderBlock.addChild(soapNameBlock);
				soapParamHeaderBlock.addChild(soapValueBlock);
				soapExtParameterHeaderBlock.addChild(soapParamHeaderBlock);
			}
		}
		
		//append soap:extParameter to soapheaders
		if(soapExtParameterHeaderBlock != null){
			// ArrayUtils.add returns a new array with the block appended, so extParameter comes
			// after the token block.
			baseHeaderBlocks =  (SOAPHeaderBlock[])ArrayUtils.add(baseHeaderBlocks,soapExtParameterHeaderBlock);
		}

		List<SOAPHeaderBlock> list = new ArrayList<SOAPHeaderBlock>();
		
		// Each entry becomes an element named by its key, so keys must be valid XML local names.
		if(message.getHeadMap() != null){
			Map<String,String> otherHeadMap = message.getHeadMap();
			Iterator<Map.Entry<String, String>> iter = otherHeadMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();

				// create a header element named by the key
				SOAPHeaderBlock headerBlock = createSoapHeaderFrom(ommN, key, val);
				// These blocks go into the list before the fixed blocks, so they appear first
				// under the root.
				list.add(headerBlock);
			}
		}
		
		List<SOAPHeaderBlock> listBaseHeaderBlocks = Arrays.asList(baseHeaderBlocks);
		
		// Appending the fixed blocks after the head-map blocks preserves the order spId,
		// spPassword, timestamp, serviceId, OA, FA, token, then extParameter.
		list.addAll(listBaseHeaderBlocks);
		// Converted to Object[] to match addChildren's signature, which casts each element back.
		Object[] headers = list.toArray();

		// Only the root block is flagged; its child blocks are left unchanged here.
		soapHeader.setMustUnderstand(false);

		// add subitem, <child node, parent node>.
		addChildren(soapHeader, headers);

		return soapHeader;
	}
}
