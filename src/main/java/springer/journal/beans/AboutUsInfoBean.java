/*
 * Holds the content for an about-us screen: two lists of title/description entries, a list of
 * society entries and one publisher. All four fields start as null and stay null until their
 * setters are called, so readers must check before use. Each setter stores the list reference it
 * is given, not a copy.
 */
package springer.journal.beans;

import java.util.List;

public class AboutUsInfoBean {

    /**
     * Title/description entries for the journal itself, kept apart from restInfoBeanList even
     * though both hold the same element type.
     */
    private List<AboutTitleDescBean> journalInfoBeanList = null;

    private List<SocietyInfoBean> societyInfoBeanList = null;

    /**
     * Any remaining title/description entries that are not journal entries; null until
     * setRestInfoBeanList is called.
     */
    private List<AboutTitleDescBean> restInfoBeanList = null;

    private PublisherBean publisher = null;

    public AboutUsInfoBean() {

    }

    public List<AboutTitleDescBean> getJournalInfoBeanList() {
        return journalInfoBeanList;
    }

    public void setJournalInfoBeanList(List<AboutTitleDescBean> journalInfoBeanList) {
        this.journalInfoBeanList = journalInfoBeanList;
    }

    public List<SocietyInfoBean> getSocietyInfoBeanList() {
        return societyInfoBeanList;
    }

    public void setSocietyInfoBeanList(List<SocietyInfoBean> societyInfoBeanList) {
        this.societyInfoBeanList = societyInfoBeanList;
    }

    public List<AboutTitleDescBean> getRestInfoBeanList() {
        return restInfoBeanList;
    }

    public void setRestInfoBeanList(List<AboutTitleDescBean> restInfoBeanList) {
        this.restInfoBeanList = restInfoBeanList;
    }

    public PublisherBean getPublisher() {
        return publisher;
    }

    public void setPublisher(PublisherBean publisher) {
        this.publisher = publisher;
    }

}
