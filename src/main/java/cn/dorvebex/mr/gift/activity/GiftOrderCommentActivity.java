/*
 * Lets a signed-in user rate one gift order on three one-to-five star scales (goods, logistics,
 * service), add a written note and submit it. onCreate reads the user token from preferences and
 * the order id and item list from the launching intent. It then builds the screen: the order items
 * sit in a list, and a footer below them holds the note field and fifteen star views. Each star
 * tap redraws its row through GiftJsonParser.showStarRating and stores the score on one shared
 * OrderComment. Submit checks that the note and all three scores are set, then runs a CommentTask
 * that posts the comment off the UI thread. On a successful reply the task hands the comment back
 * to the caller with RESULT_OK and closes the screen.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftOrderDetailAdapter;
import app.gift.model.OrderComment;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftOrderCommentActivity extends BaseActivity {

	/**
	 * Set to this in onCreate and used wherever a Context is needed: the adapter, the inflater,
	 * star drawing and the network check.
	 */
	private Activity activity;

	/**
	 * Holds the most recent submission task. Submit checks it to drop taps while a request runs,
	 * and onDestroy cancels it.
	 */
	private CommentTask commentTask;

	/**
	 * Used only by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager inputMethodManager;

	// token
	private String userToken;
	// 订单id
	private long orderId;
	// 订单对象
	private OrderInfo order;

    /**
     * Comes from the "order_item_list" extra. It stays null when the intent carries no extras, and
     * it is passed to the adapter as is.
     */
    private List<OrderItem> orderItems;

    private GiftOrderDetailAdapter adapter;

    private ListView listView;

    // 新评价对象
    private OrderComment commentRequest;

    // 评价内容
    private EditText commentContent;

	/**
	 * The five stars of the goods row. A tap on star n sets goodsScore to n, so the index matches
	 * the score.
	 */
	private ImageView goodsDescribe1;
	private ImageView goodsDescribe2;
	private ImageView goodsDescribe3;
	private ImageView goodsDescribe4;
	private ImageView goodsDescribe5;
    
	/**
	 * The logistics row, handled the same way; a tap on star n sets logisticsScore to n.
	 */
	private ImageView logisticsSpeed1;
	private ImageView logisticsSpeed2;
	private ImageView logisticsSpeed3;
	private ImageView logisticsSpeed4;
	private ImageView logisticsSpeed5;
	
	/**
	 * The service row; a tap on star n sets serviceScore to n.
	 */
	private ImageView shoppingService1;
	private ImageView shoppingService2;
	private ImageView shoppingService3;
	private ImageView shoppingService4;
	private ImageView shoppingService5;
	
	// 确定按钮
	private Button submitButton;

	/**
	 * The guard runs before any view is bound. commentRequest is created after the listeners,
	 * which works because taps are only dispatched once onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gift_order_comment);
		activity = this;

		// The empty default stands for a signed-out user, and the guard below sends that user
		// away.
		userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // 输入法
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取订单及订单商品
        Intent data = getIntent();
        if (data != null) {
            // A missing extra yields 0, which fails the orderId <= 0 guard.
            orderId = data.getLongExtra("orderid", 0);
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                order = (OrderInfo)bundle.getSerializable("order");
                // The sender must put an ArrayList under this key; any other Serializable type
                // makes this cast throw.
                orderItems = (ArrayList<OrderItem>)bundle.getSerializable("order_item_list");
            }
        }

        // Example: with no saved token, or with the intent lacking "orderid" (read as 0), the
        // order list opens and this screen finishes. The return skips initView, so no listeners
        // are ever bound.
        if (TextUtils.isEmpty(userToken) || orderId <= 0) {
            Intent intent = new Intent(activity, GiftOrderListActivity.class);
			startActivity(intent);
			finish();
			return;
        }

		initView();

        bindListeners();

        commentRequest = new OrderComment();
        commentRequest.orderId = orderId;
	}

	private void initView() {
		setHeaderTitle("发表评价");
		setHeaderBack();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The footer comes from its own layout, so every field and star below is looked up through
        // bottomView.
        LinearLayout bottomView = (LinearLayout)inflater.inflate(R.layout.gift_order_comment_bottom, listView, false);
        // 订单商品列表
        listView = (ListView)findViewById(R.id.order_items_list);
        adapter = new GiftOrderDetailAdapter(activity, orderItems);
        listView.setAdapter(adapter);
        // The footer goes after the order items, so the rating area scrolls with the list.
        listView.addFooterView(bottomView);
        adapter.notifyDataSetChanged();

        // 评论内容
        commentContent = (EditText)bottomView.findViewById(R.id.et_gift_order_comment_content);

        // 物品描述
		goodsDescribe1 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_goods_describe_1);
		goodsDescribe2 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_goods_describe_2);
		goodsDescribe3 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_goods_describe_3);
		goodsDescribe4 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_goods_describe_4);
		goodsDescribe5 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_goods_describe_5);
		// 物流速度
		logisticsSpeed1 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_logistics_speed_1);
		logisticsSpeed2 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_logistics_speed_2);
		logisticsSpeed3 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_logistics_speed_3);
		logisticsSpeed4 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_logistics_speed_4);
		logisticsSpeed5 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_logistics_speed_5);
		// 购物服务
		shoppingService1 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_shopping_service_1);
		shoppingService2 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_shopping_service_2);
		shoppingService3 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_shopping_service_3);
		shoppingService4 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_shopping_service_4);
		shoppingService5 = (ImageView) bottomView.findViewById(R.id.iv_gift_order_detail_shopping_service_5);
		// 确定按钮
		submitButton = (Button) findViewById(R.id.btn_gift_order_comment_ok);
	}

	/**
	 * Must run after initView, because every view field it touches has to be non-null by then.
	 */
	private void bindListeners() {
		// 确定按钮的点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				// 获取评论内容
                commentRequest.note = commentContent.getText().toString();

				// Checks run in a fixed order: note, goods, logistics, service. The first one that
				// fails shows a toast and stops. Example: note "good", goodsScore 4,
				// logisticsScore 0 asks the user to rate logistics. A score of 0 means that row
				// was never tapped. Every exit path still calls trackViewOnClick.
				if (TextUtils.isEmpty(commentRequest.note)) {
                    GiftOrderCommentActivity.this.showToast("请输入评论内容");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (commentRequest.goodsScore == 0) {
                    GiftOrderCommentActivity.this.showToast("请对物品进行描述");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (commentRequest.logisticsScore == 0) {
                    GiftOrderCommentActivity.this.showToast("请对物流进行描述");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (commentRequest.serviceScore == 0) {
                    GiftOrderCommentActivity.this.showToast("请对服务进行描述");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Only one submission runs at a time. A tap while a request is still in flight is
				// ignored, so the same comment is not sent twice.
				if (commentTask != null && commentTask.getStatus() != AsyncTask.Status.FINISHED) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A new task is built for each submission because an AsyncTask instance can
                // execute only once. It receives the same OrderComment object the stars write to.
                commentTask = new CommentTask(orderId, commentRequest);
                commentTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

        // 对物品进行描述
		goodsDescribe1.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				// showStarRating receives all five views of the row plus the picked count. The
				// score is then set to the same count, so the stars shown and the value sent
				// match; a tap on star 3 stores 3.
				GiftJsonParser.showStarRating(activity, goodsDescribe1,
						goodsDescribe2, goodsDescribe3, goodsDescribe4,
						goodsDescribe5, 1);
                commentRequest.goodsScore = 1;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		goodsDescribe2.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, goodsDescribe1,
						goodsDescribe2, goodsDescribe3, goodsDescribe4,
						goodsDescribe5, 2);
                commentRequest.goodsScore = 2;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		goodsDescribe3.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, goodsDescribe1,
						goodsDescribe2, goodsDescribe3, goodsDescribe4,
						goodsDescribe5, 3);
                commentRequest.goodsScore = 3;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		goodsDescribe4.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, goodsDescribe1,
						goodsDescribe2, goodsDescribe3, goodsDescribe4,
						goodsDescribe5, 4);
                commentRequest.goodsScore = 4;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		goodsDescribe5.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, goodsDescribe1,
						goodsDescribe2, goodsDescribe3, goodsDescribe4,
						goodsDescribe5, 5);
                commentRequest.goodsScore = 5;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		//物流速度
		logisticsSpeed1.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, logisticsSpeed1,
						logisticsSpeed2, logisticsSpeed3, logisticsSpeed4,
						logisticsSpeed5, 1);
                commentRequest.logisticsScore = 1;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		logisticsSpeed2.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, logisticsSpeed1,
						logisticsSpeed2, logisticsSpeed3, logisticsSpeed4,
						logisticsSpeed5, 2);
                commentRequest.logisticsScore = 2;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		logisticsSpeed3.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, logisticsSpeed1,
						logisticsSpeed2, logisticsSpeed3, logisticsSpeed4,
						logisticsSpeed5, 3);
                commentRequest.logisticsScore = 3;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		logisticsSpeed4.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, logisticsSpeed1,
						logisticsSpeed2, logisticsSpeed3, logisticsSpeed4,
						logisticsSpeed5, 4);
                commentRequest.logisticsScore = 4;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		logisticsSpeed5.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, logisticsSpeed1,
						logisticsSpeed2, logisticsSpeed3, logisticsSpeed4,
						logisticsSpeed5, 5);
                commentRequest.logisticsScore = 5;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		//购物服务
		shoppingService1.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, shoppingService1,
						shoppingService2, shoppingService3, shoppingService4,
						shoppingService5, 1);
                commentRequest.serviceScore = 1;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shoppingService2.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, shoppingService1,
						shoppingService2, shoppingService3, shoppingService4,
						shoppingService5, 2);
                commentRequest.serviceScore = 2;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shoppingService3.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, shoppingService1,
						shoppingService2, shoppingService3, shoppingService4,
						shoppingService5, 3);
                commentRequest.serviceScore = 3;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shoppingService4.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, shoppingService1,
						shoppingService2, shoppingService3, shoppingService4,
						shoppingService5, 4);
                commentRequest.serviceScore = 4;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shoppingService5.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				GiftJsonParser.showStarRating(activity, shoppingService1,
						shoppingService2, shoppingService3, shoppingService4,
						shoppingService5, 5);
                commentRequest.serviceScore = 5;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * cancel(true) may interrupt the background call. Once a task is cancelled, AsyncTask runs
	 * onCancelled instead of onPostExecute, so no toast, setResult or finish reaches a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
	}

	/**
	 * The activity only gets touches that no view consumed, so a press on empty space hides the
	 * keyboard when a focused view has a window token.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				hideKeyboard(inputMethodManager);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * An inner class: it reads the activity's userToken and calls its showToast, setResult and
	 * finish. onPreExecute runs on the UI thread, then doInBackground on a worker, then
	 * onPostExecute back on the UI thread.
	 */
	class CommentTask extends AsyncTask<Object, Integer, String> {

		/**
		 * Written on the worker thread and read in onPostExecute. AsyncTask makes the background
		 * writes visible to the result callback.
		 */
		private Exception error;
		/**
		 * Records whether a network was present in onPreExecute.
		 * When it is false, no request is sent and onPostExecute returns without any toast, so a
		 * tap with no network gives no feedback.
		 */
		private boolean hasNetwork = false;
		/**
		 * The order id and comment are captured when the task is built. The background call and
		 * the result intent use these captured values.
		 */
		private final long orderId;
        private final OrderComment commentRequest;

        CommentTask(long orderId, OrderComment commentRequest) {
            this.orderId = orderId;
            this.commentRequest = commentRequest;
        }

		@Override
		protected String doInBackground(Object... params) {
			// Stays null when there is no network, because no request is made.
			String result = null;
			try {
				if (this.hasNetwork) {
                    result = GiftApi.saveOrderComment(userToken, orderId, commentRequest);
                }
			} catch (Exception e) {
                error = e;
			}
			// A reply that is empty with no exception thrown still counts as a failure, so the
			// user gets a message.
			if (this.hasNetwork && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!this.hasNetwork) {
                return;
            }
			// A thrown exception or an empty reply ends here with that message shown, and the
			// screen stays open so the user can retry.
			if (this.error != null) {
                GiftOrderCommentActivity.this.showToast(error.getMessage());
                return;
            }

			if (TextUtils.isEmpty(result)) {
                return;
            }

			try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" when the key is absent, so a reply without err_msg counts
                // as success. Example: {"success_msg":"ok"} sets the result, finishes the screen
                // and shows "ok".
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    GiftOrderCommentActivity.this.showToast(errMsg);
                    return;
                }
				// 返回评论信息
				Intent resultIntent = new Intent();
				resultIntent.putExtra("orderid", GiftOrderCommentActivity.this.orderId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("comment", this.commentRequest);
				resultIntent.putExtras(bundle);
				GiftOrderCommentActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                GiftOrderCommentActivity.this.finish();
                // success_msg is optional; no toast is shown when it is missing or empty.
                String successMsg = jsonObject.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    GiftOrderCommentActivity.this.showToast(successMsg);
                }
			} catch (Exception e) {
				e.printStackTrace();
				GiftOrderCommentActivity.this.showToast("服务器开小差了，请耐心等待一会儿");
			}
		}

		@Override
		protected void onPreExecute() {
			// 0 表示无网络
			this.hasNetwork = (NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE);
		}
	}
}
