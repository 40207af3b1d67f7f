package com.galrodor.util;

import core.util.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * @return the lower-case hex MD5 of the stream's bytes; the stream is closed
     */
    public static String getMD5(InputStream is) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps the leading zero of each byte, so the result is always 32 hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this path is not expected to run.
            throw new IllegalStateException(e);
        } finally {
            // The stream is closed even when reading fails, so the caller must not use it
            // afterwards.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * @return the MD5 of the file, or null when it can't be read
     */
    public static String getMD5(String filePath) {
        try {
            return getMD5(new FileInputStream(filePath));
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an exception.
            return null;
        }
    }
}
