/*
 * Loads a paged list of records from the LorvoTra_GetAwardMoney endpoint into an LRecyclerView
 * with pull-to-refresh and load-more. initView builds the adapter chain and registers the
 * listeners. The refresh listener clears the rows and resets the paging counters before
 * loadListData requests page 1. loadListData signs the page and sdk_token parameters, and its
 * success callback either fills the list from scratch or appends a later page, advancing page_Now.
 * Paging ends when a page comes back empty, when the first page is shorter than REQUEST_COUNT, or
 * when a page's size differs from the one before it.
 */
package com.lorvotra.hallui.mine.wallet.child;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.mine.wallet.LorvoTra_WalletRecordActivity;
import com.lorvotra.hallui.mine.wallet.adapter.RecordMultiDataAdapter;
import com.lorvotra.model.RecordMultipleItem;
import com.lorvotra.model.RecordlistBean;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.CustLoadingFooter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletRecordFragment extends BaseFragment {

	LRecyclerView mRecyclerview;

	/**
	 * Set in onCreate and used for every resource lookup, adapter and toast, so getLayoutId and
	 * initView depend on onCreate having run; the cast fails if the host is any other activity.
	 */
	private LorvoTra_WalletRecordActivity mAct = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

	/**
	 * Holds the displayed rows; it is wrapped by mLRecyclerViewAdapter, which is what the recycler
	 * view is given and what notifyDataSetChanged redraws.
	 */
	private RecordMultiDataAdapter mListAdapter = null;
	/**
	 * Whether this is empty decides between a first-page fill and an append in onSuccess, and
	 * whether load-more and retry do anything at all.
	 */
	private List<RecordMultipleItem> mListData = new ArrayList<RecordMultipleItem>();
	/**
	 * Passed to refreshComplete; a first page shorter than this ends paging at once.
	 */
	private static final int REQUEST_COUNT = 8;//每页返回数据量
	private int page_Now = 1;//要加载数据的默认页数为第一页
	/**
	 * Set to the requested page in loadListData and compared with page_Now by load-more and retry;
	 * when the two are equal no further request is sent.
	 */
	private int old_page_Now = -1;//原先加载完成的页数
	private int list_Size_Now = 1;//新拉取回来的数据列表长度
	/**
	 * Compared with list_Size_Now after an appended page; a change in page size moves old_page_Now
	 * up to page_Now and so stops paging.
	 */
	private int old_list_Size_Now = -1;//先前的数据列表长度
	private boolean isUserVisible = false;//标识fragment ui 可见，可以用于设置update更新操作
	RelativeLayout no_net_ll;
	Button no_net_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (LorvoTra_WalletRecordActivity) getActivity();
	}

	@Override
	protected int getLayoutId() {
		// Resources are found by name at runtime through mAct, so these name strings must match
		// the resource names.
		return ResourcesUtil.getLayoutId(mAct, "lorvotra_wallet_record_list_fragment");
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		mRecyclerview = (LRecyclerView) root.findViewById(ResourcesUtil.getViewID(mAct, "record_recyclerview"));

		no_net_ll = (RelativeLayout) root.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
		no_net_btn = (Button) root.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));

		init();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 只有当fragment可见的时候才加载
	 */
	@Override
	public void onResume() {
		super.onResume();
		isUserVisible = true;

		// Asks for a refresh on each resume; through the refresh listener this reloads from page
		// 1.
		logoutReFresh();
	}

	/**
	 * 不可见的时候，更新标识。虽然没什么用
	 */
	@Override
	public void onPause() {
		super.onPause();
		isUserVisible = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void init() {
		mListAdapter = new RecordMultiDataAdapter(mAct);
		//获取屏幕宽高
		DisplayUtils.initScreen(mAct);
		int screenWidth = DisplayUtils.screenWidth;
		mListAdapter.setAdapterScreenW(screenWidth);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mAct);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerview.setLayoutManager(layoutManager);
		// The record adapter is wrapped so the recycler view can add its refresh header and
		// load-more footer; click listeners are set on this wrapper.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
		mRecyclerview.setAdapter(mLRecyclerViewAdapter);

		mRecyclerview.setLoadMoreEnabled(true);

		CustLoadingFooter mLoadMoreFooter = new CustLoadingFooter(mAct);
		mLoadMoreFooter.setProgressStyle(-1);
		mRecyclerview.setLoadMoreFooter(mLoadMoreFooter, true);
		mRecyclerview.setHasFixedSize(true);

		mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));

		// 设置底部加载颜色
		mRecyclerview.setLoadingMoreProgressStyle(22);
		mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
		mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");

		// Called last because setListener ends by starting the first refresh, which needs the
		// adapters built above.
		setListener();
	}

	private void notifyDataSetChanged() {
		if (mLRecyclerViewAdapter != null)
			mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				DcLogUtil.d("下拉刷新");
				if (mListData.size() > 0) {
					mListData.clear();
				}
				// Back to the start state; old_page_Now at -1 differs from page_Now, so load-more
				// stays possible until a response says otherwise.
				page_Now = 1;
				old_page_Now = -1;
				list_Size_Now = 1;
				old_list_Size_Now = -1;

				loadListData();
			}
		});

		mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (mListData != null && mListData.size() > 0) {
					DcLogUtil.d("gift 滑动加载更多");

					// Equal values mean the last appended page changed size, so the list is marked
					// finished instead of requesting again.
					if (old_page_Now == page_Now) {
						mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
						mRecyclerview.setNoMore(true);
					} else {
						loadListData();
					}
				}
			}
		});

		//网络异常出错之后重新加载操作
		mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
			@Override
			public void reload() {
				// Same rule as load-more: a retry re-requests only while rows exist and page_Now
				// differs from old_page_Now.
				if (mListData != null && mListData.size() > 0) {
					DcLogUtil.d("网络异常出错的时候，加载更多");

					if (old_page_Now == page_Now) {
						mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
						mRecyclerview.setNoMore(true);
					} else {
						loadListData();
					}
				}
			}
		});

		mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {
			@Override
			public void onScrollUp() {
			}

			@Override
			public void onScrollDown() {
			}


			@Override
			public void onScrolled(int distanceX, int distanceY) {
			}

			@Override
			public void onScrollStateChanged(int state) {
			}
		});

		//初始化listView数据
		mRecyclerview.refresh();

		//item点击事件监听事件
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				DcLogUtil.d("点击第" + position + "项");
			}
		});

		//item长按点击事件监听事件
		mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
			}
		});

		//网络异常重新加载
		no_net_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Retry from the no-network layout goes through the same refresh path, restarting
				// at page 1.
				mRecyclerview.refresh();
			}
		});
	}


	/*
	 * 加载记录列表
	 *
	 * */
	private void loadListData() {

		SortedMap<String, String> mapParam = DcHttp.mapParam();
		if (page_Now > 0) {
			mapParam.put("page", "" + page_Now);

			// Recorded before the response, so load-more sees page_Now equal to old_page_Now until
			// the success callback advances page_Now.
			old_page_Now = page_Now;
		}

		// Keeps the previous page's size so the success callback can tell whether this page has
		// the same length.
		old_list_Size_Now = list_Size_Now;//存在上一次页面返回数据的长度

		// Without user data the token is sent as an empty value rather than left out.
		mapParam.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
		// The signature is computed over the entries already in the map, so every request
		// parameter has to be put before this call.
		String sign = DcHttp.createSign("UTF-8", mapParam);
		mapParam.put("sign", sign);

		doGetRequest(mAct, URLUtils.LorvoTra_GetAwardMoney, mapParam, 2, new DcHttp.HttpCallback() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onSuccess(JSONObject result) {
			}

			@Override
			public void onFail(JSONObject result) {
				// The refresh indicator is ended first; then kept rows stay with paging marked
				// finished, or the no-network layout replaces an empty list.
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
			public void onSuccess(JSONArray result) {
				// An empty array ends paging when rows exist, or shows the no-network layout when
				// nothing has loaded.
				if (result.length() == 0 || result == null || result.toString().equals("[]")) {
					if (mListData != null && mListData.size() > 0) {
						//页面未刷新出数据列表 返回结果为空，没有更多数据

						mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
						mRecyclerview.setNoMore(true);
					} else {
						mRecyclerview.refreshComplete(REQUEST_COUNT);
						no_net_ll.setVisibility(View.VISIBLE);
						mRecyclerview.setVisibility(View.GONE);
					}

					return;
				}

				//获取列表数据长度
				String json = result + "";
				List<RecordlistBean> list = JSON.parseArray(json, RecordlistBean.class);

				if (list == null)
					return;
				DcLogUtil.d("列表大小：" + list.size());
				if (list.size() > 0) {

					// A non-empty page hides the no-network layout left by an earlier failed or
					// empty load.
					if (no_net_ll.getVisibility() == View.VISIBLE) {
						no_net_ll.setVisibility(View.GONE);
						mRecyclerview.setVisibility(View.VISIBLE);
					}
					// Existing rows mean a later page to append; otherwise this is the first page
					// after a refresh.
					if (mListData != null && mListData.size() > 0) {
						List<RecordMultipleItem> multiDatas = new ArrayList<>();
						List<RecordMultipleItem> multiNeedData = new ArrayList<>();

						// The first fill already moved page_Now to 2, so every load-more response
						// reaches this branch.
						if (list != null && page_Now > 1) {

							if (list.size() > 0) {
								page_Now = page_Now + 1;

								list_Size_Now = list.size();//当前的数据列表的长度
							}

							for (int i = 0; i < list.size(); i++) {
								RecordMultipleItem multipleItem = new RecordMultipleItem(1);
								// add_time is formatted as yyyy/MM/dd into get_time for display
								// before the bean is wrapped as a type-1 row.
								list.get(i).get_time = LorvoTraUtils.getDateToString(list.get(i).add_time, "yyyy/MM/dd");
								multipleItem.setData(list.get(i));
								mListData.add(multipleItem);
								multiNeedData.add(multipleItem);
							}
						}

						// Example: after an 8-row first page, an 8-row page 2 keeps old_page_Now
						// at 2 while page_Now becomes 3, so load-more asks for page 3; a 5-row
						// page 2 sets old_page_Now to 3 and the next load-more ends paging.
						if (list_Size_Now != old_list_Size_Now) {
							old_page_Now = page_Now;
						}

						// Only the new rows go to the adapter; mListData already holds them along
						// with earlier pages.
						mListAdapter.addAll(multiNeedData);
					} else {
						// The first page replaces whatever rows the adapter held, since onRefresh
						// clears only mListData.
						mListAdapter.clear();

						List<RecordMultipleItem> multiDatas = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							RecordMultipleItem multipleItem = new RecordMultipleItem(1);
							list.get(i).get_time = LorvoTraUtils.getDateToString(list.get(i).add_time, "yyyy/MM/dd");
							multipleItem.setData(list.get(i));
							multiDatas.add(multipleItem);
						}
						mListData.addAll(multiDatas);
						mListAdapter.addAll(mListData);

						// Page 1 is done, so the next request is page 2; both size counters start
						// at this page's length.
						page_Now = page_Now + 1;
						list_Size_Now = mListData.size();//当前的数据列表的长度
						old_list_Size_Now = mListData.size();

						// For example, a 5-row first page is shorter than 8, so paging ends
						// without another request.
						if (mListData.size() < REQUEST_COUNT) {
							mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
							mRecyclerview.setNoMore(true);
						}

					}

				} else if (mListData == null || mListData.size() <= 0) {
					mRecyclerview.setVisibility(View.GONE);
				}
				// Reached after every non-empty parse, ending the header or footer indicator and
				// redrawing through the wrapper.
				mRecyclerview.refreshComplete(REQUEST_COUNT);
				notifyDataSetChanged();
			}

			@Override
			public void onMessage(String result) {
				// Message text from the request is shown to the user as a toast.
				DcToastUtil.showToast(mAct, result);
			}
		});
	}

	/**
	 * 刷新列表
	 */
	private void logoutReFresh() {
		// Null until initView has run, so a resume before the view exists does nothing.
		if (mRecyclerview != null) {
			mRecyclerview.refresh();
		}
	}
}
