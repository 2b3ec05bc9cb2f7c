package com.talvetor.internet_hospital.util;

import com.talvetor.guahao.Security.Security;

/**
 * Encodes a password for the server the same way login does (Security.a), so register, reset and
 * change-password send what login later checks.
 */
public class PasswordEncrypter {

    public static String encrypt(String password) {
        return Security.a(password);
    }
}
