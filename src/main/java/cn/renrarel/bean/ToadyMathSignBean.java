/*
 * Holds today's feeds for one sign. Each feed pairs a topic with content, and callers pick a feed
 * by comparing its topic text.
 */
package cn.renrarel.bean;

import java.util.List;

/**
 * Today's feeds for a sign (GET feed/{sign}/today); topic "matches" carries the matching signs.
 */
public class ToadyMathSignBean {
    private List<FeedsBean> feeds;

    public List<FeedsBean> getFeeds() {
        return feeds;
    }

    @Override
    public String toString() {
        return "ToadyMathSignBean{" +
                "feeds=" + feeds +
                "}";
    }

    /**
     * One feed.
     */
    public static class FeedsBean {
        /**
         * Compared as text, for example "matches", so the case and spelling must match.
         */
        private String topic;
        /**
         * Text whose form depends on the topic.
         */
        private String content;

        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "FeedsBean{" +
                    "topic=" + topic +
                    ", content=" + content +
                    "}";
        }
    }
}
