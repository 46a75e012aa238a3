/*
 * An OData channel record (table "channel") holding its ids, name and one issue's year, volume,
 * number and publication date, all as text. Channels sort by issue number. The static
 * compareNumbers, which Content also uses to sort, parses both strings as longs and puts any value
 * that fails to parse last.
 */
package com.dramelor.sdk.entry;

public class Channel extends AbsOdataBean implements Comparable<Channel> {
    public String channel_id;
    public String channel_name;
    public String site_id;
    public String issue_year;
    public String issue_vol;
    public String issue_issue;
    public String issue_pub_date;

    @Override
    public String getDbname() {
        return "channel";
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getIssue_year() {
        return issue_year;
    }

    public void setIssue_year(String issue_year) {
        this.issue_year = issue_year;
    }

    public String getIssue_vol() {
        return issue_vol;
    }

    public void setIssue_vol(String issue_vol) {
        this.issue_vol = issue_vol;
    }

    public String getIssue_issue() {
        return issue_issue;
    }

    public void setIssue_issue(String issue_issue) {
        this.issue_issue = issue_issue;
    }

    public String getIssue_pub_date() {
        return issue_pub_date;
    }

    public void setIssue_pub_date(String issue_pub_date) {
        this.issue_pub_date = issue_pub_date;
    }

    /** By issue number within the year. */
    @Override
    public int compareTo(Channel other) {
        // Example: issues "10", "2" and null sort as 2, 10, null, whereas plain string order would
        // put "10" before "2".
        return compareNumbers(issue_issue, other.issue_issue);
    }

    /** Two numbers given as text; a missing or unreadable one comes last. */
    static int compareNumbers(String a, String b) {
        return Long.compare(number(a), number(b));
    }

    /**
     * A null value fails in trim with a NullPointerException, and blank or non-numeric text fails
     * with a NumberFormatException; both map to Long.MAX_VALUE, so two unreadable values compare
     * equal, and trim lets " 7 " read as 7.
     */
    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }
}
