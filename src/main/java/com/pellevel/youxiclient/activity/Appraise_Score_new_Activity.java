/*
 * Lets a logged-in user pick a score from 1 to 5 for a subject and post it to the server. The
 * starting score comes from the grade extra. The rating bar listener and the server lookup both
 * write the shared grade field and refresh score_tv from it, and the send button posts that field.
 * If the user is not logged in, onCreate opens LoginActivity; a returned result code of 8888 shows
 * the rating area and loads the user's stored score. A successful post sets result 2000 and closes
 * the screen, while the cancel button just closes it.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetGradeDetailResponse;
import com.dortalix.youxiclient.bean.MarkGradeResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

public class Appraise_Score_new_Activity extends BaseActivity implements
		View.OnClickListener {
	AppBaryx appBar;
	public TextView headr_title, pingfen_send, cancle_send;
	private FrameLayout header_count_image;// 计数图片

	private LinearLayout dafenlinear;
	public TextView score_tv;
	private RatingBar ratingBar;

	/**
	 * Current score, where 0 means none chosen and send refuses it; it starts from the intent
	 * extra and is later overwritten by the rating bar and by getGradeDetail.
	 */
	private int grade = 0;
	boolean isMarked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingfennew_pj);
		// Without the extra the score is 0, so the bar starts empty and the label blank.
		grade = getIntent().getIntExtra("grade", 0);
		initView();
		// When already logged in, no server lookup runs, so only the extra's score is shown.
		if (DataUtil.islogin(Appraise_Score_new_Activity.this)) {
			dafenlinear.setVisibility(View.VISIBLE);
		} else {
			Intent ii = new Intent(Appraise_Score_new_Activity.this,
					LoginActivity.class);
			// The login screen's answer arrives in onActivityResult, which acts on the result code
			// 8888.
			startActivityForResult(ii, 8888);
		}
	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("");
		header_count_image = appBar.getHeader_count_image();
		cancle_send = appBar.getHeadercancel();
		pingfen_send = appBar.getHeader_conetnt();
		cancle_send.setText("取消");
		pingfen_send.setText("发送");
		header_count_image.setVisibility(View.GONE);
		cancle_send.setVisibility(View.VISIBLE);
		pingfen_send.setVisibility(View.VISIBLE);

		dafenlinear = (LinearLayout) findViewById(R.id.dafenlinear);
		score_tv = (TextView) findViewById(R.id.score_tv);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);

		pingfen_send.setOnClickListener(this);
		cancle_send.setOnClickListener(this);

		// Maps scores 1 to 5 to their labels; any other value, such as 0 or 6, clears the label.
		switch (grade) {
		case 1:
			score_tv.setText(grade + "分，非常不满意");
			break;
		case 2:
			score_tv.setText(grade + "分，不算满意");
			break;
		case 3:
			score_tv.setText(grade + "分，一般满意");
			break;
		case 4:
			score_tv.setText(grade + "分，比较满意");
			break;
		case 5:
			score_tv.setText(grade + "分，相当满意");
			break;
		default:
			score_tv.setText("");
			break;
		}

		ratingBar.setRating(grade);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated, so 3.5 becomes 3; the label mapping from initView
				// is repeated here.
				grade = (int) rating;
				switch (grade) {
				case 1:
					score_tv.setText(grade + "分，非常不满意");
					break;
				case 2:
					score_tv.setText(grade + "分，不算满意");
					break;
				case 3:
					score_tv.setText(grade + "分，一般满意");
					break;
				case 4:
					score_tv.setText(grade + "分，比较满意");
					break;
				case 5:
					score_tv.setText(grade + "分，相当满意");
					break;
				default:
					score_tv.setText("");
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_conetnt:
			// Only a positive score is posted; subjectType defaults to 1 when the extra is absent.
			if (grade > 0) {
				markGrade(getIntent().getIntExtra("subjectType", 1), getIntent()
						.getStringExtra("subjectId"), grade);
			} else
				Toast.makeText(Appraise_Score_new_Activity.this, "不能打0分哦，谢谢!",
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.header_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存打分情况
	 **/
	public void markGrade(int subjectType, String subjectId, int grade) {

		// The grade parameter shadows the field, and all three values are sent as query-string
		// parameters on a POST. Each callback dismisses the progress dialog first, so it does not
		// outlive the request.
		ProgressDialogUtil.showProgress(this, "正在发表请稍后...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("subjectType", subjectType + "");
		params.addQueryStringParameter("subjectId", subjectId);
		params.addQueryStringParameter("grade", grade + "");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.markGrade(), params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("打分json的值", result);
							Gson gson = new Gson();
							MarkGradeResponse sd = gson.fromJson(result,
									MarkGradeResponse.class);
							// Status 200 means the score was saved: result 2000 is returned to the
							// caller and the screen closes. Any other code shows the server's
							// errorText and passes the code to ErrorCodeUtil with 8888.
							if (sd.status.errorCode == 200) {
								setResult(2000, new Intent());
								Toast.makeText(Appraise_Score_new_Activity.this,
										"谢谢您参与了评分!", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(Appraise_Score_new_Activity.this,
										sd.status.errorText, Toast.LENGTH_SHORT).show();
								ErrorCodeUtil.getErrorCode(
										Appraise_Score_new_Activity.this,
										sd.status.errorCode, 8888);
							}
						} else {
							Toast.makeText(Appraise_Score_new_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(Appraise_Score_new_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取用户对某个对象的评分
	 **/
	public void getGradeDetail(int subjectType, String subjectId) {
		// Called only from onActivityResult after login. No progress dialog is shown, and
		// onFailure does nothing, so a failed lookup leaves the current score in place.
		DataUtil.islogin(Appraise_Score_new_Activity.this);
		try {

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("subjectType", subjectType + "");
			params.addQueryStringParameter("subjectId", subjectId);
			HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
					WebInterface.getGradeDetail(), params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null) {
								Log.i("打分详情json的值", result);
								try {
									Gson gson = new Gson();
									GetGradeDetailResponse sd = gson.fromJson(
											result,
											GetGradeDetailResponse.class);
									if (sd.status.errorCode == 200) {
										// The stored score replaces the field, so a later send
										// posts it unless the user moves the bar.
										grade = sd.body.grade;
										ratingBar.setRating(grade);
										// A positive score outside 1 to 5 matches no case and
										// keeps the previous label. Result 2000 is set as soon as
										// a stored score exists, so it also reaches the caller if
										// the user then cancels.
										if (grade > 0) {
											switch (grade) {
											case 1:
												score_tv.setText(grade
														+ "分，非常不满意");
												break;
											case 2:
												score_tv.setText(grade
														+ "分，不算满意");
												break;
											case 3:
												score_tv.setText(grade
														+ "分，一般满意");
												break;
											case 4:
												score_tv.setText(grade
														+ "分，比较满意");
												break;
											case 5:
												score_tv.setText(grade
														+ "分，相当满意");
												break;
											}
											setResult(2000, new Intent());
										} else {
											// A score of zero or below means not yet rated, so the
											// bar and label are cleared.
											ratingBar.setRating(0);
											score_tv.setText("");
										}
									} else {
										ErrorCodeUtil.getErrorCode(
												Appraise_Score_new_Activity.this,
												sd.status.errorCode, 8888);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(
										Appraise_Score_new_Activity.this,
										"连接数据失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch uses resultCode and ignores requestCode. 8888 reveals the rating area and loads
		// the saved score; 99999 closes this screen as well.
		switch (resultCode) {
		case 8888:
			dafenlinear.setVisibility(View.VISIBLE);
			getGradeDetail(getIntent().getIntExtra("subjectType", 1), getIntent()
					.getStringExtra("subjectId"));
			break;
		case 99999:
			finish();
			break;
		}
	}
}
