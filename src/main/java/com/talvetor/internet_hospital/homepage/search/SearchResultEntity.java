/*
 * Groups the plain data holders of search results as nested static classes with public fields.
 * Each nested class is Serializable with its own fixed serialVersionUID, so its instances can
 * travel in Bundle extras. The outer class has no fields of its own.
 */
package com.talvetor.internet_hospital.homepage.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的各类条目：常见疾病、咨询、疾病信息、专家、医院。每类都可放进Bundle传给对应的Patch*Fragment。
 */
public class SearchResultEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 常见疾病
	 */
	public static class CommonDisease implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
	}

	/**
	 * 咨询
	 */
	public static class Consult implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 标题 */
		public String title;
		/** 描述 */
		public String detail;
		public String extra;
		public int type;
		/** 问题，关键字用<em>标出 */
		public String question;
		/** 回答，关键字用<em>标出 */
		public String answer;
		public String doctorName;
		public String hospitalLevel;
		public String doctorPros;
		public String photoUrl;
		public int doctorType;
	}

	/**
	 * 疾病信息
	 */
	public static class DiseaseInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String department;
		/** HTML文本 */
		public String description;
	}

	/**
	 * 专家
	 */
	public static class Expert implements Serializable {
		private static final long serialVersionUID = 1L;
		public String photoUrl;
		/** 所属专家团队，空表示不属于 */
		public String expertGroup;
		public String hospital;
		public String department;
		public String name;
		public String technical;
		/** 评分，0表示暂无 */
		public double score;
		/** 预约数 */
		public int orderCount;
		/** 擅长 */
		public String skilled;
		/** 1表示可以在线预约 */
		public int orderable;
		/** 1表示可以在线咨询 */
		public int consultable;
		public boolean consultOnline;
	}

	/**
	 * 医院
	 */
	public static class Hospital implements Serializable {
		/**
		 * The list fields below start as empty ArrayLists, so readers need no null check unless a
		 * caller assigns null.
		 */
		private static final long serialVersionUID = 1L;
		public String name;
		/** 简称，有别名时优先显示 */
		public String simpleName;
		public String level;
		public String photoUrl;
		/** 就诊人数 */
		public int patientCount;
		/** 评论个数 */
		public int commentCount;
		/** 特色 */
		public List<String> features = new ArrayList<String>();
		/** 别名 */
		public List<String> shotNames = new ArrayList<String>();
		/** 常用功能 */
		public List<String> functions = new ArrayList<String>();
	}
}
