/*
 * Pairs a follower's profile with a new-follower mark. Unlike the answer beans it has setters, so
 * a caller fills it field by field.
 */
package cn.renrarel.bean;

/**
 * One row of the followers list: the follower and whether they are new.
 */
public class LoveMeBean {
    private PersonInfo personInfo;
    /**
     * This stays false until it is set.
     */
    private boolean newLoveMe;

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public boolean isNewLoveMe() {
        return newLoveMe;
    }

    public void setNewLoveMe(boolean newLoveMe) {
        this.newLoveMe = newLoveMe;
    }

    @Override
    public String toString() {
        return "LoveMeBean{" +
                "personInfo=" + personInfo +
                ", newLoveMe=" + newLoveMe +
                "}";
    }
}
