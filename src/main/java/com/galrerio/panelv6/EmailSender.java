/*
 * Assembles one outgoing mail over several calls and sends it through authenticated SMTP.
 * setProperties must come first, because it builds the Session and the MimeMessage that the other
 * methods fill; any earlier call meets a null message. setMessage and addAttachment append to one
 * shared multipart in call order, so calling setMessage first keeps the text as part 0 and
 * attachments after it. sendEmail puts that multipart into the message, logs in and sends to
 * whatever setReceiver set.
 */
package com.galrerio.panelv6;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Builds one mail message (text and attachments) and sends it by SMTP with STARTTLS and a login.
 */
public class EmailSender {

	private Properties properties = new Properties();
	private Session session;
	private MimeMessage message;
	/**
	 * Lives as long as the sender, so every part added by any call ends up in the single message
	 * that is sent.
	 */
	private MimeMultipart multipart = new MimeMultipart();

	public void setProperties(String host, String port) {
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth", "true");
		// The login and the mail go only inside TLS, to a server whose certificate names the host.
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.smtp.starttls.required", "true");
		properties.put("mail.smtp.ssl.checkserveridentity", "true");
		// Without this, this mail library offers only TLSv1 for STARTTLS.
		properties.put("mail.smtp.ssl.protocols", "TLSv1.2");
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
	}

	public void setMessage(String from, String subject, String text) throws MessagingException {
		message.setFrom(new InternetAddress(from));
		message.setSubject(subject);
		MimeBodyPart body = new MimeBodyPart();
		body.setText(text);
		multipart.addBodyPart(body);
	}

	public void setReceiver(String[] receivers) throws MessagingException {
		InternetAddress[] addresses = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			addresses[i] = new InternetAddress(receivers[i]);
		}
		message.setRecipients(Message.RecipientType.TO, addresses);
	}

	public void addAttachment(String path) throws MessagingException {
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setDataHandler(new DataHandler(new FileDataSource(path)));
		// Only the last path element becomes the shown file name; the content comes from the full
		// path.
		attachment.setFileName(new File(path).getName());
		multipart.addBodyPart(attachment);
	}

	/** Connects to host on the port given to setProperties, logs in and sends. */
	public void sendEmail(String host, String user, String password) throws MessagingException {
		message.setContent(multipart);
		// Regenerates the headers from the multipart just set, such as its content type, before
		// the message is written out.
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(host, user, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Closed in finally, so a failed login or send still drops the connection before the
			// exception leaves.
			transport.close();
		}
	}
}
