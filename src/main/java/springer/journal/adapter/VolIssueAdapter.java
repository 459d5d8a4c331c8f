/*
 * Drives an expandable list of a journal's contents: up to two leading groups for online-first
 * articles and topical collections, followed by one group per volume whose children are its
 * issues. Whether each leading group exists is fixed in the constructor from the application's
 * journal content. Every group and child method first checks positions 0 and 1 against those two
 * counts, then maps the remaining positions onto the volume list by subtracting the number of
 * leading groups. Group rows show a fixed caption or a volume label with a date range; child rows
 * show a caption, a collection title or an issue label.
 */
package springer.journal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.List;

import springer.journal.beans.IssueBean;
import springer.journal.beans.TopicalCollectionBean;
import springer.journal.beans.VolumeBean;
import springer.journal.beans.VolumeContentBean;
import springer.journal.utils.UtilsFunctions;

public class VolIssueAdapter extends BaseExpandableListAdapter {

    private VolumeContentBean mVolumeContentBean = null;

    private Context mContext = null;

    private DateFormatSymbols mDateFSymbols = null;

    private LayoutInflater mInflater = null;

    /**
     * Both counts are read once from the application's journal content in the constructor, so they
     * decide the group layout for the adapter's whole life; a change in that content needs a new
     * adapter.
     */
    private int onLineFirstArticleCount;

    private int topicalCollectionSize;

    /**
     * Fixed captions for the two leading groups and for the single child of the online-first
     * group.
     */
    private String parentOnlineFirst = null;

    private String parentTopicalCollection = null;

    private String childOnlineFirst = null;

