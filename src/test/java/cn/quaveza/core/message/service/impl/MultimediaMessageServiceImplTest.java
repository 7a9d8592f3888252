/*
 * Tests the checks that MultimediaMessageServiceImpl makes itself. afterPropertiesSet must refuse
 * each required setting when it is blank, and validateMultimediaMessage must accept or refuse
 * calling and called numbers, both with and without a number pattern. fullySet gives the baseline
 * service that each case changes, and SendMmsTest builds on it too.
 */
package cn.quaveza.core.message.service.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;

import cn.quaveza.core.message.model.MultimediaMessage;

public class MultimediaMessageServiceImplTest {

	/** Every required setting, none of the optional ones. */
	static MultimediaMessageServiceImpl fullySet() {
		MultimediaMessageServiceImpl service = new MultimediaMessageServiceImpl();
		service.setSpId("900001");
		service.setSpPassword("secret");
		service.setSpServiceId("1001");
		service.setSenderAddress("10658000");
		service.setMmsSendUrl("http://127.0.0.1:1/send");
		service.setMmsReceiveUrl("http://127.0.0.1:1/receive");
		return service;
	}

	private static MultimediaMessage message(String callingMdn, String... calledMdns) {
		MultimediaMessage message = new MultimediaMessage();
		message.setCallingMdn(callingMdn);
		message.setCalledMdns(calledMdns);
		return message;
	}

	private static void assertRefused(MultimediaMessageServiceImpl service, MultimediaMessage message) {
		try {
			service.validateMultimediaMessage(message);
			// fail throws an AssertionError, which is an Error rather than an Exception, so the
			// catch below does not swallow it; any Exception counts as a refusal.
			fail("accepted " + message.getCallingMdn() + " -> " + java.util.Arrays.toString(message.getCalledMdns()));
		} catch (Exception expected) {
			// refused
		}
	}

	@Test
	public void afterPropertiesSetRefusesEachBlankRequiredSetting() throws Exception {
		// The ordered map runs the cases in a fixed order. Each case starts from a fresh fullySet,
		// so only that one setting is blank; space, null and empty are all tried.
		Map<String, Consumer<MultimediaMessageServiceImpl>> blanks = new LinkedHashMap<String, Consumer<MultimediaMessageServiceImpl>>();
		blanks.put("spId", s -> s.setSpId(" "));
		blanks.put("spPassword", s -> s.setSpPassword(null));
		blanks.put("spServiceId", s -> s.setSpServiceId(""));
		blanks.put("senderAddress", s -> s.setSenderAddress(" "));
		blanks.put("mmsSendUrl", s -> s.setMmsSendUrl(null));
		blanks.put("mmsReceiveUrl", s -> s.setMmsReceiveUrl(""));
		for (Map.Entry<String, Consumer<MultimediaMessageServiceImpl>> blank : blanks.entrySet()) {
			MultimediaMessageServiceImpl service = fullySet();
			blank.getValue().accept(service);
			try {
				service.afterPropertiesSet();
				fail("accepted a blank " + blank.getKey());
			} catch (Exception expected) {
				// The message must name the setting in square brackets, e.g. "[spId]".
				assertTrue(expected.getMessage(), expected.getMessage().contains("[" + blank.getKey() + "]"));
			}
		}
		// mdnValidRegex and contentTypeMap are optional.
		fullySet().afterPropertiesSet();
	}

	@Test
	public void validationChecksEachNumberInIts086Form() throws Exception {
		MultimediaMessageServiceImpl service = fullySet();
		// The pattern demands the 086 form, so the bare "13900000000" can pass only if validation
		// matches it as "08613900000000", and " 8613800000000 " as "08613800000000".
		service.setMdnValidRegex("0861[3-9]\\d{9}");
		// Bare, 86- and 086-prefixed numbers pass; blank called entries are skipped.
		service.validateMultimediaMessage(message(" 8613800000000 ", "13900000000", "", "08613900000001", null));
		// Refused because the digit after the leading 1 must be 3 to 9; the next cases give ten
		// digits, a blank caller and no called number.
		assertRefused(service, message("13800000000", "12900000000"));
		assertRefused(service, message("1380000000", "13900000000"));
		assertRefused(service, message(" ", "13900000000"));
		assertRefused(service, message("13800000000"));
		// With no regex, any non-blank number passes, but a blank one still does not.
		service.setMdnValidRegex(null);
		service.validateMultimediaMessage(message("abc", "x1"));
		assertRefused(service, message(null, "x1"));
	}
}
