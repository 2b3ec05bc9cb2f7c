/*
 * Maps numeric gender codes to enum constants with Chinese display labels; fromCode returns MALE
 * for 1 and FEMALE for 2, and UNKNOWN, whose label is empty, for every other code, including 3.
 */
package com.talvetor.internet_hospital.entity;

public enum Gender {

    MALE {
        @Override
        public String label() {
            return "男";
        }
    },
    FEMALE {
        @Override
        public String label() {
            return "女";
        }
    },
    UNKNOWN {
        @Override
        public String label() {
            return "";
        }
    };

    public abstract String label();

    public static Gender fromCode(int code) {
        return code == 1 ? MALE : code == 2 ? FEMALE : code == 3 ? UNKNOWN : UNKNOWN;
    }
}