    public VolIssueAdapter(VolumeContentBean volumeContentBean, Context pContext) {
        mVolumeContentBean = volumeContentBean;
        mContext = pContext;
        mDateFSymbols = new DateFormatSymbols();
        mInflater = LayoutInflater.from(mContext);
        parentOnlineFirst = "Online First Articles";
        parentTopicalCollection = "Topical Collection";
        childOnlineFirst = "View articles not yet assigned to an issue";
        // The online-first count arrives as a string and is parsed here; a value that is not a
        // whole number throws NumberFormatException and no adapter is built.
        onLineFirstArticleCount = Integer.parseInt(SpringerApplication.getInstance().getJournalContent()
                .getmOnlineFirstArticleCount());
        topicalCollectionSize = SpringerApplication.getInstance().getJournalContent().getmTotalTopicalCollectionCount();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group 0 is the online-first group when it has articles, else the topical collection
        // group when there are collections; group 1 is the collection group only when both exist.
        // Any other case falls through to the volume lookup below.
        if (groupPosition == 0) {
            if (onLineFirstArticleCount > 0) {
                return childOnlineFirst;
            } else if (topicalCollectionSize > 0) {
                List<TopicalCollectionBean> tBeansList = mVolumeContentBean.getmTopicalCollectionBean();
                return tBeansList.get(childPosition);
            }
        } else if (groupPosition == 1) {
            if (onLineFirstArticleCount > 0 && topicalCollectionSize > 0) {
                List<TopicalCollectionBean> tBeansList = mVolumeContentBean.getmTopicalCollectionBean();
                return tBeansList.get(childPosition);
            }
        }
        List<VolumeBean> volumeBeanList = mVolumeContentBean.getmVolumeBeans();
        // diff is the number of leading groups, so the volume index is groupPosition minus diff.
        // With online-first articles and collections the group count is total volumes plus 2, and
        // group 2 maps to volume 0; with neither, diff is 0 and groups map to volumes directly.
        int diff = getGroupCount() - mVolumeContentBean.getmTotalVolumeCount();
        VolumeBean volumeBean = volumeBeanList.get(groupPosition - diff);
        List<IssueBean> issueBeanList = volumeBean.getIssueBeansList();
        IssueBean issueBean = issueBeanList.get(childPosition);
        return issueBean;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they repeat across groups.
        return (childPosition);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A recycled row is reused as it is; only the text of its single TextView changes from one
        // use to the next.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_expandable_list_child, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.txt_exp_child);
        // Leading groups are handled first and return early: the online-first child shows its
        // caption, and a topical collection child shows its title.
        if (groupPosition == 0) {
            if (onLineFirstArticleCount > 0) {
                String name = (String) getChild(groupPosition, childPosition);
                textView.setText(name);
                return convertView;
            } else {
                if (topicalCollectionSize > 0) {
                    initTropicalCollectionView(textView, groupPosition, childPosition);
                    return convertView;
                }
            }
        } else if (groupPosition == 1 && onLineFirstArticleCount > 0) {
            if (topicalCollectionSize > 0) {
                initTropicalCollectionView(textView, groupPosition, childPosition);
                return convertView;
            }
            else { // loading issueBean
                IssueBean issueBean = (IssueBean) getChild(groupPosition, childPosition);
                StringBuilder builder = new StringBuilder();
                builder.append("Issue ");
                // The label reads "Issue <start>" when the start and end ids match, else "Issue
                // <start> - <end>". The month string is 1-based and indexes the default locale's
                // month names, so "3" picks entry 2, March. A Supplement issue inserts "
                // Supplement" before the month, so ids 1 and 2 give "Issue 1 - 2 Supplement -
                // March" followed by the year. A month of 0 or below throws
                // ArrayIndexOutOfBoundsException.
                if(issueBean.getStartId().equals(issueBean.getEndId()))
                {
                    builder.append(issueBean.getStartId());
                }
                else
                {
                    builder.append(issueBean.getStartId()).append(" - ").append(issueBean.getEndId());
                }
                if (issueBean.getIssueType().equals("Supplement")) 
                {
                    builder.append(" Supplement - ")
                            .append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1])
                            .append(" ").append(issueBean.getYear());
                    textView.setText(builder);
                }
                else 
                {
                    builder.append(" - ").append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1]).append(" ").append(issueBean.getYear());
                    textView.setText(builder);
                }
            } 
        } else {
            // Reached for group 1 when there are no online-first articles, and for every group
            // from 2 on; all of these are volume groups, and the issue label is built as above.
            IssueBean issueBean = (IssueBean) getChild(groupPosition, childPosition);
            StringBuilder builder = new StringBuilder();
            builder.append("Issue ");
            if(issueBean.getStartId().equals(issueBean.getEndId()))
            {
                builder.append(issueBean.getStartId());
            }
            else
            {
                builder.append(issueBean.getStartId()).append(" - ").append(issueBean.getEndId());
            }
            if (issueBean.getIssueType().equals("Supplement")) 
            {
                builder.append(" Supplement - ")
                        .append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1])
                        .append(" ").append(issueBean.getYear());
                textView.setText(builder);
            }
            else 
            {
                builder.append(" - ").append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1]).append(" ").append(issueBean.getYear());
                textView.setText(builder);
            }

        }
        // Group 0 with neither leading group falls out of the first branch without returning, so
        // it is rendered here as the first volume's issue.
        if (((groupPosition == 0 && onLineFirstArticleCount == 0) && topicalCollectionSize == 0)) {
            IssueBean issueBean = (IssueBean) getChild(groupPosition, childPosition);
            StringBuilder builder = new StringBuilder();
            builder.append("Issue ");
            if(issueBean.getStartId().equals(issueBean.getEndId()))
            {
                builder.append(issueBean.getStartId());
            }
            else
            {
                builder.append(issueBean.getStartId()).append(" - ").append(issueBean.getEndId());
            }
            if (issueBean.getIssueType().equals("Supplement")) 
            {
                builder.append(" Supplement - ")
                        .append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1])
                        .append(" ").append(issueBean.getYear());
                textView.setText(builder);
            }
            else 
            {
                builder.append(" - ").append(mDateFSymbols.getMonths()[Integer.parseInt(issueBean.getMonth()) - 1]).append(" ").append(issueBean.getYear());
                textView.setText(builder);
            }
        }
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The online-first group has exactly one child, its caption. The collection group's size
        // comes from the volume content's collection total, not the count read in the constructor.
        // Volume groups report their issue count.
        if (groupPosition == 0) {
            if (onLineFirstArticleCount > 0) {
                return 1;
            } else if (topicalCollectionSize > 0) {
                return mVolumeContentBean.getmTotalTopicalCollectionCount();
            }
        } else if (groupPosition == 1) {
            if (onLineFirstArticleCount > 0 && topicalCollectionSize > 0) {
                return mVolumeContentBean.getmTotalTopicalCollectionCount();
            }
        }
        int diff = getGroupCount() - mVolumeContentBean.getmTotalVolumeCount();
        int count = mVolumeContentBean.getmVolumeBeans().get(groupPosition - diff).getIssueBeansList().size();
        return (count);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Leading groups return their caption strings and volume groups their VolumeBean, so a
        // caller must check the type before casting.
        if (groupPosition == 0) {
            if (onLineFirstArticleCount > 0) {
                return parentOnlineFirst;
            } else if (topicalCollectionSize > 0) {
                return parentTopicalCollection;
            }
        } else if (groupPosition == 1) {
            if (onLineFirstArticleCount > 0 && topicalCollectionSize > 0) {
                return parentTopicalCollection;
            }
        }
        int diff = getGroupCount() - mVolumeContentBean.getmTotalVolumeCount();
        return mVolumeContentBean.getmVolumeBeans().get(groupPosition - diff);
    }

    @Override
    public int getGroupCount() {
        // One group per volume plus one for each leading group that has items; for example, 5
        // volumes with both leading groups gives 7.
        int volumeCount = mVolumeContentBean.getmTotalVolumeCount();
        if (onLineFirstArticleCount > 0) {
            volumeCount += 1;
        }
        if (topicalCollectionSize > 0) {
            volumeCount += 1;
        }
        return (volumeCount);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (groupPosition);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_expandable_list_group, null);
        }
        TextView txtVolumeName = (TextView) convertView.findViewById(R.id.text_volume_name);
        TextView txtVolumeDateRange = (TextView) convertView.findViewById(R.id.text_volume_date_range);

        // Leading group rows hide the date range and return early; a recycled row whose range was
        // hidden is made visible again when it shows a volume.
        if (groupPosition == 0) {
            if (onLineFirstArticleCount > 0) {
                txtVolumeName.setText(parentOnlineFirst);
                txtVolumeDateRange.setVisibility(View.GONE);
                return convertView;
            } else if (topicalCollectionSize > 0) {
                txtVolumeName.setText(parentTopicalCollection);
                txtVolumeDateRange.setVisibility(View.GONE);
                return convertView;
            }
        } else if (groupPosition == 1) {
            if (onLineFirstArticleCount > 0 && topicalCollectionSize > 0) {
                txtVolumeName.setText(parentTopicalCollection);
                txtVolumeDateRange.setVisibility(View.GONE);
                return convertView;
            }
        }
        VolumeBean volumeBean = (VolumeBean) getGroup(groupPosition);
        setVolumeName(volumeBean, txtVolumeName);
        setDateRange(volumeBean.getIssueBeansList(), txtVolumeDateRange);
        txtVolumeDateRange.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return (true);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return (true);
    }

    /**
     * The bean is looked up through getChild, so the caller must pass a position that getChild
     * maps to a topical collection.
     */
    private void initTropicalCollectionView(TextView textView, int groupPosition, int childPosition) {
        TopicalCollectionBean tBean = (TopicalCollectionBean) getChild(groupPosition, childPosition);
        textView.setText(tBean.getTitle());
    }

    private void setVolumeName(VolumeBean volumeBean, TextView txtVolumeName) {
        // Builds "Volume <start>" or "Volume <start> - <end>" plus the issue count; for start and
        // end ids of 4 with 6 issues, it reads "Volume 4 - 6 Issues ".
        StringBuilder builder = new StringBuilder("Volume ");
        if(volumeBean.getStartId().equals(volumeBean.getEndId()))
        {
            builder.append(volumeBean.getStartId());
        }
        else
        {
            builder.append(volumeBean.getStartId()).append(" - ").append(volumeBean.getEndId());
        }
        builder.append(" - ");
        builder.append(volumeBean.getIssueBeansList().size()).append(" Issues ");
        txtVolumeName.setText(builder);
    }

    private void setDateRange(List<IssueBean> issueBeanList, TextView txtVolumeDateRange) {
        StringBuilder dateRangeBuilder = new StringBuilder("(");
        // Dates come from the first and last issues in list order, and the text is written as the
        // last one, then the first, in parentheses. An empty issue list shows the fixed
        // placeholder range instead.
        if (issueBeanList.size() > 0) {
            IssueBean issueBeanFirst = issueBeanList.get(0);
            // The year and month strings are parsed as integers, so a non-numeric value throws
            // NumberFormatException; the built Date is formatted by UtilsFunctions.
            Date date = new Date(Integer.parseInt(issueBeanFirst.getYear()), Integer.parseInt(issueBeanFirst.getMonth()), 0);
            String startDate = UtilsFunctions.getVolumeDateFormat(date);
            IssueBean issueBeanLast = issueBeanList.get(issueBeanList.size() - 1);
            Date date1 = new Date(Integer.parseInt(issueBeanLast.getYear()), Integer.parseInt(issueBeanLast.getMonth()), 0);
            
            String endDate = UtilsFunctions.getVolumeDateFormat(date1);
            dateRangeBuilder.append(endDate).append(" - ").append(startDate).append(")");
        } else {
        	dateRangeBuilder.append("00/00").append(" - ").append("00/00").append(")");
        }
        
       
        txtVolumeDateRange.setText(dateRangeBuilder);
    }

}
