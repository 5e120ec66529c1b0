/*
 * Gson data holder for one reply entry joined with its question's text and pictures; the server's
 * reply_id and ask_id keys land in replyId and questionId, and plain getters and setters expose
 * every field.
 */
package com.sydavo.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply as listed in the message center, carrying its question's content. Extends SimpleUser, so
 * Gson reads the inherited user fields from the same JSON object as the reply fields.
 */
public class QuestionReplyMessage extends SimpleUser {
    @SerializedName("reply_id")
    private long replyId;
    @SerializedName("ask_id")
    private long questionId;
    /**
     * From here on the JSON keys equal the field names unless the Gson setup adds a naming policy,
     * so renaming a field breaks parsing.
     */
    private String replyContent;
    /**
     * Primitive longs stay 0 when their key is missing, so 0 here cannot be told apart from an
     * absent value.
     */
    private long replyType;
    private String createtime;
    private String askContent;
    /**
     * Null, not empty, when the JSON has no askPics key.
     */
    private List<String> askPics;
    private long status;

    private long accept;

    public String getAskContent() {
        return askContent;
    }

    public List<String> getAskPics() {
        return askPics;
    }

    public String getCreatetime() {
        return createtime;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getReplyId() {
        return replyId;
    }

    public long getReplyType() {
        return replyType;
    }

    public long getStatus() {
        return status;
    }

    public void setAskContent(String askContent) {
        this.askContent = askContent;
    }

    public void setAskPics(List<String> askPics) {
        this.askPics = askPics;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplyType(long replyType) {
        this.replyType = replyType;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getAccept() {
        return accept;
    }

    public void setAccept(long accept) {
        this.accept = accept;
    }
}
