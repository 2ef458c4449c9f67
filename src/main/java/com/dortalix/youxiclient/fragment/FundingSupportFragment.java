/*
 * Lists the support options of one funding item, fetched for the fundingId in the detail passed
 * through the fragment arguments. The list doesn't page, because load-more is switched off.
 * Pull-to-refresh and every onCreateView reload the whole list through getInvestTypeListRequest
 * with flag 1, which replaces the rows. The adapter is created once over the shared list together
 * with the funding detail, and later responses only notify it.
 */
package com.dortalix.youxiclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.SupportAdapter;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.bean.GetInvestTypeListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;

public class FundingSupportFragment extends Fragment {
	private View root;
	private SingleLayoutListView listview;
	private ArrayList<GetInvestTypeListResponse.InvestTypeResponse> list = new ArrayList<GetInvestTypeListResponse.InvestTypeResponse>();
	private SupportAdapter adapter;
	/**
	 * Set from the arguments on every onCreateView before the request; the refresh listener reads
	 * its fundingId too.
	 */
	public FundinGetDeatailResponse fdr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_support, null);
			initView();
		}
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		fdr = (FundinGetDeatailResponse) getArguments().getSerializable(
				"FundinGetDeatailResponse");
		// No network check is made here; a failed request is reported through onFailure.
		getInvestTypeListRequest(fdr.body.item.fundingId, 1);
		return root;
	}

	public void initView() {
		listview = (SingleLayoutListView) root.findViewById(R.id.support_listview);
		listview.setAutoLoadMore(false);// 不能自动查询更多
		listview.setCanLoadMore(false);// 不能查询更多
		listview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getInvestTypeListRequest(fdr.body.item.fundingId, 1);

			}

		});

	}

	// 获取支持列表
	public void getInvestTypeListRequest(Long fundingId, final int flag) {
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				WebInterface.getInvestTypeList(fundingId),// 获取支持列表
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog and the refresh indicator are closed before parsing, so they
						// close whatever the response holds.
						ProgressDialogUtil.dismissProgress();
						listview.onRefreshComplete();
						String result = responseInfo.result;// 接收json返回的值
						if (result != null) {
							LogUtil.i("result==", result);
							Gson gson = new Gson();
							GetInvestTypeListResponse fd = gson.fromJson(
									result, GetInvestTypeListResponse.class);
							if (fd.status.errorCode == 200) {
								// An empty list changes nothing, so rows from an earlier load stay
								// on screen.
								if (fd.body.list.size() > 0) {
									switch (flag) {
									case 1:
										list.clear();
										list.addAll(fd.body.list);
										break;
									// Flag 2 appends, though every call shown here passes 1.
									case 2:
										list.addAll(fd.body.list);
										break;
									}

									if (adapter == null) {
										// The adapter also gets fdr, the detail that was current
										// when the adapter was first created.
										adapter = new SupportAdapter(
												getActivity(), list, fdr);
										listview.setAdapter(adapter);
									} else {

										adapter.notifyDataSetChanged();
									}
								}
							} else {
								Toast.makeText(getActivity(),
										"连接数据" + fd.status.errorText,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						listview.onRefreshComplete();
						Toast.makeText(getActivity(), "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();

					}
				});

	}
}
