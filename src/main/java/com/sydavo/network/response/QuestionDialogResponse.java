/*
 * Gson holder for a question's dialog: askInfo carries the question itself, asker and replyer the
 * two users, status a number, and list the entries in the order the JSON gives them. Unlike
 * QuestionDetail, the users here are separate nested objects, not fields merged into the question.
 * Entries and question info are inner classes with plain getters and setters.
 */
package com.sydavo.network.response;

import com.google.gson.annotations.SerializedName;
import com.sydavo.network.entity.SimpleUser;
import com.ralvelia.datalite.response.Response;

import java.util.List;

public class QuestionDialogResponse implements Response {
    /**
     * Read from the askInfo key; its uid and accept_uid keys map to askUserId and acceptUserId.
     */
    private QuestionInfo askInfo;
    private SimpleUser asker;
    private SimpleUser replyer;
    /**
     * Passed through as a number; this class attaches no meaning to its values.
     */
    private long status;
    /**
     * Keeps the JSON array order; null, not empty, when the list key is missing.
     */
    private List<QuestionDialogContent> list;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public QuestionInfo getAskInfo() {
        return askInfo;
    }

    public void setAskInfo(QuestionInfo askInfo) {
        this.askInfo = askInfo;
    }

    public SimpleUser getAsker() {
        return asker;
    }

    public void setAsker(SimpleUser asker) {
        this.asker = asker;
    }

    public SimpleUser getReplyer() {
        return replyer;
    }

    public void setReplyer(SimpleUser replyer) {
        this.replyer = replyer;
    }

    public List<QuestionDialogContent> getList() {
        return list;
    }

    public void setList(List<QuestionDialogContent> list) {
        this.list = list;
    }

    /**
     * One dialog entry: utype and ctype arrive as numbers and are stored without interpretation.
     */
    public final class QuestionDialogContent {
        @SerializedName("utype")
        private long userType;

        @SerializedName("ctype")
        private long contentType;

        private String content;
        /**
         * Kept as the server's string; nothing here parses it into a date.
         */
        private String createtime;

        public long getUserType() {
            return userType;
        }

        public void setUserType(long userType) {
            this.userType = userType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getContentType() {
            return contentType;
        }

        public void setContentType(long contentType) {
            this.contentType = contentType;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }

    /**
     * The question being discussed, with its author id and accepted user id as plain longs.
     */
    public final class QuestionInfo {
        @SerializedName("uid")
        private long askUserId;
        private String content;
        private List<String> pics;
        /**
         * Stays 0 when accept_uid is absent, which reads the same as an explicit 0.
         */
        @SerializedName("accept_uid")
        private long acceptUserId;
        private String createtime;

        public long getAskUserId() {
            return askUserId;
        }

        public void setAskUserId(long askUserId) {
            this.askUserId = askUserId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public long getAcceptUserId() {
            return acceptUserId;
        }

        public void setAcceptUserId(long acceptUserId) {
            this.acceptUserId = acceptUserId;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
