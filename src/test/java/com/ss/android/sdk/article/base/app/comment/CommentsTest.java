package com.ss.android.sdk.article.base.app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.Comment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SpipeItem article = new SpipeItem(ItemType.ARTICLE, 6001L, 6001L, 1) {
    };

    /** A page of hot comments as the comment screen asks for it (sort 1, the new api). */
    private CommentResponse loadHot() {
        CommentResponse page = new CommentResponse(1, article, 1, 0, 20, 0L, true);
        assertTrue("comments did not load, code " + page.errorCode, CommentLoader.fetchComments(context, page));
        return page;
    }

    /** An article's comments load from the server, and a digg on one is counted there once. */
    @Test
    public void commentsLoadAndADiggIsCounted() {
        CommentResponse page = loadHot();
        assertEquals(2, page.hotList.comments.size());
        assertEquals(2, page.totalCount);
        assertFalse(page.hasMore);
        Comment top = page.hotList.comments.get(0);
        assertFalse(top.userDigg);
        int diggs = top.diggCount;

        new CommentActionThread(context, null, "digg", top, article).run();
        Comment after = loadHot().hotList.comments.get(0);
        assertEquals(top.id, after.id);
        assertEquals(diggs + 1, after.diggCount);
        assertTrue(after.userDigg);

        // A second digg by the same reader changes nothing.
        new CommentActionThread(context, null, "digg", after, article).run();
        assertEquals(diggs + 1, loadHot().hotList.comments.get(0).diggCount);
    }
}
