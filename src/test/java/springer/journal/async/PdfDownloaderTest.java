/*
 * Checks that a PDF download requested after the free period, with no login held, is refused. The
 * test listens on the local broadcast manager for the start and status actions and submits one DOI
 * through the downloader. It then waits for two broadcasts and checks their order and extras, and
 * that no file exists for that DOI.
 */
package springer.journal.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.ui.SpringerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

@RunWith(RobolectricTestRunner.class)
public class PdfDownloaderTest {

    @Test
    public void afterTheFreePeriodWithoutALoginTheDownloadIsRefusedAndLeavesNoFile() throws Exception {
        SpringerApplication app = TestSupport.app();
        // The refusal depends on this precondition; without an expired login the download could go
        // ahead, and the assertions below would no longer describe a refusal.
        assertTrue(UtilsFunctions.isLoginExpired(app));
        final List<Intent> broadcasts = new ArrayList<>();
        // One receiver collects both actions into a single list, so list order is arrival order:
        // index 0 must be the start notice and index 1 the status.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(receiver, new IntentFilter(ActionConstants.PDF_DOWNLOAD_START_NOTIFIER_ACTION));
        manager.registerReceiver(receiver, new IntentFilter(ActionConstants.PDF_STATUS_NOTIFIER_ACTION));
        String doi = "10.5555/jhs.2013.0001";

        // The same DOI string fills both string arguments, and the extras checked below must carry
        // that value.
        PdfDownloader.getInstance(0, app).submitFileForDownload(FileUtils.getApplicationDir(), doi, doi);
        TestSupport.await(() -> broadcasts.size() == 2);
        manager.unregisterReceiver(receiver);

        assertEquals(ActionConstants.PDF_DOWNLOAD_START_NOTIFIER_ACTION, broadcasts.get(0).getAction());
        assertEquals(doi, broadcasts.get(0).getStringExtra("doi"));
        Intent complete = broadcasts.get(1);
        assertEquals(ActionConstants.PDF_STATUS_NOTIFIER_ACTION, complete.getAction());
        assertEquals(doi, complete.getStringExtra("doi"));
        // The default of true for isSuccess makes this fail if the extra is absent; isAccessMode
        // defaults to false below, so both extras must be present with the refused values.
        assertFalse(complete.getBooleanExtra("isSuccess", true));
        assertTrue(complete.getBooleanExtra("isAccessMode", false));
        assertFalse(FileUtils.getPdfFileFromSdcard(doi).exists());
    }
}
