package model;

/** An entry that a result list carries in place of a user (BriefInfo.luck); no member is read yet. */
public class LuckFood {
}
