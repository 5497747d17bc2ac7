/*
 * Shows the user's withdrawal log as a list with pull-to-refresh and a load-more footer, and can
 * pop up a dialog to copy a code from one of the listed records. Setup runs in a chain: onCreate
 * calls initView, which binds the views and calls init, which builds the adapters and calls
 * setListener. setListener finally calls refresh(), whose refresh listener clears old rows and
 * calls loadListData. That method sends a signed request and turns a JSON array reply into rows.
 * mListData is shared by the reply handler, the footer listeners and the EventBus handler, which
 * looks up a record by index. EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.lorvotra.hallui.mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.wallet.adapter.RecordMultiDataAdapter;
import com.lorvotra.model.RecordMultipleItem;
import com.lorvotra.model.ZClistBean;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.CustLoadingFooter;
import com.lorvotra.view.LorvotraTipsDailog;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录列表
 * RecyclerView 支持下拉刷新,上拉加载
 *
 */
public class LorvoTra_MyRecordActivity extends BaseActivity {

	//每页默认的加载数
	private static final int REQUEST_COUNT = 8;

	// RecyclerView
	LRecyclerView mRecyclerview;
	// RecyclerView Adapter
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	// RecordMultiDataAdapter Adapter
	private RecordMultiDataAdapter mListAdapter = null;
	// RecordMultiDataAdapter Data
	private List<RecordMultipleItem> mListData = new ArrayList<>();

	RelativeLayout no_net_ll; //无网络 内容非列表的问题显示
	
	/**
	 * Retry button inside no_net_ll; clicking it goes through logoutReFresh and so runs the same
	 * refresh path again.
	 */
	Button no_net_btn;

	LinearLayout lorvotra_title_left_callback,
			lorvotra_title_right_ll;

	TextView lorvotra_title_tv, lorvotra_title_right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, and every view, string and colour below, is looked up by resource name
		// through ResourcesUtil instead of through R constants.
		setContentView(ResourcesUtil.getLayoutId(LorvoTra_MyRecordActivity.this,
				"lorvotra_wallet_list_fragment"));
		// mContext is not declared here, so it is a BaseActivity field; it is set to the
		// application context, not the activity.
		mContext = getApplicationContext();

		LorvoTraUtils.getInstance().addActivity(this);

		//请在创建的时候注册eventBus
		EventBus.getDefault().register(this);

