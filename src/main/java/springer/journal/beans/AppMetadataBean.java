/*
 * Holds app-wide settings: analytics ids, free-access flags and alert texts, API keys, base and
 * download URLs, a product id and a list of per-journal metadata. Every field is filled through
 * setters and has no default apart from null or false. The free-access flag is the one setter that
 * converts its input, turning a string flag into a boolean. The others store values exactly as
 * given.
 */
package springer.journal.beans;

import java.util.List;

public class AppMetadataBean {

    private String gaID = null;

    private String flurryId = null;

    /**
     * Stays false until setIsfree_access is called with exactly "1".
     */
    private boolean isfree_access = false;

    /**
     * Kept as the raw string it was set with. This class never parses it as a date.
     */
    private String freeAccessExpiryDate = null;

    private String freeAccessFirstWorning = null;

    private String accessalertOneWeekLeft = null;

    private String accessalertExpiration = null;

    /**
     * The three API key fields are plain strings filled by their setters. This class never reads,
     * checks or combines them.
     */
    private String metadataApikey = null;

    private String openaccessApikey = null;

    private String xmldataApikey = null;

    private String journalContentURL = null;

    private String springerBaseURL = null;

    /**
     * Two download URL forms are kept side by side: one used with casperValue and one direct. This
     * class does not choose between them.
     */
    private String downloadUrlWithCasper = null;

    private String downloadUrlDirect = null;

    private String casperValue = null;

    private String inAppProductID = null;

    /**
     * The getter and setter are named getJournalMatadata and setJournalMatadata, without the
     * "List" suffix of the field.
     */
    private List<JournalMatadataBean> journalMatadataList = null;

    public String getGaID() {
        return gaID;
    }

    public void setGaID(String gaID) {
        this.gaID = gaID;
    }

    public String getFlurryId() {
        return flurryId;
    }

    public void setFlurryId(String flurryId) {
        this.flurryId = flurryId;
    }

    public boolean isIsfree_access() {
        return isfree_access;
    }

    /**
     * Only the exact, case-sensitive string "1" gives true. For example, "0", "true" and "" all
     * give false. A null argument throws NullPointerException because equals is called on it.
     */
    public void setIsfree_access(String isfree_access) {
        this.isfree_access = isfree_access.equals("1");
    }

    public String getFreeAccessExpiryDate() {
        return freeAccessExpiryDate;
    }

    public void setFreeAccessExpiryDate(String freeAccessExpiryDate) {
        this.freeAccessExpiryDate = freeAccessExpiryDate;
    }

    public String getFreeAccessFirstWorning() {
        return freeAccessFirstWorning;
    }

    public void setFreeAccessFirstWorning(String freeAccessFirstWorning) {
        this.freeAccessFirstWorning = freeAccessFirstWorning;
    }

    public String getAccessalertOneWeekLeft() {
        return accessalertOneWeekLeft;
    }

    public void setAccessalertOneWeekLeft(String accessalertOneWeekLeft) {
        this.accessalertOneWeekLeft = accessalertOneWeekLeft;
    }

    public String getAccessalertExpiration() {
        return accessalertExpiration;
    }

    public void setAccessalertExpiration(String accessalertExpiration) {
        this.accessalertExpiration = accessalertExpiration;
    }

    public String getMetadataApikey() {
        return metadataApikey;
    }

    public void setMetadataApikey(String metadataApikey) {
        this.metadataApikey = metadataApikey;
    }

    public String getOpenaccessApikey() {
        return openaccessApikey;
    }

    public void setOpenaccessApikey(String openaccessApikey) {
        this.openaccessApikey = openaccessApikey;
    }

    public String getXmldataApikey() {
        return xmldataApikey;
    }

    public void setXmldataApikey(String xmldataApikey) {
        this.xmldataApikey = xmldataApikey;
    }

    public String getJournalContentURL() {
        return journalContentURL;
    }

    public void setJournalContentURL(String journalContentURL) {
        this.journalContentURL = journalContentURL;
    }

    public String getSpringerBaseURL() {
        return springerBaseURL;
    }

    public void setSpringerBaseURL(String springerBaseURL) {
        this.springerBaseURL = springerBaseURL;
    }

    public String getDownloadUrlWithCasper() {
        return downloadUrlWithCasper;
    }

    public void setDownloadUrlWithCasper(String downloadUrlWithCasper) {
        this.downloadUrlWithCasper = downloadUrlWithCasper;
    }

    public String getDownloadUrlDirect() {
        return downloadUrlDirect;
    }

    public void setDownloadUrlDirect(String downloadUrlDirect) {
        this.downloadUrlDirect = downloadUrlDirect;
    }

    public String getCasperValue() {
        return casperValue;
    }

    public void setCasperValue(String casperValue) {
        this.casperValue = casperValue;
    }

    public String getInAppProductID() {
        return inAppProductID;
    }

    public void setInAppProductID(String inAppProductID) {
        this.inAppProductID = inAppProductID;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * bean.
     */
    public List<JournalMatadataBean> getJournalMatadata() {
        return journalMatadataList;
    }

    public void setJournalMatadata(List<JournalMatadataBean> journalMatadata) {
        this.journalMatadataList = journalMatadata;
    }

}
