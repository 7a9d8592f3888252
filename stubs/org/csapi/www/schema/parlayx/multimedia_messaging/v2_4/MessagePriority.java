/*
 * Stand-in for the ParlayX message priority type that the operator's WSDL would generate; only the
 * value that the project sends is here.
 */
package org.csapi.www.schema.parlayx.multimedia_messaging.v2_4;

public enum MessagePriority {
	Default
}
