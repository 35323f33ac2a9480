package app.model;

/**
 * One popularity rank of a person or group (CelebrityProfile.parsePopularity), also shown as a
 * member cell on group pages.
 */
public class MemberItem {
    public String itemType;
    public String groupType;
    public String label;
    /**
     * rank stays null until it is set. Cells show rankText, not rank.
     */
    public Integer rank;
    public String rankText;
    public String slug;
    public Integer slot;
    public String month;
    public String day;
    public String headline;
    public String detail;
}
