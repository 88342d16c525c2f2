package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the machine's AES key (created on first use beside the log file) and
 * writes encrypted copies of files with it: the IV, then the AES/CBC data.
 */
public class SignatureGenerator {

    private static SignatureGenerator generator;

    private final SecretKey key;

    private SignatureGenerator(SecretKey key) {
        this.key = key;
    }

    /**
     * Created once per process. Synchronized so two threads can't each create a key file; once the
     * file exists it is only read.
     */
    public static synchronized SignatureGenerator getGenerator() throws IOException {
        if (generator == null) {
            File keyFile = new File(new File(LogToFile.logFile).getParentFile(), "aes.key");
            try {
                if (!keyFile.exists()) {
                    KeyGenerator kg = KeyGenerator.getInstance("AES");
                    // 128-bit key, written as its 16 raw bytes.
                    kg.init(128);
                    keyFile.getParentFile().mkdirs();
                    Files.write(keyFile.toPath(), kg.generateKey().getEncoded());
                }
                // The file's bytes become the key as they are; a length AES doesn't accept fails
                // later in Cipher.init.
                generator = new SignatureGenerator(new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES"));
            } catch (GeneralSecurityException ex) {
                throw new IOException(ex);
            }
        }
        return generator;
    }

    public static void encryptFileWithAES(File source, File target) throws IOException {
        byte[] iv = new byte[16];
        // A fresh random IV for each file, so the same content never encrypts to the same bytes.
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getGenerator().key, new IvParameterSpec(iv));
            // The whole source is read into memory.
            byte[] data = cipher.doFinal(Files.readAllBytes(source.toPath()));
            target.getParentFile().mkdirs();
            // Layout: the 16-byte IV, then the ciphertext; reading back takes the first 16 bytes
            // as the IV.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            Files.write(target.toPath(), out);
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }
}
