/*
 * Serializable holder for a list of uploaded images; the nested Data entries declare no fields of
 * their own.
 */
package com.talvetor.internet_hospital.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseHistoryUploadImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

	}

	/**
	 * Starts as an empty list and is public, so callers fill it directly.
	 */
	public List<Data> images = new ArrayList<Data>();
}
