/*
 * Serializable record of the user's token, mobile, name, city and personal info, written to and
 * read from the "_userData" file whole by Java serialization.
 */
package com.talvetor.internet_hospital.application;

import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

import java.io.Serializable;

public class UserData implements Serializable{
	/**
	 * Fixed serialVersionUID: changing it makes existing _userData files fail to deserialize, so
	 * loadUserData would fall back to a fresh UserData.
	 */
	private static final long serialVersionUID = 4725590127081323886L;
	private int version = 0;
    private String token;
    private String mobile;
    /**
     * city and personalInfo are serialized with the rest, so their types must be Serializable for
     * a save to succeed; otherwise UserDataSaver only logs the exception.
     */
    private CityEntity city;
    private String name;
    private PersonalInfo personalInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public synchronized void setCity(CityEntity city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    /**
     * Called as each fragment is created. GuahaoApplication reads the data whole when it starts,
     * so nothing is left to set up here.
     */
    public void init() {
    }
}
