/*
 * Describes one journal issue using eight string fields: type, start and end id, start and end
 * page, year, month and title. It can be built all at once, set field by field, or rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor handle the fields in the same fixed order, so
 * any field added must be placed at the same position in both.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class IssueBean implements MainBean, Parcelable {
    /**
     * Every field is kept as the raw string it was given. Nothing here parses pages, years or
     * months as numbers.
     */
    private String issueType;

    private String startId;

    private String endId;

    private String startPage;

    private String endPage;

    private String year;

    private String month;

    private String title;

    /**
     * The eight arguments are positional strings of the same type, so passing them in the wrong
     * order still compiles but fills the wrong fields.
     */
    public IssueBean(String type, String startId, String endId,
            String startPage, String endPage, String year, String month,
            String title) {

        this.issueType = type;
        this.startId = startId;
        this.endId = endId;
        this.startPage = startPage;
        this.endPage = endPage;
        this.year = year;
        this.month = month;
        this.title = title;
    }

    /**
     * Reads type, startId, endId, startPage, endPage, year, month and title, which is the same
     * order used in writeToParcel.
     */
    public IssueBean(Parcel source) {
        this.issueType = source.readString();
        this.startId = source.readString();
        this.endId = source.readString();
        this.startPage = source.readString();
        this.endPage = source.readString();
        this.year = source.readString();
        this.month = source.readString();
        this.title = source.readString();
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public IssueBean() {

    }

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getEndId() {
        return endId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public String getEndPage() {
        return endPage;
    }

    public void setEndPage(String endPage) {
        this.endPage = endPage;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Labels and values are joined with no separator between pairs. For example, type
        // "regular" and startId "1" begin the result with "IssueType:- regularStartId:- 1".
        builder.append("IssueType:- ").append(issueType).append("StartId:- ")
                .append(startId).append("EndId:- ").append(endId)
                .append("StartPage:-").append(startPage).append("endPage")
                .append(endPage).append("year:-").append(year)
                .append("month:- ").append(month).append("Title:-").append(title);

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.issueType);
        dest.writeString(this.startId);
        dest.writeString(this.endId);
        dest.writeString(this.startPage);
        dest.writeString(this.endPage);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.title);

    }

    /**
     * Android uses this to turn a parcel back into an IssueBean through the Parcel constructor.
     */
    public static final Parcelable.Creator<IssueBean> CREATOR = new Parcelable.Creator<IssueBean>() {
        public IssueBean[] newArray(int size) {
            return new IssueBean[size];
        }

        @Override
        public IssueBean createFromParcel(Parcel source) {
            return new IssueBean(source);
        }
    };
}
