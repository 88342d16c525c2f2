package com.telvozo.pos.util;

import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Passwords of the users: "pbkdf2:" + hex salt + ":" + hex PBKDF2 digest, "sha1:" + hex digest (older and built-in
 * accounts), or "plain:" text, or empty for no password (Openbravo style).
 */
public class Hashcypher {

    public static boolean authenticate(String password, String hashedPassword) {
        if (hashedPassword == null || hashedPassword.isEmpty()) {
            return password == null || password.isEmpty();
        }
        if (hashedPassword.startsWith("pbkdf2:")) {
            return hashedPassword.equals(pbkdf2(password, hashedPassword.split(":")[1]));
        }
        if (hashedPassword.startsWith("sha1:")) {
            return hashedPassword.equals(sha1(password));
        }
        if (hashedPassword.startsWith("plain:")) {
            return hashedPassword.equals("plain:" + password);
        }
        return hashedPassword.equals(password);
    }

    public static String hashString(String s) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return pbkdf2(s, HexFormat.of().withUpperCase().formatHex(salt));
    }

    private static String pbkdf2(String s, String salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            PBEKeySpec spec = new PBEKeySpec((s == null ? "" : s).toCharArray(), HexFormat.of().parseHex(salt), 65536, 256);
            return "pbkdf2:" + salt + ":" + HexFormat.of().withUpperCase().formatHex(factory.generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException ex) {
            return "plain:" + s;
        }
    }

    private static String sha1(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            StringBuilder sb = new StringBuilder("sha1:");
            for (byte b : md.digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            return "plain:" + s;
        }
    }

    /** Asks the old password and twice the new one; the hash of the new password, or null when cancelled or wrong. */
    public static String changePassword(Component parent, String oldHashedPassword) {
        JPasswordField old = new JPasswordField();
        JPasswordField first = new JPasswordField();
        JPasswordField second = new JPasswordField();
        int answer = JOptionPane.showConfirmDialog(parent,
                new Object[]{"Ancien mot de passe :", old, "Nouveau mot de passe :", first, "Confirmer le mot de passe :", second},
                "Changer le mot de passe", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        if (!authenticate(new String(old.getPassword()), oldHashedPassword)) {
            JOptionPane.showMessageDialog(parent, "L'ancien mot de passe est incorrect.", "Mot de passe", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        String newPassword = new String(first.getPassword());
        if (!newPassword.equals(new String(second.getPassword()))) {
            JOptionPane.showMessageDialog(parent, "Les mots de passe ne correspondent pas.", "Mot de passe", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return newPassword.isEmpty() ? "" : hashString(newPassword);
    }
}
