/*
 * Feeds raw reply strings to Question's mapToList and mapToBean converters. It checks the parsed
 * fields, the answered and multi-choice flags, the date text, and the order-independent answer
 * check. It also checks how an err_msg reply, an empty list reply and an empty single-question
 * reply come out.
 */
package cn.dorvebex.drug.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.result.Result2;
import app.util2.DateUtils;

/** #77 clinical drug Q&A: the question list reply as the Q&A list screens read it, and the answer check. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listReplyGivesQuestionsWithTheirStateAndDate() throws Exception {
        // The second row has a lowercase "y", no options and no create_date, which exercises the
        // fallbacks.
        String reply = "{\"data_list\":[{\"id\":7,\"title\":\"阿司匹林的常用剂量？\",\"type\":\"multi\","
                + "\"options\":[\"A\",\"B\",\"C\"],\"answers\":[\"1\",\"3\"],\"view_count\":12,"
                + "\"is_answered\":\"Y\",\"create_date\":1700000000},"
                + "{\"id\":8,\"title\":\"q2\",\"type\":\"single\",\"answers\":[\"2\"],\"is_answered\":\"y\"}]}";
        Result2<List<Question>> result = Question.Companion.mapToList().apply(reply);

        List<Question> list = ((Result2.Success<List<Question>>) result).getData();
        assertEquals(2, list.size());
        Question first = list.get(0);
        assertEquals(7, first.getId());
        assertTrue(first.isAnswered());
        assertTrue(first.isMulti());
        // The expected date comes from the same DateUtils.formatSeconds call, so the check does
        // not depend on the machine's time zone.
        assertEquals(DateUtils.formatSeconds(1700000000, "yyyy-MM-dd"), first.getCreateDate_2());
        // A lowercase "y" does not count as answered.
        assertFalse(list.get(1).isAnswered());
        assertFalse(list.get(1).isMulti());

        // The answers match regardless of order: ["3","1"] equals ["1","3"], while the subset
        // ["1"] and the wrong pair ["1","2"] both fail.
        assertTrue(first.checkAnswer(Arrays.asList("3", "1")));
        assertFalse(first.checkAnswer(Arrays.asList("1")));
        assertFalse(first.checkAnswer(Arrays.asList("1", "2")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void errorTextAndEmptyReply() throws Exception {
        // When err_msg is present, the result is an Error even though data_list is there.
        Result2<List<Question>> error = Question.Companion.mapToList().apply("{\"err_msg\":\"请先登录\",\"data_list\":[]}");
        assertEquals("请先登录", ((Result2.Error) error).getMsg());

        Result2<List<Question>> empty = Question.Companion.mapToList().apply("");
        // An empty reply becomes a Success with an empty list, not an Error.
        assertTrue(((Result2.Success<List<Question>>) empty).getData().isEmpty());

        Result2<Question> noBody = Question.Companion.mapToBean().apply("");
        // The single-question converter handles an empty reply differently, returning an Error
        // with "请求出错".
        assertEquals("请求出错", ((Result2.Error) noBody).getMsg());
    }
}
