/*
 * Handles the answer to a collect or cancel-collect request from KnowledgeDetailsActivity: on
 * success it toasts by the favourite state held before the request, flips that state and redraws
 * the icon; on error it toasts the error's message.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import app.result.Result2;

import app.util4.ToastUtils;

final class CollectResultObserver implements Consumer<Result2<Unit>> {

    final KnowledgeDetailsActivity activity;

    CollectResultObserver(KnowledgeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Result2<Unit> result) throws Exception {
        if (result instanceof Result2.Success) {
            // Read before the flip, so true means the request just answered was cancelCollect.
            if (KnowledgeDetailsActivity.isCollected(activity)) {
                ToastUtils.showWithDuration("取消收藏", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showWithDuration("收藏成功", Toast.LENGTH_SHORT);
            }
            KnowledgeDetailsActivity.setCollected(activity, !KnowledgeDetailsActivity.isCollected(activity));
            KnowledgeDetailsActivity.updateFavIconWrapper(activity);
        }
        if (result instanceof Result2.Error) {
            ToastUtils.showShort(((Result2.Error) result).getMsg()
);
        }
    }
}
