/*
 * Builds an AboutUsInfoBean by walking the pull-parser events of the current element and handing
 * each journal, society, info and publisher element to its own private method. Each helper is
 * entered while the parser sits on that element's start tag and records the depth there. It reads
 * the text that directly follows each child tag it recognizes, and returns on the element's own
 * end tag, so the caller's loop resumes right after that element. Journal, society and info
 * elements collect into lists in document order, while the publisher is a single bean. Parse and
 * I/O errors are printed, and whatever was collected is still returned.
 */
package springer.journal.parsers;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import springer.journal.beans.AboutTitleDescBean;
import springer.journal.beans.AboutUsInfoBean;
import springer.journal.beans.PublisherBean;
import springer.journal.beans.SocietyInfoBean;

public class AboutUsInfoParser {

    public AboutUsInfoParser() {
    }

    /**
     * The returned bean always has its three lists and publisher set, even when no matching
     * element was seen or parsing failed partway. The lists may then be empty, and the publisher
     * is the blank PublisherBean created here. Tag names are matched ignoring case. Tags not
     * listed below are passed over, but their nested elements are still visited, so a journal
     * element wrapped in some other tag is still collected.
     */
    public AboutUsInfoBean parseAboutUsXML(XmlResourceParser parser){
        AboutUsInfoBean aboutUsInfoBean=new AboutUsInfoBean();
        List<AboutTitleDescBean> journalInfoBeanList=new ArrayList<AboutTitleDescBean>();
        List<SocietyInfoBean>  societyInfoBeanList=new ArrayList<SocietyInfoBean>();
        List<AboutTitleDescBean> restInfoBeanList=new ArrayList<AboutTitleDescBean>();
        PublisherBean publisherInfoBean= new PublisherBean();


        try {
            // The loop stops at the first end tag whose depth is no greater than this starting
            // depth. Called at the document start (depth 0), the root's end tag reports depth 1,
            // so the walk runs to END_DOCUMENT. Called on a start tag at depth 2, child end tags
            // report 3, and only the element's own end tag at depth 2 ends it.
            int depth = parser.getDepth();
            int next = parser.next();
            do {
                switch (next) {
                    case XmlPullParser.START_TAG:  {
                        // Each helper consumes its whole element, so child tags such as
                        // description never reach this switch and are credited only to the parent
                        // that owns them.
                        if (parser.getName().equalsIgnoreCase("journal")) {
                            journalInfoBeanList.add(parseJournalInfo(parser));
                        }
                        else if (parser.getName().equalsIgnoreCase("society")) {
                            societyInfoBeanList.add(parseSocityInfo(parser));
                        }
                        else if (parser.getName().equalsIgnoreCase("info")) {
                            restInfoBeanList.add(parseRestInfo(parser));
                        }
                        else if (parser.getName().equalsIgnoreCase("publisher")) {
                            // A second publisher element replaces the first, so only the last one
                            // is kept.
                            publisherInfoBean=parsePublisherInfo(parser);
                        }
                    }
                }
                // After a helper returns, the parser sits on that element's end tag, and this
                // advance moves past it before the loop condition is checked.
                next = parser.next();
            } while ((next != XmlPullParser.END_TAG || parser.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after both normal completion and a caught exception, so partial results are
        // stored rather than dropped.
        aboutUsInfoBean.setJournalInfoBeanList(journalInfoBeanList);
        aboutUsInfoBean.setSocietyInfoBeanList(societyInfoBeanList);
        aboutUsInfoBean.setRestInfoBeanList(restInfoBeanList);
        aboutUsInfoBean.setPublisher(publisherInfoBean);

        return aboutUsInfoBean;
    }


    /**
     * Reads one journal element, mapping name to the title and description to desc. A missing
     * child leaves that field unset, and a repeated child overwrites the earlier value.
     */
    private AboutTitleDescBean parseJournalInfo(XmlResourceParser parser){
        AboutTitleDescBean journalInfoBean=new AboutTitleDescBean();


        try {
            int depth = parser.getDepth();
            int next = parser.next();
            do {
                switch (next) {
                    case XmlPullParser.START_TAG:  {
                        if (parser.getName().equalsIgnoreCase("name")) {
                            // When the child holds plain text, advancing once lands on its text
                            // event, whose content becomes the value. The loop's own advance then
                            // steps onto the child's end tag, which is deeper than the starting
                            // depth and so does not end the loop.
                            next=parser.next();
                            journalInfoBean.setTitle(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("description")) {
                            next=parser.next();
                            journalInfoBean.setDesc(parser.getText());
                        }
                    }
                }
                next = parser.next();
            } while ((next != XmlPullParser.END_TAG || parser.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return journalInfoBean;
    }

    /**
     * Reads one society element into a SocietyInfoBean from seven children: full and abbreviated
     * names, description, publisher_image_url_android (stored as the image name), and the web,
     * facebook and twitter URLs. It uses the same depth-bounded walk as parseJournalInfo.
     */
    private SocietyInfoBean parseSocityInfo(XmlResourceParser parser){
        SocietyInfoBean societyInfoBean=new SocietyInfoBean();
        try {
            int depth = parser.getDepth();
            int next = parser.next();
            do {
                switch (next) {
                    case XmlPullParser.START_TAG:  {
                        if (parser.getName().equalsIgnoreCase("full_name")) {
                            next=parser.next();
                            societyInfoBean.setFullName(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("abbreviated_name")) {
                            next=parser.next();
                            societyInfoBean.setAbbreviatedName(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("description")) {
                            next=parser.next();
                            societyInfoBean.setDescription(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("publisher_image_url_android")){
                            next=parser.next();
                            societyInfoBean.setImageName(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("web_url")){
                            next=parser.next();
                            societyInfoBean.setWebpageUrl(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("facebook_url")){
                            next=parser.next();
                            societyInfoBean.setFacebookUrl(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("twitter_url")){
                            next=parser.next();
                            societyInfoBean.setTwitterUrl(parser.getText());
                        }
                    }
                }
                next = parser.next();
            } while ((next != XmlPullParser.END_TAG || parser.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return societyInfoBean;
    }

    /**
     * Reads one info element, where title (rather than name, as for journals) fills the title and
     * description fills desc.
     */
    private AboutTitleDescBean parseRestInfo(XmlResourceParser parser){
        AboutTitleDescBean restInfoBean=new AboutTitleDescBean();
        try {
            int depth = parser.getDepth();
            int next = parser.next();
            do {
                switch (next) {
                    case XmlPullParser.START_TAG:  {
                        if (parser.getName().equalsIgnoreCase("title")) {
                            next=parser.next();
                            restInfoBean.setTitle(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("description")) {
                            next=parser.next();
                            restInfoBean.setDesc(parser.getText());
                        }
                    }
                }
                next = parser.next();
            } while ((next != XmlPullParser.END_TAG || parser.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return restInfoBean;
    }


    /**
     * Reads the publisher's title, description, web, facebook and twitter URLs, and
     * powered_logo_android, which is stored as the image name. A fresh bean is returned even when
     * none of these are present.
     */
    private PublisherBean parsePublisherInfo(XmlResourceParser parser){
        PublisherBean publisherInfoBean=new PublisherBean();
        try {
            int depth = parser.getDepth();
            int next = parser.next();
            do {
                switch (next) {
                    case XmlPullParser.START_TAG:  {
                        if (parser.getName().equalsIgnoreCase("title")) {
                            next=parser.next();
                            publisherInfoBean.setTitle(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("description")) {
                            next=parser.next();
                            publisherInfoBean.setDesc(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("web_url")) {
                            next=parser.next();
                            publisherInfoBean.setWebpageUrl(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("facebook_url")) {
                            next=parser.next();
                            publisherInfoBean.setFacebookUrl(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("twitter_url")) {
                            next=parser.next();
                            publisherInfoBean.setTwitterUrl(parser.getText());
                        }
                        else if (parser.getName().equalsIgnoreCase("powered_logo_android")) {
                            next=parser.next();
                            publisherInfoBean.setImageName(parser.getText());
                        }

                    }
                }
                next = parser.next();
            } while ((next != XmlPullParser.END_TAG || parser.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return publisherInfoBean;
    }
}
