/*
 * Gson holder for a question's detail page: the JSON's ask object becomes a QuestionDetail and
 * acceptReply becomes a QuestionReply, each reached through its getter.
 */
package com.sydavo.network.response;

import com.google.gson.annotations.SerializedName;
import com.sydavo.network.entity.QuestionReply;
import com.sydavo.network.entity.SimpleUser;
import com.ralvelia.datalite.response.Response;

import java.util.List;

public class QuestionDetailResponse implements Response {
    @SerializedName("ask")
    private QuestionDetail detail;
    /**
     * Null when the JSON has no acceptReply key.
     */
    private QuestionReply acceptReply;

    public QuestionDetail getDetail() {
        return detail;
    }

    public void setDetail(QuestionDetail question) {
        this.detail = question;
    }

    public QuestionReply getAcceptReply() {
        return acceptReply;
    }

    public void setAcceptReply(QuestionReply acceptReply) {
        this.acceptReply = acceptReply;
    }

    /**
     * Extends SimpleUser, so the asker's user fields are read from the same ask object as content,
     * pics and replys.
     */
    public static class QuestionDetail extends SimpleUser {
        private String content;
        private List<String> pics;
        private String createtime;
        /**
         * Stays 0 when the key is missing, like the other long fields here.
         */
        private long replys;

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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public long getReplys() {
            return replys;
        }

        public void setReplys(long replys) {
            this.replys = replys;
        }
    }
}
