/*
 * Feeds already-decrypted drug-server reply strings to the parser functions from
 * FenneNorParser.Parsers and unwraps the Result2 they return. A successful reply gives a
 * Result2.Success carrying the bean list. A reply with success false gives a Result2.Error
 * carrying a fixed message. Category replies carry their items either as a flat array or under
 * items.childNodes, and each shape has its own parser.
 */
package app.fennenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.result.Result2;
import cn.dorvebex.drug.bean.DrugCategory;
import cn.dorvebex.guideline.model.DrugNoticeSearchBean;

/**
 * #73 category tree and #76 safety notices: the drug server's decrypted replies as the category and notice
 * screens get them.
 */
@RunWith(RobolectricTestRunner.class)
public class FenneNorParserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void categoryLevelsAndTheirChildren() throws Exception {
        // The reply key is spelled catagoryName, and the parser exposes it as getCategoryName. The
        // first item has no leafNode key, while the second sets it to true.
        String top = "{\"success\":true,\"data\":{\"items\":[{\"treeCode\":\"01\",\"catagoryName\":\"抗感染药\"},"
                + "{\"treeCode\":\"02\",\"catagoryName\":\"维生素\",\"leafNode\":true}]}}";
        List<DrugCategory> level = ((Result2.Success<List<DrugCategory>>)
                FenneNorParser.Parsers.categoriesParser().apply(top)).getData();
        assertEquals("抗感染药", level.get(0).getCategoryName());
        // An item without a leafNode key reads as false rather than failing.
        assertFalse(level.get(0).getLeafNode());
        assertTrue(level.get(1).getLeafNode());

        // The child level nests its list one step deeper, in an object under items with a
        // childNodes array, so categoriesParser's flat-array shape does not apply here.
        String children = "{\"success\":true,\"data\":{\"items\":{\"childNodes\":[{\"treeCode\":\"0101\","
                + "\"catagoryName\":\"青霉素类\",\"leafNode\":false}]}}}";
        List<DrugCategory> tree = ((Result2.Success<List<DrugCategory>>)
                FenneNorParser.Parsers.categoryTreeParser().apply(children)).getData();
        assertEquals("0101", tree.get(0).getTreeCode());
        // The reply says leafNode false, yet categoryTreeParser yields true, so the flag on child
        // nodes does not follow the reply's leafNode value.
        assertTrue(tree.get(0).getLeafNode());

        // Only success false is given, with no data, and the parser answers with its generic
        // failure message instead of throwing.
        Result2<?> failed = FenneNorParser.Parsers.categoriesParser().apply("{\"success\":false}");
        assertEquals("请求失败", ((Result2.Error) failed).getMsg());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noticesOfACategory() throws Exception {
        String reply = "{\"success\":true,\"data\":{\"count\":1,\"items\":[{\"name\":\"华法林\",\"id\":\"n1\","
                + "\"noticeUrl\":\"http://127.0.0.1/n1\",\"noticeShareUrl\":\"http://127.0.0.1/s/n1\"}]}}";
        List<DrugNoticeSearchBean> notices = ((Result2.Success<List<DrugNoticeSearchBean>>)
                FenneNorParser.Parsers.noticesParser().apply(reply)).getData();
        assertEquals(1, notices.size());
        assertEquals("华法林", notices.get(0).getName());
        assertEquals("http://127.0.0.1/n1", notices.get(0).getNoticeUrl());

        // A successful reply with count 0 and no items array still gives Success, holding an empty
        // list rather than an Error or null.
        Result2<?> none = FenneNorParser.Parsers.noticesParser().apply("{\"success\":true,\"data\":{\"count\":0}}");
        assertTrue(((Result2.Success<List<DrugNoticeSearchBean>>) none).getData().isEmpty());
    }
}
