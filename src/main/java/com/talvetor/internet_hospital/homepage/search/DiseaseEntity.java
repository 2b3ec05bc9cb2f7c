/*
 * Empty serializable type that carries only a fixed serial version identifier.
 */
package com.talvetor.internet_hospital.homepage.search;

import java.io.Serializable;

public class DiseaseEntity implements Serializable{

    private static final long serialVersionUID = -351450657715936663L;

}
