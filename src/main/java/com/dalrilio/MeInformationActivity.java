/*
 * Builds the personal-information panel inside a view passed to initView. It finds the rows and
 * sends every click through one MyListener, which opens a different screen from the foreground
 * activity. It also shows a random motto, and shows the user's name and avatar from MarsControl's
 * logged-in user info or from JSON pushed into updateInfo. moneyChange copies a pushed xuebi into
 * the shared OverallSituation.CAIBAOXUBI and into balance. View updates are posted to
 * TopActivity.topActivity's UI thread, so that activity must be set before initView, upface,
 * updateFace, updateInfo or moneyChange run.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.photo.util.FileUtils;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MeInformationActivity.java 
 * @Description: 个人信息初始化页面，并处理点击事件
 */
@SuppressLint("SdCardPath")
public class MeInformationActivity extends BaseActivity {
	private LinearLayout information_mespace;// 我的空间
	private LinearLayout information_grade;// 我的等级
	private LinearLayout information_recharge;// 虚币充值
	private RelativeLayout setting_school; // 设置信息
	private LinearLayout information_sevice;// 客服中心
	private LinearLayout information_protocol;// 服务协议
	private LinearLayout information_setting;// 系统设置
	/**
	 * Opens OfficialActivity when clicked.
	 */
	private LinearLayout information_work;
	private LinearLayout information_purchase;//购买记录
	public TextView setting_school_name,setting_self_improvement;// 姓名、励志语
	private ImageView setting_school_image;// 用户头像
	private LinearLayout information_order;//我的订单
	private LinearLayout information_school;// 设置学校
	private GoogleApiClient client;
	private MyListener listener;
	/**
	 * Reused by each MyListener click and holds the last Intent that was started.
	 */
	private Intent intent;
	/**
	 * Starts at -1 until initView copies OverallSituation.CAIBAOXUBI into it; moneyChange sets
	 * both from a pushed xuebi.
	 */
	public int balance = -1;// 虚币余额
	public float caibi;// 个人财币
	public boolean hadInitLayout;
	/**
	 * Custom-face value last read by upface; updateInfo passes its own local face instead.
	 */
	String face;// 头像
	public String phone;
	/**
	 * 随机显示的励志语
	 */
	private String[] improvement={"一个今天胜过两个明天。","目不见者，心可感之。","生活无需别人定义。","千里之行，始于足下。","人之所以能，是相信能。","随心而行。","心有多大，舞台就有多大。","尽享每日。","再长的路，一步步也能走完。","再短的路，不迈开双脚也无法到达。","不要等待机会，而要创造机会。","海到无边天作岸。","山登绝顶我为峰。","请做自己的伯乐。","时间是没有声音的锉刀。","只做第一个我，不做第二个谁。","业精于勤，荒于嬉。","对的，坚持；错的，放弃。 ","站得更高才能看得更远。","岂能尽如人意，但求无愧于心。","事不三思总有败。","人能百忍自无忧。","贤从智中取，智从学中求。","知识永远战胜愚昧。","天行健，君子以自强不息。","光阴易逝，岂容我待。","百句空言，不如一个行动。","只有想不到，没有做不到。","坚持不懈，持之以恒。","忘记今天的人将被明天忘记。","宝剑锋从磨砺出，梅花香自苦寒来。","路漫漫其修远兮，吾将上下而求索。","有志者，事竟成。","黎明即起，孜孜为善。","赢了自己才能成功。","鸟贵有翼，人贵有志。","你有什么理由停下脚步。","竞争是比谁更努力。","不要在超越中迷失自己。"};

