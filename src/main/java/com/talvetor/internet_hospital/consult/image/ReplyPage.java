package com.talvetor.internet_hospital.consult.image;

import com.talvetor.internet_hospital.dao.ConsultingMessage;

import java.util.ArrayList;

/**
 * One page of consultation replies, as returned by getConsultReplies. Only title, messages and
 * content can be read back. The paging counts and the start and end ids have setters only.
 */
public class ReplyPage {
    private ArrayList<ConsultingMessage> messages;
    private String title;
    private int pageNumber;
    private int pageSize;
    private int totalPages;
    private int totalCount;
    private String content;
    private String startId;
    private String endId;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May be null or empty. ReplyLoadTask checks both before saving.
     */
    public ArrayList<ConsultingMessage> getMessages() {
        return this.messages;
    }

    public void setMessages(ArrayList<ConsultingMessage> messages) {
        this.messages = messages;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }
}
