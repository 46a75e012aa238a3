/*
 * Opens the main screen on its drug tab through the selectIndex extra. It checks the categories
 * the stub server returns, first for the default library and then after switching to the second
 * library tab. The tab layout is reached through the fragment tagged TAG_DRUG and the view of its
 * first child fragment.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;

/** #72 the drug tab's home: the main screen's drug tab shows the server's drug categories, western and Chinese. */
@RunWith(RobolectricTestRunner.class)
public class DrugHomeTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void drugTabShowsTheCategoriesOfEachLibrary() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("selectIndex", 3)).setup().get();
        List<String> texts = ServerRule.waitForText(main, "心血管系统用药");
        assertTrue(texts.toString(), texts.contains("心血管系统用药") && texts.contains("用药须知"));

        TabLayout libraries = main.getSupportFragmentManager().findFragmentByTag("TAG_DRUG").getChildFragmentManager()
                .getFragments().get(0).requireView().findViewById(R.id.drugTabs);
        // Selecting index 1 starts a new load, so the check waits for a Chinese-medicine category
        // to appear instead of reading the list at once.
        libraries.getTabAt(1).select();
        texts = ServerRule.waitForText(main, "解表剂");
        assertTrue(texts.toString(), texts.contains("解表剂"));
    }
}