	/**
	 * 初始化 控件
	 */
	public void initView(View view, LayoutInflater inflater) {
		// One listener instance serves every row registered below, and onClick tells the rows
		// apart by view id.
		listener=new MyListener();
		information_setting = (LinearLayout) view.findViewById(R.id.information_setting);
		information_sevice = (LinearLayout) view.findViewById(R.id.information_sevice);
		information_protocol = (LinearLayout) view.findViewById(R.id.information_protocol);
		setting_school = (RelativeLayout) view.findViewById(R.id.setting_school);
		information_recharge = (LinearLayout) view.findViewById(R.id.information_recharge);
		information_grade = (LinearLayout) view.findViewById(R.id.information_grade);
		
		setting_school_name = (TextView) view.findViewById(R.id.setting_school_name);
		setting_self_improvement=(TextView) view.findViewById(R.id.setting_self_improvement);
		setting_school_image = (ImageView) view.findViewById(R.id.setting_school_image);
		information_mespace = (LinearLayout) view.findViewById(R.id.information_mespace);
		information_work = (LinearLayout) view.findViewById(R.id.information_work);
		information_purchase = (LinearLayout) view.findViewById(R.id.information_purchase);
		information_order = (LinearLayout)view.findViewById(R.id.information_order);
		information_mespace.setOnClickListener(listener);
		information_work.setOnClickListener(listener);
		setting_school.setOnClickListener(listener);
		information_setting.setOnClickListener(listener);
		information_sevice.setOnClickListener(listener);
		information_protocol.setOnClickListener(listener);
		information_recharge.setOnClickListener(listener);
		information_grade.setOnClickListener(listener);
		information_purchase.setOnClickListener(listener);
		information_order.setOnClickListener(listener);
		information_school = (LinearLayout) view.findViewById(R.id.information_school);
		information_school.setOnClickListener(listener);
		
		// upface(1) fills in both name and avatar; it only posts a Runnable, and all views it
		// touches are assigned above before that Runnable can run.
		this.upface(1);
		self_improvement();
		// Copy the shared xuebi into this page's balance before updateBalance is called.
		balance = OverallSituation.CAIBAOXUBI;
		updateBalance();
	}
	
	private void self_improvement(){
		// Math.random() is in [0,1), so the index runs from 0 to length-1; with the 39 mottos,
		// 0.999 gives (int) 38.96 = 38, the last one.
		int i=(int) (Math.random() * (improvement.length));
		setting_self_improvement.setText(improvement[i]);
	}
	
	private String name_identity="";
	private String name_hello="";
	
