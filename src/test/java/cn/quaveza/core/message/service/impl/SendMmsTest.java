/*
 * Sends through the real service to one StandInMmsGateway shared by the whole class, then checks
 * what the gateway recorded: which numbers and attachments go out, which sender address is chosen,
 * and that failed sends return null and leave nothing accepted. Each service is fullySet plus the
 * gateway's URL, a number pattern and a jpg content type.
 */
package cn.quaveza.core.message.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.quaveza.core.message.model.MultimediaMessage;
import mmsgateway.StandInMmsGateway;
import mmsgateway.StandInMmsGateway.Received;

/**
 * sendMms against the stand-in gateway, with the service configured as a caller configures it.
 */
public class SendMmsTest {
	private static StandInMmsGateway gateway;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back; the credentials match
		// fullySet's spId and the password the tests pass.
		gateway = new StandInMmsGateway(0, "900001", "secret");
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	private static MultimediaMessageServiceImpl service(String spPassword) throws Exception {
		MultimediaMessageServiceImpl service = MultimediaMessageServiceImplTest.fullySet();
		service.setSpPassword(spPassword);
		service.setMmsSendUrl("http://127.0.0.1:" + gateway.getPort() + "/SendMessageService");
		service.setMdnValidRegex("0861[3-9]\\d{9}");
		service.setContentTypeMap(Collections.singletonMap("jpg", "image/jpeg"));
		service.afterPropertiesSet();
		return service;
	}

	private static MultimediaMessage message(String mmsId, String... calledMdns) {
		MultimediaMessage message = new MultimediaMessage();
		message.setMmsId(mmsId);
		message.setCallingMdn("13800000000");
		message.setCalledMdns(calledMdns);
		message.setSubject("hello");
		return message;
	}

	/**
	 * All tests share the gateway's list and may run in any order, so each test reads the newest
	 * entry or counts against a value taken before sending.
	 */
	private static Received last() {
		List<Received> received = gateway.getReceived();
		return received.get(received.size() - 1);
	}

	@Test
	public void sendsOneMessageToEachCalledNumberWithItsAttachments() throws Exception {
		File jpg = folder.newFile("photo.jpg");
		Files.write(jpg.toPath(), new byte[] { 1, 2, 3 });
		File dat = folder.newFile("note.dat");
		Files.write(dat.toPath(), "note".getBytes(StandardCharsets.UTF_8));
		// Expected trace: "13900000001" and "8613900000001" both become tel:8613900000001 and are
		// sent once, " " is skipped, and "13900000002" becomes tel:8613900000002.
		MultimediaMessage message = message("mms-1", "13900000001", "8613900000001", " ", "13900000002");
		// gone.png is never created, and the expected two attachments show that it is left out.
		// Content ids are the file names, and note.dat, which is absent from the content type map,
		// gets application/octet-stream.
		message.setAttachments(new String[] { jpg.getPath(), dat.getPath(), new File(folder.getRoot(), "gone.png").getPath() });

		String result = service("secret").sendMms(message);

		Received seen = last();
		assertEquals(seen.requestId, result);
		assertEquals("[tel:8613900000001, tel:8613900000002]", seen.addresses.toString());
		assertEquals("mms-1", seen.correlator);
		assertEquals("10658000", seen.senderAddress);
		assertEquals(2, seen.attachments.size());
		assertEquals("photo.jpg image/jpeg 3", seen.attachments.get(0));
		assertEquals("note.dat application/octet-stream 4", seen.attachments.get(1));
	}

	@Test
	public void senderFollowsTheNotPassthroughList() throws Exception {
		MultimediaMessageServiceImpl service = service("secret");
		int before = gateway.getReceived().size();
		MultimediaMessage message = message("mms-2", "13900000001");
		message.setSenderAddress("10659999");
		service.sendMms(message);
		assertEquals("10659999", last().senderAddress);

		// notPassthroughServiceId lists ids joined by colons. "1000:1001" holds the configured
		// spServiceId "1001", so the configured "10658000" replaces the message's own sender;
		// "1000:1002" does not.
		message.setNotPassthroughServiceId("1000:1001");
		service.sendMms(message);
		assertEquals("10658000", last().senderAddress);

		message.setNotPassthroughServiceId("1000:1002");
		service.sendMms(message);
		assertEquals("10659999", last().senderAddress);
		assertEquals(before + 3, gateway.getReceived().size());
	}

	@Test
	public void failedSendsReturnNull() throws Exception {
		int before = gateway.getReceived().size();
		// A wrong password draws a policyException fault, and 12900000001 fails the pattern. Both
		// give null, and the unchanged count shows that the gateway accepted neither.
		assertNull(service("wrong").sendMms(message("mms-3", "13900000001")));
		assertNull(service("secret").sendMms(message("mms-4", "12900000001")));
		assertEquals(before, gateway.getReceived().size());
	}
}
