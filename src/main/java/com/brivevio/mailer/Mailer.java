package com.brivevio.mailer;

import com.telvozo.pos.util.LogToFile;
import java.util.Properties;
import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an {@link Email} through the SMTP server given by the system properties mail.smtp.host, mail.smtp.port,
 * mail.smtp.user and mail.smtp.password (STARTTLS when the port is 587).
 */
public class Mailer {

    /**
     * Builds a new session on every call. Send errors are logged, not thrown, so the caller gets
     * no sign of failure.
     */
    public static void sendMailParametred(Email email) {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.caisse-mailer.example"));
        // The port is compared as a string, so only exactly "587" turns on STARTTLS.
        String port = System.getProperty("mail.smtp.port", "587");
        props.put("mail.smtp.port", port);
        // Timeouts are in milliseconds (10 s to connect, 20 s per read). Without them JavaMail
        // waits with no limit on an unreachable server.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "20000");
        final String user = System.getProperty("mail.smtp.user");
        final String password = System.getProperty("mail.smtp.password");
        if ("587".equals(port)) {
            props.put("mail.smtp.starttls.enable", "true");
        }
        Session session;
        // Authentication is used only when mail.smtp.user is set. The password may still be null
        // and is passed as it is.
        if (user != null) {
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            });
        } else {
            session = Session.getInstance(props);
        }
        try {
            MimeMessage message = new MimeMessage(session);
            // UTF-8 lets accented display names be encoded. A bad address or charset throws and
            // ends up in the catch below.
            message.setFrom(new InternetAddress(email.fromAddress, email.fromName, "UTF-8"));
            for (Email.Recipient r : email.getRecipients()) {
                message.addRecipient(r.type, new InternetAddress(r.address, r.name, "UTF-8"));
            }
            message.setSubject(email.subject, "UTF-8");
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            // A null body is sent as an empty HTML part, so the body is always the first part and
            // attachments follow it.
            body.setContent(email.textHTML != null ? email.textHTML : "", "text/html; charset=UTF-8");
            multipart.addBodyPart(body);
            for (Email.Attachment a : email.attachments) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(a.source));
                part.setFileName(a.name);
                multipart.addBodyPart(part);
            }
            message.setContent(multipart);
            Transport.send(message);
        } catch (MessagingException | java.io.UnsupportedEncodingException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
