package springer.journal.beans;

/**
 * The publisher section of about_us.xml: title and description as for the other sections, plus
 * the links and logo a society has. The image name starts empty so a publisher without a logo
 * shows none.
 */
public class PublisherBean extends AboutTitleDescBean {

    /**
     * The three link fields start null; only the image name has a default.
     */
    private String webpageUrl;

    private String facebookUrl;

    private String twitterUrl;

    /**
     * A setter call with null replaces this empty default, so readers cannot count on a non-null
     * name.
     */
    private String imageName = "";

    public PublisherBean() {

    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
