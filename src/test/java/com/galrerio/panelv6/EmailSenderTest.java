package com.galrerio.panelv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/** Sends through a real SMTP server on this machine, with the calls clickSendReport1 makes. */
public class EmailSenderTest {

	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.start();
		server.setUser("sender@mail.example", "sender@mail.example", "PASSWORD");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sendsReportWithAttachment() throws Exception {
		File report = File.createTempFile("ZD-86TB", ".zd");
		Files.write(report.toPath(), "1 0 16383 16383\n".getBytes());

		EmailSender sender = new EmailSender();
		sender.setProperties("127.0.0.1", String.valueOf(server.getSmtp().getPort()));
		sender.setMessage("sender@mail.example", "panel report", "ghost touches");
		sender.setReceiver(new String[] { "support@vendor.example" });
		sender.addAttachment(report.getPath());
		sender.sendEmail("127.0.0.1", "sender@mail.example", "PASSWORD");

		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("panel report", received[0].getSubject());
		assertEquals("support@vendor.example", received[0].getAllRecipients()[0].toString());
		MimeMultipart parts = (MimeMultipart) received[0].getContent();
		assertEquals("ghost touches", GreenMailUtil.getBody(parts.getBodyPart(0)).trim());
		assertEquals(report.getName(), parts.getBodyPart(1).getFileName());
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("16383"));
	}
}
