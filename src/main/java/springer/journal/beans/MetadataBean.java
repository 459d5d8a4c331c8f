package springer.journal.beans;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Common article metadata read from the pam records. Subclasses parcel these fields first, then
 * their own; the Parcel constructor reads exactly what writeToParcel writes, in the same order.
 */
public class MetadataBean {

    private String identifier;

    private String title;

    // One entry per dc:creator, or the whole stored string when read back from the database
    private List<String> creatorList = new ArrayList<String>();

    private String publicationName;

    private String doi;

    private String publisherName;

    private String pubDate;

    private String url;

    private String copyright;

    public MetadataBean() {

    }

    public MetadataBean(Parcel source) {
        this.identifier = source.readString();
        this.title = source.readString();
        source.readStringList(this.creatorList);
        this.publicationName = source.readString();
        this.doi = source.readString();
        this.publisherName = source.readString();
        this.pubDate = source.readString();
        this.url = source.readString();
        this.copyright = source.readString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addCreatorToList(String creator) {
        creatorList.add(creator);
    }

    /**
     * The creators joined with ", "; a single entry comes back unchanged, so the stored form can
     * be added back whole.
     */
    public String getCreators() {
        StringBuilder builder = new StringBuilder();
        for (String creator : creatorList) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(creator);
        }
        return builder.toString();
    }

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.title);
        dest.writeStringList(this.creatorList);
        dest.writeString(this.publicationName);
        dest.writeString(this.doi);
        dest.writeString(this.publisherName);
        dest.writeString(this.pubDate);
        dest.writeString(this.url);
        dest.writeString(this.copyright);
    }
}
