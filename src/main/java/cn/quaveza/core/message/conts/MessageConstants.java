package cn.quaveza.core.message.conts;

/**
 * Element and parameter names written into the request SOAP header. These strings go on the wire
 * as they are, so changing a value changes the header sent, and it must still match what the
 * receiving service expects.
 */
public interface MessageConstants {
	/** 身份验证对应的spid值 */
	String SOAP_HEADER_SP_ID = "spId";
	/** 身份验证对应的密码 */
	String SOAP_HEADER_SP_PASSWORD = "spPassword";
	/** 身份验证对应的业务id的值 */
	String SOAP_HEADER_SERVICE_ID = "serviceId";
	/** 时间戳 */
	String SOAP_HEADER_TIMESTAMP = "timeStamp";
	/** 操作方身份信息名称 */
	String SOAP_HEADER_OA = "OA";
	/** 实际操作方身份信息名称 */
	String SOAP_HEADER_FA = "FA";
	/** token字段 */
	String SOAP_HEADER_TOKEN = "token";
	//SOAP Header
	/**  soap head 命名空间*/
	String SOAP_NAME_SPACE = "http://www.huawei.com/schema/osg/common/v2_1";
	/** 请求头参数： RequestSOAPHeader */
	String SOAP_HEADER_REQUEST = "RequestSOAPHeader";
	/** 请求头参数： tns 名称节点前缀 */
	String SOAP_HEADER_PREFIX = "tns";
	/** 请求头参数： ParentID */
	String SOAP_HEADER_PARENT_ID = "ParentID";
	/** 请求头参数： ProviderId */
	String SOAP_HEADER_PROVIDER_ID = "ProviderId";
	/** 请求头参数： extParameter */
	String SOAP_HEADER_EXT_PARAMETER = "extParameter";
	/** 请求头参数： param */
	String SOAP_HEADER_PARAM = "param";
	/** 请求头参数： name */
	String SOAP_HEADER_NAME = "name";
	/** 请求头参数： value */
	String SOAP_HEADER_VALUE = "value";
	/** 请求头参数： SettleObject */
	String SOAP_HEADER_SETTLE_OBJECT = "SettleObject";
	/** 请求头参数： channelID */
	String SOAP_HEADER_CHANNEL_ID = "channelID";
	/** 请求头参数： channelCode */
	String SOAP_HEADER_CHANNEL_CODE = "channelCode";
	/** 请求头参数： IsPoint */
	String SOAP_HEADER_IS_POINT = "IsPoint";
}