	/**
	 * Returns the name unchanged; both upface and updateInfo pass the displayed name through here.
	 */
	private  String nameS(String name){
		return name;
	}
	/**
	 * 刷新头像 
	 * @param sign 0 只刷新头像，1 同时刷新姓名
	 */
	public void upface(final int sign) {
		// Only exceptions thrown while posting are caught here; anything thrown later inside run()
		// happens on the UI thread, outside this try.
		try{
			TopActivity.topActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Values other than 0 and 1 match no case, so the Runnable changes nothing.
					switch (sign) {
					case 0:
						face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
						if(null!=setting_school_image){//显示头像
							faceBitmap(face);
						}
						break;
					case 1:
						
						face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
						Log.e("yang", "my fuck face "+face);
						// A username that trims to empty leaves the old text in place; the null
						// check covers calls made before initView has found the view.
						if(!"".equals(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim())&&null!=setting_school_name){//显示姓名
							setting_school_name.setText(nameS(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim()));
							
						}
						
						if(null!=setting_school_image){
							
							faceBitmap(face);
						}
						break;
					}
				}
			});
		}catch(Exception e2){
			Log.e("yang", "upface Exception "+e2.getLocalizedMessage());
		}
	}
	/**
	 * 刷新头像 
	 */
	public void updateFace(final String save_to_file) {
		TopActivity.topActivity.runOnUiThread(new Runnable(){
			public void run() {
				if(null != OverallSituation.PHOTO_IV && null != setting_school_image){//显示头像
					setting_school_image.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(OverallSituation.PHOTO_IV));
				}else{
					Bitmap bm = BitmapFactory.decodeFile(save_to_file);
					if(null != bm && null != setting_school_image){//显示头像
						setting_school_image.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bm));
					}
				}
			}
		});
	}
	/**
	 * 设置头像
	 */
	public void faceBitmap(String customFace) {
		// Values with a dot, or of at most three characters, are loaded as they are; an empty
		// string has length 0, so it also enters this branch and reaches the default-face path.
		if(customFace.contains(".")|| customFace.length()<=3){
			if(!TextUtils.isEmpty(customFace)){
				File file = new File(OverallSituation.PATH+customFace);
				// When the file is not yet under OverallSituation.PATH, a resource request is
				// sent, but getFace below is still called at once.
				if(!file.exists()){
					MarsControl.getSingleton().getResFileInfoRequest(customFace);
				}
				CommonUtil.getInstance().getFace(customFace, setting_school_image, 1);
			}else{
				// The numeric default face is turned into a string by concatenating it with an
				// empty string.
				CommonUtil.getInstance().getfaceForSystem(""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace(), setting_school_image, 1);
			}
		}else{
			// Longer values without a dot get an extension from FileUtils.faceType; for example, a
			// ten-character id with an empty faceType only triggers getResFileInfoRequest and
			// leaves the image unchanged.
			String faceType = FileUtils.getInstance().faceType(customFace);
			if(!TextUtils.isEmpty(faceType)){
				customFace = customFace + faceType;
				CommonUtil.getInstance().getFace(customFace, setting_school_image, 1);
			}else{
				MarsControl.getSingleton().getResFileInfoRequest(customFace);
			}
		}
	}
	public void updateBalance() {
	}
	public void updateInfo(final String content) {
		try {
			Log.e("yang", "update my info "+content);
			// getString throws JSONException if name or face is missing, so nothing is shown
			// unless both keys are present.
			JSONObject optionJson = new JSONObject(content);
			final String name = optionJson.getString("name");
			final String face = optionJson.getString("face");
			TopActivity.topActivity.runOnUiThread(new Runnable(){
				public void run() {
					// The avatar is refreshed only when the name view exists.
					if(null!=setting_school_name){
						setting_school_name.setText(nameS(name));
						faceBitmap(face);
					}
				}
			});
		} catch (JSONException e) {
			Log.e("yang", "updateInfo error "+e.getLocalizedMessage());
		}
	}
	public void moneyChange(final String content,final int type) {
		try {
			Log.e("yang", "moneyChange " + content);
			JSONObject optionJson = new JSONObject(content);
			// xuebi is stored in the shared OverallSituation.CAIBAOXUBI and in balance. If
			// "caibi" is missing, both have already changed by the time the exception is logged.
			OverallSituation.CAIBAOXUBI = optionJson.getInt("xuebi");
			balance = OverallSituation.CAIBAOXUBI;
			// caibi is read as an int and widened to the float field.
			caibi = optionJson.getInt("caibi");
			// updateBalance runs later on the UI thread; balance and CAIBAOXUBI are already set on
			// the calling thread before it runs.
			TopActivity.topActivity.runOnUiThread(new Runnable() {
				public void run() {
					updateBalance();
				}
			});
		} catch (JSONException e) {
			Log.e("yang", "updateInfo error "+e.getLocalizedMessage());
		}
	}
	
	/**
	 * 注册按钮，设置监听器
	 * @ClassName: MyListener.java 
	 * @Description: 实现按钮、条目点击事件
	 */
	class MyListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Ids not listed are ignored. Each case builds a new Intent into the shared field and
			// starts it from TopActivity.topActivity, not from this object.
			switch (v.getId()) {
			case R.id.setting_school:
				intent=new Intent(TopActivity.topActivity,SettingInformationNewActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_mespace:
				intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
				// Only this destination gets an extra, the int "sign" with value 2.
				intent.putExtra("sign", 2);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_work:
				intent = new Intent(TopActivity.topActivity, OfficialActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_grade:
				intent = new Intent(TopActivity.topActivity, IntegralGradeActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_school:		
				intent=new Intent(TopActivity.topActivity,SettingSchoolNewActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_recharge:
				intent = new Intent(TopActivity.topActivity, MyWalletActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_purchase:
				intent = new Intent(TopActivity.topActivity, MyBuyListActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_order:
				intent=new Intent(TopActivity.topActivity,MyOrderActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_sevice:
				intent=new Intent(TopActivity.topActivity,CustomerServiceActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_protocol:
				intent = new Intent(TopActivity.topActivity, RegisterProtocol.class);		
				TopActivity.topActivity.startActivity(intent);
				break;
			case R.id.information_setting:
				intent=new Intent(TopActivity.topActivity,SettingActivity.class);
				TopActivity.topActivity.startActivity(intent);
				break;
			default:
				break;
			}

		}
		
	}
}
