/*
 * Checks that a guide added to the content SDK's downloads appears in the guide download list with
 * its title. After guideMoveToAll, the same content is no longer in the guide list but is in the
 * all-documents list.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.SDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 104: the content SDK's "my downloads" (guides and documents) kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class DramelorSdkImplTest {

    @Test
    public void savedGuideShowsUnderMyGuidesAndMovesToDocuments() {
        // Uses a fresh user id on each run, from System.nanoTime, so the expected list size of 1
        // cannot count a download kept for a fixed id by an earlier run.
        DramelorSDK.setUserId("user" + System.nanoTime());
        SDKApi sdk = DramelorManager.getSDKApiInstance();
        Content guide = new Content();
        guide.setContent_id("101");
        guide.setTitle("高血压防治指南");
        guide.setDoc_type("指南");
        guide.setIsZan(0);

        assertTrue(sdk.toAddDownLoad(guide));
        assertEquals(1, sdk.getMyGuideDownloadList().size());
        assertEquals("高血压防治指南", sdk.getMyGuideDownloadList().get(0).getTitle());

        // Moving a guide is two-sided: the two membership checks below both follow from this one
        // call.
        assertTrue(sdk.guideMoveToAll(guide));
        assertFalse(sdk.isInDownLoadGuideList(guide));
        assertTrue(sdk.isInDownLoadAllList(guide));
    }
}
