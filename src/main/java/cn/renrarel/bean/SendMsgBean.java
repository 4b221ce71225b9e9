package cn.renrarel.bean;

import java.util.List;

/**
 * Answer of sending a message (POST msg): questions and answers to offer in the chat.
 */
public class SendMsgBean {
    private List<QaListBean> qaList;

    public List<QaListBean> getQaList() {
        return qaList;
    }

    @Override
    public String toString() {
        return "SendMsgBean{" +
                "qaList=" + qaList +
                "}";
    }

    /**
     * One question with its answer.
     */
    public static class QaListBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        @Override
        public String toString() {
            return "QaListBean{" +
                    "question=" + question +
                    ", answer=" + answer +
                    "}";
        }
    }
}