		// initView has to run after setContentView, because every findViewById call depends on the
		// inflated layout.
		initView();
	}

	@Override
	public void initView() {
		super.initView();

		lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID
				(this, "lorvotra_title_left_callback"));
		lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID
				(this, "lorvotra_title_right_ll"));
		lorvotra_title_tv = findViewById(ResourcesUtil.getViewID
				(this, "lorvotra_title_tv"));
		lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID
				(this, "lorvotra_title_right_tv"));

		// The title bar shows only the back area and the title text; the right-hand area is
		// hidden.
		lorvotra_title_left_callback.setVisibility(View.VISIBLE);
		lorvotra_title_right_ll.setVisibility(View.GONE);
		lorvotra_title_tv.setText(ResourcesUtil.getStringId(
				LorvoTra_MyRecordActivity.this,
				"lorvotra_mine_wallet_record_title4"));


		mRecyclerview = findViewById(ResourcesUtil.getViewID
				(LorvoTra_MyRecordActivity.this,
						"wallet_recyclerview"));
		no_net_ll = findViewById(ResourcesUtil.getViewID
				(LorvoTra_MyRecordActivity.this,
						"no_net_ll"));
		no_net_btn = findViewById(ResourcesUtil.getViewID
				(LorvoTra_MyRecordActivity.this,
						"no_net_btn"));
		// init must run after all views are bound, because setListener dereferences the title bar,
		// no_net_btn and mRecyclerview right away.
		init();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/*
	 * 初始化
	 */
	private void init() {
		// RecordMultiDataAdapter holds the rows, and LRecyclerViewAdapter wraps it to add the
		// header and footer, so notifyDataSetChanged goes to the wrapper.
		mListAdapter = new RecordMultiDataAdapter(this);
		// initScreen has to run before the static screenWidth field is read and passed to the
		// adapter.
		DisplayUtils.initScreen(this);
		int screenWidth = DisplayUtils.screenWidth;
		mListAdapter.setAdapterScreenW(screenWidth);
		// 使用recyclerView
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerview.setLayoutManager(mLayoutManager);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
		mRecyclerview.setAdapter(mLRecyclerViewAdapter);
		mRecyclerview.setLoadMoreEnabled(true);

		CustLoadingFooter footerView = new CustLoadingFooter(this);
		footerView.setProgressStyle(-1);
		mRecyclerview.setLoadMoreFooter(footerView, true);
		mRecyclerview.setHasFixedSize(true);
		// 设置头部下拉刷新的圆环颜色
		mRecyclerview.setHeaderViewColor(
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_f37000"),
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_f37000"),
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_ffffff"));
		// 正在加载更多的进度条 显示的样式
		mRecyclerview.setLoadingMoreProgressStyle(22);
		mRecyclerview.setFooterViewColor(
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_646464"),
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_646464"),
				ResourcesUtil.getColorId(LorvoTra_MyRecordActivity.this, "lorvotra_ffffff"));
		// The three footer texts are for the loading, no-more and network-error states.
		mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
		setListener();
	}

	/**
	 * 当数据更新时，只有调用了该方法，界面上才会即时更新数据
	 */
	private void notifyDataSetChanged() {
		// mLRecyclerViewAdapter stays null until init has run, so the guard keeps early calls from
		// failing.
		if (null != mLRecyclerViewAdapter) {
			mLRecyclerViewAdapter.notifyDataSetChanged(); // LRecyclerView adapter刷新
		}
	}

	private void setListener() {
		lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		no_net_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutReFresh();
			}
		});
		mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				DcLogUtil.d("下拉刷新");
				// 刷新的时候，清空之前的缓冲数据
				if (mListData.size() > 0) {
					// The reply handler appends to mListData, so without this clear a refresh
					// would add the new rows after the old ones.
					mListData.clear();
					mListAdapter.clear();
				}
				loadListData();// 获取列表数据
			}
		});
		mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more sends no request. When records are held it only closes the footer and
				// marks the end; with an empty list it does nothing.
				if (mListData != null && mListData.size() > 0) {

					DcLogUtil.d("提现日志 滑动加载更多");
					mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
					mRecyclerview.setNoMore(true);
				}
			}
		});
		//网络异常信息回调
		mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
			@Override
			public void reload() {
				// Retrying after a network error behaves like load-more: it marks the end of the
				// list and does not fetch again.
				if (mListData != null && mListData.size() > 0) {

					DcLogUtil.d("网络异常出错的时候，加载更多");
					mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
					mRecyclerview.setNoMore(true);
				}
			}
		});
		mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {
			@Override
			public void onScrolled(int dx, int dy) {
			}
			@Override
			public void onScrollUp() {

			}
			@Override
			public void onScrollDown() {

			}
			@Override
			public void onScrollStateChanged(int newState) { }
		});
		// 进入页面时自动刷新
		mRecyclerview.refresh();
		// The click and long-click listeners are set after refresh() has already been called, and
		// both are empty.
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}
		});
		mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	}

	/**
	 * 获取列表数据
	 *
	 */
	private void loadListData() {
		SortedMap<String, String> mapParam = DcHttp.mapParam();
		// Without user data the token is sent as an empty string, so the request is still made.
		mapParam.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ?
				LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
		// The signature is computed over the sorted parameters before "sign" is added, so the
		// signature is not part of its own input; swapping these two steps would change the
		// signature.
		String sign = DcHttp.createSign("UTF-8", mapParam);
		mapParam.put("sign", sign);
		// Only the message, failure and JSONArray-success callbacks act; onComplete and the
		// JSONObject success callback are empty.
		doGetRequest(this, URLUtils.LorvoTra_GetWithdrawLog, mapParam, 2, new DcHttp.HttpCallback() {

			@Override
			public void onComplete() {
			}

			@Override
			public void onSuccess(JSONObject object) {
			}

			@Override
			public void onMessage(String msg) {
				DcToastUtil.showToast(LorvoTra_MyRecordActivity.this, msg);
			}

			@Override
			public void onFail(JSONObject object) {
				// On failure the header spinner is stopped. Rows already loaded stay and the
				// footer shows no more; with no rows, no_net_ll takes the list's place.
				mRecyclerview.refreshComplete(REQUEST_COUNT);
				notifyDataSetChanged();
				if (mListData != null && mListData.size() > 0) {
					mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
					mRecyclerview.setNoMore(true);
				} else {
					no_net_ll.setVisibility(View.VISIBLE);
					mRecyclerview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(JSONArray response) {
				// An empty array is handled like a failure with no error text: existing rows are
				// kept and marked as the end, otherwise the no-network view is shown.
				if (response.length() == 0 || response == null || response.toString().equals("[]")) {
					if (mListData != null && mListData.size() > 0) {
						mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
						mRecyclerview.setNoMore(true);
					} else {
						no_net_ll.setVisibility(View.VISIBLE);
						mRecyclerview.setVisibility(View.GONE);
						mRecyclerview.refreshComplete(REQUEST_COUNT);
					}
					return;
				}
				// 解析JSON，放进列表
				String jsonList = response + "";
				List<ZClistBean> mainList = JSON.parseArray(jsonList, ZClistBean.class);
				if (mainList == null) return;
				DcLogUtil.d("提现 列表大小：" + mainList.size());
				if (mainList.size() > 0) {
					// A later successful load undoes an earlier switch to no_net_ll by hiding it
					// and showing the list again.
					if (no_net_ll.getVisibility() == View.VISIBLE) {
						no_net_ll.setVisibility(View.GONE);
						mRecyclerview.setVisibility(View.VISIBLE);
					}
					mListAdapter.clear();
					List<RecordMultipleItem> mSaveList = new ArrayList<>();
					for (int i = 0; i < mainList.size(); i++) {
						// Each record is wrapped as an item of type 3, and its get_time is filled
						// from add_time, formatted as yyyy/MM/dd, before the adapter sees it.
						RecordMultipleItem mTemp = new RecordMultipleItem(3);
						mainList.get(i).get_time = LorvoTraUtils.getDateToString(mainList.get(i).
								add_time, "yyyy/MM/dd");
						mTemp.setSData(mainList.get(i));
						mSaveList.add(mTemp);
					}
					// mListData builds up, and the adapter is cleared and refilled from the whole
					// list. For example, after a refresh has emptied it, 5 records give 5 rows; 5
					// < 8, so the footer is marked as no more. With 8 or more rows the end is not
					// marked.
					mListData.addAll(mSaveList);
					mListAdapter.addAll(mListData);
					if (mListData.size() < REQUEST_COUNT) {
						mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
						mRecyclerview.setNoMore(true);
					}
				} else if (mListData == null || mListData.size() <= 0) {
					mRecyclerview.setVisibility(View.GONE);
				}
				// Every path that gets here stops the pull-to-refresh header and redraws through
				// the wrapper adapter.
				mRecyclerview.refreshComplete(REQUEST_COUNT);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 复制获取的兑换码
	 */
	private void getCodeDialog(final String code) {
		// The dialog shows the code as its message, with no cancel button and a close button in
		// the title's corner. Confirming copies the code through copyContent and shows a toast.
		LorvotraTipsDailog mDailog = new LorvotraTipsDailog(this);
		mDailog.replaceResource("兑换码领取成功", "复制兑换码", "");
		mDailog.setCommitButtonMsgColor("lorvotra_f37000");
		mDailog.setMessage(code);
		mDailog.setMessageColor("lorvotra_333333");
		mDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
			@Override
			public void onclick() {
				LorvoTraUtils.getInstance().copyContent(LorvoTra_MyRecordActivity.this, code);
				DcToastUtil.showToast(LorvoTra_MyRecordActivity.this, "复制兑换码成功");
			}

			@Override
			public void onCancelclick() {
			}
		});
		// 标题显示
		mDailog.setTitleShow(true);
		//设置右上角关闭按钮显示
		mDailog.setTitleRightButtonShow(true);
		mDailog.setCancelButtonShow(false);
		mDailog.show();
	}

	/**
	 * 数据重新加载
	 */
	private void logoutReFresh() {
		// Guarded because mRecyclerview is only bound once initView has run.
		if (null != mRecyclerview)
			mRecyclerview.refresh();
	}


	/***********************下面是eventBus************************/
	@Subscribe
	public void onMessageEvent(GiftCodeEvent event) {
		// Only the action_walletwithdrawal_refresh message opens the dialog. event.postion is used
		// as an index into mListData, so it must be below mListData.size() or get throws
		// IndexOutOfBoundsException.
		DcLogUtil.d("复制获取");
		if (event.message.equals("action_walletwithdrawal_refresh"))
			getCodeDialog(mListData.get(event.postion).getSData().code);
	}
	/**************************************************************/
}
