package springer.journal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.text.Spanned;

import java.util.List;
import java.util.Locale;

import springer.journal.beans.ArticleMetadataBean;

public class ShareUtils {

    /**
     * Generates mail from the article information
     * @param articleMetadataBean
     * @param articleName
     * @param journalName
     * @return HTML mail body
     */
    public static String composeMail(ArticleMetadataBean articleMetadataBean, String articleName, String journalName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<HTML><Head></Head><BODY>");
		sb.append("<p>").append("I thought you would find this article useful.").append("</p>");
		
		sb.append("<a href=\"").append(articleMetadataBean.getUrl()).append("\">").append(articleMetadataBean.getTitle()).append("</a>");
		sb.append("<p>").append(journalName).append("</p>");
		sb.append("</BODY></HTML>");
		
		return sb.toString();
	}

    public static void sendMail(Context context, ArticleMetadataBean articleMetadataBean, String articleName, String journalName)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // retrieve the list of applications
        final PackageManager pm = context.getPackageManager();
        // Lists every activity that can take a plain-text send.
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        // look for Gmail. If not found, the intent is left unrestricted
        ResolveInfo best = null;
        for (final ResolveInfo info : matches) {
            // When several targets match, the last one wins.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info; }

        // use it if found
        if (best != null) {
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name); }

        intent.putExtra(Intent.EXTRA_SUBJECT, articleMetadataBean.getTitle());
        // The HTML body is turned into styled text so the link and paragraphs show in the mail
        // client.
        Spanned sharingString = Html.fromHtml(composeMail(articleMetadataBean, articleName, journalName));
        intent.putExtra(Intent.EXTRA_TEXT, sharingString);

        context.startActivity(intent);
    }

    /**
     * Generates text with article title, url and current timestamp
     * @param article
     * @return - formatted String
     */
    public static String createSharingText(ArticleMetadataBean article){
        String title = article.getTitle();
        String url = article.getUrl();
        String time = UtilsFunctions.getCurrenTime();
        StringBuilder sb = new StringBuilder();
        sb.append(title).append(", ").append(url).append(". ").append(time);
        return sb.toString();
    }

    /**
     * Creates a share intent
     * @param parentActivity
     * @param article
     * @param shareType - matched against the package and activity names of the share targets
     * @return false if no matching share target was found
     */
    public static boolean initShareIntent(Context parentActivity, ArticleMetadataBean article, String shareType, String journalName) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        final PackageManager packageManager = parentActivity.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // shareType is compared with lowercase names, so it must be lowercase itself to
                // match.
                if (info.activityInfo.packageName.toLowerCase(Locale.ENGLISH).contains(shareType) ||
                        info.activityInfo.name.toLowerCase(Locale.ENGLISH).contains(shareType)) {
                    share.putExtra(Intent.EXTRA_SUBJECT,  "Recommended article from "+journalName+".");
                    share.putExtra(Intent.EXTRA_TITLE, "I thought you would find this article useful.");
                    share.putExtra(Intent.EXTRA_TEXT, createSharingText(article));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            // With no matching target nothing is started and false is returned.
            if (!found) {
                return false;
            }
            // The chooser only offers the matched package because setPackage restricts the intent.
            parentActivity.startActivity(Intent.createChooser(share, "Select"));
        }
        // False too when no activity can handle a send at all.
        return found;
    }
}
