/*
 * Runs EmailSender end to end against an embedded SubEtha SMTP server on the loopback address and
 * a free port, recording each login and each raw message it accepts. send builds the server,
 * optionally requiring STARTTLS with a freshly generated key pair, then calls the sender in the
 * order its shared fields need. One test parses the captured bytes back into a MimeMessage and
 * checks every part; the other serves plain SMTP and expects the client to stop before logging in.
 * stopServer puts back the JVM default SSL context that trustedContext replaced.
 */
package com.galrerio.panelv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Sends through real SMTP servers on this machine, with the calls clickSendReport1 makes. */
public class EmailSenderTest {

	/**
	 * One entry per message the server accepted, added by the message handler.
	 */
	private final List<byte[]> received = new ArrayList<>();
	/**
	 * Stays null unless the server's authentication handler ran, which is how the plain test
	 * proves no password left the client.
	 */
	private String login;
	private SMTPServer server;
	/**
	 * Non-null only once trustedContext swapped the default, so stopServer restores it only after
	 * TLS tests.
	 */
	private SSLContext systemDefault;

	@After
	public void stopServer() {
		server.stop();
		if (systemDefault != null)
			SSLContext.setDefault(systemDefault);
	}

	/** A key pair for 127.0.0.1 that this JVM also trusts, so the client checks it as usual. */
	private SSLContext trustedContext() throws Exception {
		File store = new File("target/smtp-test.p12");
		store.delete();
		// keytool from the running JDK writes a self-signed RSA key pair named for the loopback
		// host the sender connects to; waitFor keeps the store from being read before it exists.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				store.getPath(), "-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=127.0.0.1")
				.inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		// The default context is JVM-wide, so the old one is kept for stopServer; otherwise it
		// would leak into later tests.
		systemDefault = SSLContext.getDefault();
		// Made the default so the mail client, which is given no context of its own, trusts the
		// generated certificate.
		SSLContext.setDefault(context);
		return context;
	}

	private void send(boolean tls, File report) throws Exception {
		// Port 0 lets the server pick a free port, read back through getPortAllocated; the
		// handlers keep the message bytes and the user:password pair for the asserts.
		SMTPServer.Builder builder = SMTPServer.port(0).bindAddress(InetAddress.getByName("127.0.0.1"))
				.messageHandler((context, from, to, data) -> received.add(data))
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory(
						(user, password, context) -> login = user + ":" + password));
		if (tls)
			builder.startTlsSocketFactory(trustedContext()).requireTLS();
		server = builder.build();
		server.start();

		EmailSender sender = new EmailSender();
		// Only the port is taken from these properties when sending; the host is passed again to
		// sendEmail.
		sender.setProperties("127.0.0.1", String.valueOf(server.getPortAllocated()));
		sender.setMessage("sender@mail.example", "panel report", "ghost touches");
		sender.setReceiver(new String[] { "support@vendor.example" });
		sender.addAttachment(report.getPath());
		sender.sendEmail("127.0.0.1", "sender@mail.example", "secret");
	}

	@Test
	public void sendsReportWithAttachmentInsideTls() throws Exception {
		File report = File.createTempFile("ZD-86TB", ".zd");
		Files.write(report.toPath(), "1 0 16383 16383\n".getBytes());
		send(true, report);

		// The handler saw the exact credentials, so AUTH ran on the TLS session the server
		// required.
		assertEquals("sender@mail.example:secret", login);
		assertEquals(1, received.size());
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(received.get(0)));
		assertEquals("panel report", message.getSubject());
		assertEquals("support@vendor.example", message.getAllRecipients()[0].toString());
		// Parts come back in the order the sender added them: text first, then the attachment.
		MimeMultipart parts = (MimeMultipart) message.getContent();
		assertEquals("ghost touches", parts.getBodyPart(0).getContent().toString().trim());
		assertEquals(report.getName(), parts.getBodyPart(1).getFileName());
		// getInputStream decodes the attachment's transfer encoding, so the text written to the
		// temp file can be found in it.
		assertTrue(new String(parts.getBodyPart(1).getInputStream().readAllBytes()).contains("16383"));
	}

	@Test
	public void refusesServerWithoutTlsBeforeLogin() throws Exception {
		try {
			// Without TLS on the server, the client's starttls.required makes connect fail with a
			// MessagingException before any AUTH command.
			send(false, File.createTempFile("ZD-86TB", ".zd"));
			fail("sent without TLS");
		} catch (MessagingException expected) {
		}
		// Both hold only if the client stopped before AUTH and DATA, not merely failed after them.
		assertNull(login);
		assertEquals(0, received.size());
	}
}
