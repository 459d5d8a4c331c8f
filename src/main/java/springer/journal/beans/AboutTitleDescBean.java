package springer.journal.beans;

/**
 * A title and a description, both HTML snippets from about_us.xml.
 */
public class AboutTitleDescBean {

    private String title;

    private String desc;

    public AboutTitleDescBean() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
