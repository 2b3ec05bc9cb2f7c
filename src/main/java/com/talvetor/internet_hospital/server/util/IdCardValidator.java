package com.talvetor.internet_hospital.server.util;

import com.talvetor.internet_hospital.entity.Gender;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Input checks: 18-digit resident ID numbers (with their check digit), mobile numbers and
 * passwords.
 */
public class IdCardValidator {

    /** Weights of the first 17 digits of an ID number. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check characters for the weighted sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final Pattern ID_PATTERN = Pattern.compile("\\d{17}[0-9Xx]");
    /** 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1[3-9]\\d{9}");
    /** 6-16 letters, digits or other visible ASCII symbols; no spaces. */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("[\\x21-\\x7E]{6,16}");

    /**
     * True for 18 characters whose birth date is a real past date and whose last character matches
     * the check code of the first 17 digits (x may be lower case).
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !ID_PATTERN.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
            return false;
        }
        return getBirthday(idCard) != null;
    }

    /**
     * From the 17th digit of a valid ID number: odd is male, even is female. Null when the number
     * is not valid.
     */
    public static Gender getGender(String idCard) {
        if (!isValidIdCard(idCard)) {
            return null;
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? Gender.MALE : Gender.FEMALE;
    }

    /**
     * Full years from the birth date in a valid ID number to today; -1 when the number is not
     * valid.
     */
    public static int getAge(String idCard) {
        if (!isValidIdCard(idCard)) {
            return -1;
        }
        Calendar birthday = getBirthday(idCard);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 密码长度必须为6-16位的有效字符（字母、数字等）
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * 密码长度必须为6-16位数字、字母及符号: the same rule as isValidPassword.
     */
    public static boolean isValid(String password) {
        return isValidPassword(password);
    }

    /**
     * Digits 7-14 (yyyyMMdd) as a date, or null when that is no real date, lies in the future or
     * before 1900.
     */
    private static Calendar getBirthday(String idCard) {
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.setLenient(false);
        try {
            birthday.set(year, month - 1, day);
            birthday.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (year < 1900 || birthday.after(Calendar.getInstance())) {
            return null;
        }
        return birthday;
    }
}
