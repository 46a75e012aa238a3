package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;

/** #59: a PDF whose annotations were saved to the cloud is listed on the notes screen the My tab opens, and found by the notes search. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static NoteActivity open(Application app) {
        return Robolectric.buildActivity(NoteActivity.class, new Intent(app, NoteActivity.class)).setup().get();
    }

    @Test
    public void annotatedPdfIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();
        File xfdf = new File(app.getCacheDir(), "notes.xfdf");
        try (FileOutputStream out = new FileOutputStream(xfdf)) {
            out.write("<xfdf><annots><highlight page=\"0\"/></annots></xfdf>".getBytes("UTF-8"));
        }
        AnnotNoteFragment first = (AnnotNoteFragment) open(app).getSupportFragmentManager().getFragments().get(0);
        Map<String, Object> params = new HashMap<>();
        params.put("file_id", "1");
        first.mUserRepo.uploadFile(params, xfdf).blockingFirst();

        NoteActivity activity = open(app);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        for (String fileId : new String[]{"1001", "2001"}) {
            params.put("file_id", fileId);
            first.mUserRepo.uploadFile(params, xfdf).blockingFirst();
        }
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class).setup().get();
        AnnotNoteFragment found = (AnnotNoteFragment) search.getSupportFragmentManager().getFragments().get(0);
        for (String keyword : new String[]{"高血压", "糖尿病"}) {
            // the keyword as the search button hands it to the 划线 tab
            found.accept(keyword);
            assertNotNull(keyword, ServerRule.rowShowing(found.requireView().findViewById(R.id.recyclerView), R.id.tvTitle, keyword));
        }
    }
}
