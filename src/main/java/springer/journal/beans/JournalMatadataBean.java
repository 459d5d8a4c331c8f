/*
 * Describes one journal: ids, names, an open-access flag, editor name, counts, a year range and
 * keywords. Counts and years are stored as strings exactly as they were set. Keywords can only be
 * appended, and the getter returns the live list. Unlike most beans in this package, this class
 * does not implement Parcelable.
 */
package springer.journal.beans;

import java.util.ArrayList;
import java.util.List;

public class JournalMatadataBean {

    private String journalID = null;

    private String journalName = null;

    private String journalShortName = null;

    /**
     * The constructor sets this to false again. It becomes true only when setIsopen_access
     * receives exactly "1".
     */
    private boolean isopen_access = false;

    private String editerInChiefName = null;

    /**
     * The volume, issue and article counts are strings, so this class does no numeric checks or
     * arithmetic on them.
     */
    private String volumeCount = null;

    private String issueCount = null;

    private String articleCount = null;

    private String startYear = null;

    private String endYear = null;

    /**
     * Created together with the bean, so addKeywordToList never finds it null. No setter replaces
     * it.
     */
    private List<String> keywordBeanList = new ArrayList<String>();

    public JournalMatadataBean() {
        isopen_access = false;
    }

    public String getJournalID() {
        return journalID;
    }

    public void setJournalID(String journalID) {
        this.journalID = journalID;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getJournalShortName() {
        return journalShortName;
    }

    public void setJournalShortName(String journalShortName) {
        this.journalShortName = journalShortName;
    }

    public boolean isIsopen_access() {
        return isopen_access;
    }

    public void setIsopen_access(String isopen_access) {
        // Only the exact string "1" gives true, and "0", "yes" or "" give false. A null argument
        // throws NullPointerException.
        this.isopen_access = isopen_access.equals("1");
    }

    public String getEditerInChiefName() {
        return editerInChiefName;
    }

    public void setEditerInChiefName(String editerInChiefName) {
        this.editerInChiefName = editerInChiefName;
    }

    public String getVolumeCount() {
        return volumeCount;
    }

    public void setVolumeCount(String volumeCount) {
        this.volumeCount = volumeCount;
    }

    public String getIssueCount() {
        return issueCount;
    }

    public void setIssueCount(String issueCount) {
        this.issueCount = issueCount;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    /**
     * Returns the internal list itself, so callers who change it change this bean.
     */
    public List<String> getKeywordBeanList() {
        return keywordBeanList;
    }

    public void addKeywordToList(String keyword) {
        this.keywordBeanList.add(keyword);
    }

}
