/*
 * Builds an AppMetadataBean by pairing each text event with the name of the start tag seen just
 * before it, and setting the bean field that name selects. Journal elements go to
 * parseJournalInfo, which fills one JournalMatadataBean per element and hands keywords elements to
 * parseJournalKeywordInfo to add each keyword's text to that bean. Each level stops at the end tag
 * of the element it was entered on, or at the document end. A nested call therefore returns with
 * the parser on its element's end tag, and the caller resumes from there. All methods are static
 * and keep no state between calls.
 */
package springer.journal.parsers;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.JournalMatadataBean;

public class AppMetadataParser {
    public AppMetadataParser() {
    }

    /**
     * Returns a bean holding each recognized top-level value plus the journal list in document
     * order. Each field holds the element's text unchanged, with no conversion. Tag names are
     * compared ignoring case, and a repeated tag overwrites the earlier value.
     */
    public static  AppMetadataBean parseAppMatadataXML(XmlResourceParser parser){

        AppMetadataBean appMatadataBean=new AppMetadataBean();
        List<JournalMatadataBean>  journalMatadata = new ArrayList<JournalMatadataBean>();

        try {
            String lastTag=null;
            // An end tag at or above this depth ends the walk at the close of the element the
            // parser was on. Called at document start (depth 0), the root's end tag reports depth
            // 1, so the walk runs until END_DOCUMENT.
            int depth = parser.getDepth();
            while(true) {
                int type = parser.next();
                if((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) ||
                        (type == XmlPullParser.END_DOCUMENT)) {
                    break;
                }
                if(type == XmlPullParser.START_TAG) {
                    lastTag=parser.getName();
                    if (lastTag.equalsIgnoreCase("journal")) {

                        // parseJournalInfo consumes the whole journal element through its end tag
                        // event, so lastTag is not cleared here. It stays journal, which matches
                        // none of the keys in the text branch.
                        journalMatadata.add(parseJournalInfo(parser));
                    }
                }
                else if(type == XmlPullParser.END_TAG){
                    // Clearing the name on each end tag stops text that follows a closed element
                    // from being credited to that element.
                    lastTag=null;
                }
                else if(type == XmlPullParser.TEXT){
                    // The value goes to the field chosen by the most recently opened tag's name.
                    // Text under tags not listed here is left unused.
                    if (lastTag.equalsIgnoreCase("GAId_android")) {
                        appMatadataBean.setGaID(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("flurryId_android")) {
                        appMatadataBean.setFlurryId(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("free_access")) {
                        appMatadataBean.setIsfree_access(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("expiry_date")) {
                        appMatadataBean.setFreeAccessExpiryDate(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("accessalert_first_warning")) {
                        appMatadataBean.setFreeAccessFirstWorning(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("accessalert_one_week_left")) {
                        appMatadataBean.setAccessalertOneWeekLeft(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("accessalert_expiration")) {
                        appMatadataBean.setAccessalertExpiration(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("metadata_apikey")) {
                        appMatadataBean.setMetadataApikey(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("openaccess_apikey")) {
                        appMatadataBean.setOpenaccessApikey(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("xmldata_apikey")) {
                        appMatadataBean.setXmldataApikey(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("journal_content_url")) {
                        appMatadataBean.setJournalContentURL(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("springer_base_url")) {
                        appMatadataBean.setSpringerBaseURL(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("download_url")) {
                        appMatadataBean.setDownloadUrlWithCasper(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("download_url_using_ip")) {
                        appMatadataBean.setDownloadUrlDirect(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("header_value")) {
                        appMatadataBean.setCasperValue(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("InApp_productId_Android")) {
                        appMatadataBean.setInAppProductID(parser.getText());
                    }
                }
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set after the try block so that journals parsed before a caught exception are still
        // returned.
        appMatadataBean.setJournalMatadata(journalMatadata);
        return appMatadataBean;
    }

    /**
     * Reads one journal element with the same last-tag scheme, filling ids, names, the open-access
     * value, the editor name, counts and years from their text. Counts and years are kept as
     * strings.
     */
    private static JournalMatadataBean parseJournalInfo(XmlResourceParser parser){
        JournalMatadataBean journalMatadataBean=new JournalMatadataBean();
        try {
            String lastTag=null;
            int depth = parser.getDepth();
            while(true) {
                int type = parser.next();
                if((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) ||
                        (type == XmlPullParser.END_DOCUMENT)) {
                    break;
                }
                if(type == XmlPullParser.START_TAG) {
                    lastTag=parser.getName();
                    // The keyword walk consumes the keywords element through its end tag and
                    // writes into this same bean, so one journal's keywords never spill into
                    // another.
                    if (lastTag.equalsIgnoreCase("keywords")) {
                         parseJournalKeywordInfo(parser,journalMatadataBean);
                    }
                }
                else if(type == XmlPullParser.END_TAG){
                    lastTag=null;
                }
                else if(type == XmlPullParser.TEXT){
                    if (lastTag.equalsIgnoreCase("journal_id")) {
                        journalMatadataBean.setJournalID(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("journal_name")) {
                        journalMatadataBean.setJournalName(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("journal_short_name")) {
                        journalMatadataBean.setJournalShortName(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("open_access")) {
                        journalMatadataBean.setIsopen_access(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("editer_in_chief_name")) {
                        journalMatadataBean.setEditerInChiefName(parser.getText());
                    } else if (lastTag.equalsIgnoreCase("volume_count")) {
                        journalMatadataBean.setVolumeCount(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("issue_count")) {
                        journalMatadataBean.setIssueCount(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("article_count")) {
                        journalMatadataBean.setArticleCount(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("start_year")) {
                        journalMatadataBean.setStartYear(parser.getText());
                    }
                    else if (lastTag.equalsIgnoreCase("end_year")) {
                        journalMatadataBean.setEndYear(parser.getText());
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return journalMatadataBean;
    }

    /**
     * Passes the text of each keyword child to the bean's keyword list in document order, stopping
     * at the keywords element's end tag. Text under other tags inside it is ignored.
     */
    private static  void parseJournalKeywordInfo(XmlResourceParser parser,JournalMatadataBean journalMatadataBean){
        try {
            String lastTag=null;
            int depth = parser.getDepth();
            while(true) {
                int type = parser.next();
                if((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) ||
                        (type == XmlPullParser.END_DOCUMENT)) {
                    break;
                }
                if(type == XmlPullParser.START_TAG) {
                    lastTag=parser.getName();
                    }
                else if(type == XmlPullParser.END_TAG){
                    lastTag=null;
                }
                else if(type == XmlPullParser.TEXT){
                    if (lastTag.equalsIgnoreCase("keyword")) {
                        journalMatadataBean.addKeywordToList(parser.getText());
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
