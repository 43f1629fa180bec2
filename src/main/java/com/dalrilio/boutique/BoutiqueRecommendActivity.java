package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.CourseVideoActivity;
import com.dalrilio.PrimarySchoolActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.SchoolNoticeActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 校园 tab of TopActivity: a page object filled through initView on boutique_recommend. MarsControl
 * calls in from its worker thread, so view changes go through the main-thread handler.
 */
public class BoutiqueRecommendActivity extends BaseActivity implements View.OnClickListener {

	public TextView main_tongzhi_num;
	private TextView main_zuoye_num;
	private ImageView iv_redPoint;
	private View school_function, no_class;
	private ViewPager home_pager;
	private PagerAdapter newsAdapter;
	/** The latest school notices, one page each, turned every 4 s while more than one. */
	public ArrayList<View> pageview = new ArrayList<View>();
	private final Handler hand = new Handler(Looper.getMainLooper());
	private int homeworkNum, seatworkNum;
	private boolean schoolHidden, newsHidden = true;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (pageview.size() > 1) {
				home_pager.setCurrentItem((home_pager.getCurrentItem() + 1) % pageview.size());
				hand.postDelayed(this, 4000);
			}
		}
	};

	public void initView(View layout, LayoutInflater inflater) {
		main_tongzhi_num = (TextView) layout.findViewById(R.id.main_tongzhi_num);
		main_zuoye_num = (TextView) layout.findViewById(R.id.main_zuoye_num);
		iv_redPoint = (ImageView) layout.findViewById(R.id.iv_redPoint);
		school_function = layout.findViewById(R.id.school_function);
		no_class = layout.findViewById(R.id.no_class);
		home_pager = (ViewPager) layout.findViewById(R.id.home_pager);
		int[] ids = {R.id.main_search, R.id.no_class, R.id.main_tongzhi, R.id.main_zuoye, R.id.found_class_space,
				R.id.main_weike, R.id.main_shilu, R.id.found_classic, R.id.main_zhanping, R.id.main_huodong,
				R.id.main_xiaoxue, R.id.main_chuzhong, R.id.main_gaozhong};
		for (int id : ids) {
			layout.findViewById(id).setOnClickListener(this);
		}
		// The knowledge-point courses follow a student's grade: ChooseChapterActivity reads his study info.
		layout.findViewById(R.id.main_kecheng).setVisibility(
				MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent() ? View.VISIBLE : View.GONE);
		newsAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageview.get(position));
				return pageview.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		home_pager.setAdapter(newsAdapter);
		hideSchoolFunction(schoolHidden);
		hideinformationFunction(newsHidden);
		showReadPointForClassActvity(MarsControl.getSingleton().unreadClassActivityIds != null
				&& !MarsControl.getSingleton().unreadClassActivityIds.isEmpty());
		getUnreadCounter();
	}

	/** Asks for the unread school notice / homework / seatwork counters; the reply (1/106) comes to getUnreadCounterData. */
	private void getUnreadCounter() {
		ClientConnIM.GetCounterMessageRequest.Builder request = ClientConnIM.GetCounterMessageRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(1, 106, data, data.length, "GetCounterMessage");
	}

	public void getUnreadCounterData(byte[] data) {
		try {
			final ClientConnIM.GetCounterMessageResponse response = ClientConnIM.GetCounterMessageResponse.parseFrom(data);
			hand.post(new Runnable() {
				@Override
				public void run() {
					setNum(main_tongzhi_num, response.getInformCount());
					homeworkNum = response.getHomeworkCount();
					seatworkNum = response.getSeatworkCount();
					setClassHome(0);
				}
			});
		} catch (InvalidProtocolBufferException e) {
			Log.e("BoutiqueRecommend", "getUnreadCounterData error:" + e.getMessage());
		}
	}

	private void setNum(TextView num, int count) {
		if (num != null) {
			num.setText(count > 0 ? (count < 99 ? count : 99) + "" : "");
			num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 1: the homework counter was read, 2: the seatwork one (ClassHomeWorkActivity); 0 only redraws. */
	public void setClassHome(int type) {
		if (type == 1) {
			homeworkNum = 0;
		} else if (type == 2) {
			seatworkNum = 0;
		}
		setNum(main_zuoye_num, homeworkNum + seatworkNum);
		updateSchoolTabPoint();
	}

	/** The 校园 tab dot shows while a counter or the class-activity point shows. */
	public void updateSchoolTabPoint() {
		hand.post(new Runnable() {
			@Override
			public void run() {
				TopActivity top = TopActivity.topActivity;
				if (top != null && top.main_friend_point != null && main_tongzhi_num != null) {
					boolean show = main_tongzhi_num.getVisibility() == View.VISIBLE
							|| main_zuoye_num.getVisibility() == View.VISIBLE || iv_redPoint.getVisibility() == View.VISIBLE;
					top.main_friend_point.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void num_clear() {
		homeworkNum = 0;
		seatworkNum = 0;
		setNum(main_tongzhi_num, 0);
		setNum(main_zuoye_num, 0);
	}

	/** Stops the news pages turning; pageview may have been emptied by the caller. */
	public void removeHand() {
		hand.removeCallbacksAndMessages(null);
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}
	}

	public void showReadPointForClassActvity(final boolean show) {
		hand.post(new Runnable() {
			@Override
			public void run() {
				if (iv_redPoint == null) {
					return;
				}
				// As on the found tab: a false request leaves the point while class activities are unread.
				if (show) {
					iv_redPoint.setVisibility(View.VISIBLE);
				} else if (MarsControl.getSingleton().unreadClassActivityIds == null
						|| MarsControl.getSingleton().unreadClassActivityIds.isEmpty()) {
					iv_redPoint.setVisibility(View.GONE);
				}
			}
		});
	}

	/** After the student's school info arrives: class functions and news only for a student in a class. */
	public void hideOrShowSchoolFunction() {
		boolean inClass = MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() == 2;
		hideSchoolFunction(!inClass);
		hideinformationFunction(!inClass);
	}

	public void hideSchoolFunction(final boolean hide) {
		schoolHidden = hide;
		hand.post(new Runnable() {
			@Override
			public void run() {
				if (school_function != null) {
					school_function.setVisibility(hide ? View.GONE : View.VISIBLE);
					no_class.setVisibility(hide ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void hideinformationFunction(final boolean hide) {
		newsHidden = hide;
		hand.post(new Runnable() {
			@Override
			public void run() {
				if (home_pager != null) {
					home_pager.setVisibility(hide ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	public void initHomeNews() {
		getUnreadCounter();
		setHttpData(5);
	}

	/** Loads the latest school notices (school_inform/getInform) and shows up to num of them as pages. */
	public void setHttpData(final int num) {
		if (newsHidden) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "getInform") + "?page=1";
				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				try {
					JSONObject json = new JSONObject(data);
					// Not 200: the shop session is missing or stale; fetch one and ask once more.
					if (json.getInt("code") != 200 && OkhttpRequest.getInstance().boutiquePostForSession(
							ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession"),
							"" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(),
							MarsControl.getSingleton().sessionKey)) {
						json = new JSONObject(OkhttpRequest.getInstance().httpGetCookieString(url));
					}
					if (json.getInt("code") == 200) {
						final JSONArray list = json.getJSONArray("data");
						hand.post(new Runnable() {
							@Override
							public void run() {
								showNews(list, num);
							}
						});
					}
				} catch (Exception e) {
					Log.e("BoutiqueRecommend", "setHttpData error:" + e.getMessage());
				}
			}
		}).start();
	}

	private void showNews(JSONArray list, int num) {
		if (home_pager == null) {
			return;
		}
		hand.removeCallbacks(turn);
		pageview.clear();
		for (int i = 0; i < list.length() && i < num; i++) {
			JSONObject item = list.optJSONObject(i);
			TextView page = new TextView(home_pager.getContext());
			page.setPadding(30, 20, 30, 20);
			page.setText(item.optString("titile") + "\n" + item.optString("name") + "  " + item.optString("time"));
			page.setTag(item.optInt("informid"));
			page.setOnClickListener(this);
			pageview.add(page);
		}
		if (pageview.isEmpty()) {
			TextView page = new TextView(home_pager.getContext());
			page.setPadding(30, 20, 30, 20);
			page.setText("暂无学校通知");
			pageview.add(page);
		}
		newsAdapter.notifyDataSetChanged();
		hand.postDelayed(turn, 4000);
	}

	private long schoolid() {
		return MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
				? MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()
				: MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
	}

	@Override
	public void onClick(View v) {
		TopActivity top = TopActivity.topActivity;
		Intent intent;
		switch (v.getId()) {
		case R.id.main_search:
			intent = new Intent(top, BoutiqueSearchActivity.class);
			break;
		case R.id.no_class:
			intent = new Intent(top, SettingSchoolNewActivity.class);
			break;
		case R.id.main_tongzhi:
			intent = new Intent(top, SchoolNoticeActivity.class);
			break;
		case R.id.main_zuoye:
			intent = new Intent(top, ClassHomeWorkActivity.class);
			intent.putExtra("zuoye", homeworkNum);
			intent.putExtra("jiance", seatworkNum);
			break;
		case R.id.main_weike:
			intent = new Intent(top, MicroClassActivity.class);
			break;
		case R.id.main_shilu:
			intent = new Intent(top, CourseVideoActivity.class);
			intent.putExtra("schoolid", schoolid());
			break;
		case R.id.main_xiaoxue:
		case R.id.main_chuzhong:
		case R.id.main_gaozhong:
			// The knowledge-point courses of a school stage; PrimarySchoolActivity names it "kecheng".
			intent = new Intent(top, PrimarySchoolActivity.class);
			intent.putExtra("kecheng", ((TextView) v).getText().toString());
			break;
		case R.id.main_zhanping:
		case R.id.main_huodong:
			// level 0: the ShiShengZhanPing presentation list; level 1: the school activity list.
			intent = new Intent(top, ExhibitionWebviewActivity.class);
			intent.putExtra("level", v.getId() == R.id.main_huodong ? 1 : 0);
			break;
		case R.id.found_class_space:
		case R.id.found_classic:
			// Class space and live courses: the found tab's code (LiveActivity) with its school checks.
			OverallSituation.foundActivity.menuClick(v);
			return;
		default:
			intent = new Intent(top, SchoolNoticeDetailsActivity.class);
			intent.putExtra("informid", (Integer) v.getTag());
			intent.putExtra("type", 1);
			break;
		}
		top.startActivity(intent);
	}
}
