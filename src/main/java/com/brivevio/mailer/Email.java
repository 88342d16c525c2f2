package com.brivevio.mailer;

import java.util.ArrayList;
import java.util.List;
import javax.activation.DataSource;
import javax.mail.Message;

/** An e-mail to send with {@link Mailer}: sender, recipients, subject, HTML body and attachments. */
public class Email {

    /**
     * One address with its display name and its To, Cc or Bcc type. Mailer adds recipients in list
     * order.
     */
    public static class Recipient {
        final String name;
        final String address;
        final Message.RecipientType type;

        Recipient(String name, String address, Message.RecipientType type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }
    }

    public static class Attachment {
        final String name;
        final DataSource source;

        Attachment(String name, DataSource source) {
            this.name = name;
            this.source = source;
        }
    }

    String fromName;
    String fromAddress;
    String subject;
    String textHTML;
    /**
     * Recipients stay in the order they were added. Duplicates are kept, so an address added twice
     * appears twice in the message.
     */
    private final List<Recipient> recipients = new ArrayList<>();
    final List<Attachment> attachments = new ArrayList<>();

    public void setFromAddress(String name, String address) {
        this.fromName = name;
        this.fromAddress = address;
    }

    public void addRecipient(String name, String address, Message.RecipientType type) {
        recipients.add(new Recipient(name, address, type));
    }

    /**
     * Returns the live list, not a copy, so changes made through it change what Mailer sends.
     */
    public List<Recipient> getRecipients() {
        return recipients;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTextHTML(String textHTML) {
        this.textHTML = textHTML;
    }

    /**
     * Attachments follow the HTML body in the order added. The name becomes the attachment's file
     * name.
     */
    public void addAttachment(String name, DataSource source) {
        attachments.add(new Attachment(name, source));
    }
}
