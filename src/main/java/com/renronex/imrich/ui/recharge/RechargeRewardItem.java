/*
 * Reusable recharge or reward label: an image inside a resizable background, a title line and an
 * optional count, plus a string map the caller can attach. The constructor inflates
 * recharge_reward_item and adds it as the only child; the setters change those parts afterwards.
 */
package com.renronex.imrich.ui.recharge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.utils.DrawableUtils;

import java.util.HashMap;

/**
 * 充值+奖励标签 通用控件
 */
public class RechargeRewardItem extends RelativeLayout{

	private RelativeLayout recharge_reward_bg;
	private ImageView recharge_reward_item_img;
	private TextView recharge_reward_item_tv;
	
	private TextView recharge_reward_num;
	private HashMap<String, String> data;
	
	public RechargeRewardItem(Context context) {
		super(context);
		
		// Inflating with a null parent drops the layout's root layout_ attributes, so addView
		// gives the child default layout params.
		View _view = LayoutInflater.from(context).inflate(R.layout.recharge_reward_item, null, false);
		recharge_reward_item_img = (ImageView) _view.findViewById(R.id.recharge_reward_item_img);
		recharge_reward_item_tv = (TextView) _view.findViewById(R.id.recharge_reward_item_tv);
		
		recharge_reward_bg = (RelativeLayout) _view.findViewById(R.id.recharge_reward_bg);
		recharge_reward_num = (TextView) _view.findViewById(R.id.recharge_reward_num);
		addView(_view);
	}
	
	/**
	 * 设置标题
	 * @param s
	 */
	public void SetTxt(String s){
		recharge_reward_item_tv.setText(s);
	}
	/**
	 * 设置标题的颜色
	 * @param id
	 */
	public void SetTxtColor(int id){
		recharge_reward_item_tv.setTextColor(ResMgr.getInstance().getColor(id));
	}
	/**
	 * 设置控件的背景 、标签图 宽 高
	 * @param bgStr
	 * @param w
	 * @param h
	 */
	public void SetImg(String bgStr,int w,int h){
		// w and h become the size of the background holder; the image path is "recharge/reward"
		// followed by bgStr, so bgStr "1" gives "recharge/reward1".
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(w, h);
		recharge_reward_bg.setLayoutParams(ps);
		DrawableUtils.setImageViewBackground(recharge_reward_item_img, "recharge/reward"+bgStr, 0);
	}
	
	public void SetImg(String bgStr,int w,int h,String PathUrl){
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(w, h);
		recharge_reward_bg.setLayoutParams(ps);
		// PathUrl replaces the fixed "recharge/reward" prefix used by the overload above.
		DrawableUtils.setImageViewBackground(recharge_reward_item_img,  PathUrl + bgStr, 0);
	}
	
	public void SetImg(Bitmap bgmap,int w,int h){
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(w, h);
		recharge_reward_bg.setLayoutParams(ps);
		// Unlike the other overloads, the bitmap is set as the image content rather than as its
		// background.
		recharge_reward_item_img.setImageBitmap(bgmap);
	}
	/**
	 * 设置数量 
	 * @param s
	 */
	public void SetNum(String s){
		// An empty string hides the count with GONE so its space collapses; a null string throws
		// here.
		if(s.equals("")){
			recharge_reward_num.setVisibility(View.GONE);
		}else{
			recharge_reward_num.setVisibility(View.VISIBLE);
		}
		recharge_reward_num.setText(s);
	}
	
	public HashMap<String, String> getData() {
		// Returns the map as stored; null before setData is called.
		return data;
	}
	
	/**
	 * The previous map is emptied before being replaced, so other holders of it see it empty.
	 * Passing the same map again keeps it.
	 */
	public void setData(HashMap<String, String> data) {
		if(this.data!=null&&this.data!=data){
			this.data.clear();
		}
		this.data = data;
	}
	
}
