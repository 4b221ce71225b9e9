package cn.renrarel.bean;

import java.util.List;

/**
 * A page of the caller's followers (GET love/loveMe): uids, the new ones apart; index is where
 * the next page starts.
 */
public class FollowMeBean {
    private int index;
    private List<Integer> loveMe;
    private List<Integer> newLoveMe;

    public int getIndex() {
        return index;
    }

    public List<Integer> getLoveMe() {
        return loveMe;
    }

    public List<Integer> getNewLoveMe() {
        return newLoveMe;
    }

    @Override
    public String toString() {
        return "FollowMeBean{" +
                "index=" + index +
                ", loveMe=" + loveMe +
                ", newLoveMe=" + newLoveMe +
                "}";
    }
}
