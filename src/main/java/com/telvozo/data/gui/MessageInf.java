package com.telvozo.data.gui;

/** A message for the user (Openbravo style): a signature (kind of message), a text and an optional cause. */
public class MessageInf {

    /**
     * Signatures are only compared for equality; SGN_DANGER is a negative int because its high bit
     * is set.
     */
    public static final int SGN_SUCCESS = 0x00000000;
    public static final int SGN_NOTICE = 0x01000000;
    public static final int SGN_WARNING = 0x02000000;
    public static final int SGN_DANGER = 0xFE000000;

    private final int signature;
    private final String text;
    private final Object cause;

    /**
     * A Throwable becomes a warning, not a danger, with its localized message as the text.
     */
    public MessageInf(Throwable e) {
        this(SGN_WARNING, e.getLocalizedMessage(), e);
    }

    public MessageInf(int signature, String text) {
        this(signature, text, null);
    }

    public MessageInf(int signature, String text, Object cause) {
        this.signature = signature;
        this.text = text;
        this.cause = cause;
    }

    public int getSignature() {
        return signature;
    }

    public String getText() {
        return text;
    }

    public Object getCause() {
        return cause;
    }
}
