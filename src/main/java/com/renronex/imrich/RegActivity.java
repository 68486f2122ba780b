/*
 * Runs a two-stage character-creation screen. First the player picks one of four secretaries in a
 * gallery. Then the player picks a sex and one of five role types, and submits a nickname. One
 * gallery widget and one selection listener serve both stages, and isRoleSelecting decides whether
 * a selected position updates selectSec or selectStatus. Nickname and creation requests go through
 * Client, and their replies come back to handleEvent by request id. When creation succeeds, the
 * screen logs a step and returns RESULT_OK with an extra to the launching activity.
 */
package com.renronex.imrich;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.BaseActivity;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.event.IObserver;
import com.renronex.imrich.info.CreateRoleInfo;
import com.renronex.imrich.info.VersionInfo;
import com.renronex.imrich.ui.components.SlowGallery;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.utils.DrawableUtils;
import com.renronex.imrich.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegActivity extends BaseActivity implements IObserver {

	private RelativeLayout rLayout;
	private LinearLayout linearLayoutInfoBg;	
	private Button reg_btn_select_secty;//选择秘书
	private Button reg_btn_select_role;	//选择角色
	private LinearLayout reg_role_title;//性别选择区域开关
	private LinearLayout linearLayoutRoleOpt;//性别选择区域图像
	private ImageAdapter imageAdapter;

	private SlowGallery mGallery;
	private TextView reg_textViewName;//名字
	private TextView reg_textViewAge;//年龄
	private TextView reg_textViewMeasure;//三围
	private TextView textViewRoleType;//角色类型
	private EditText etRoleName;
	/**
	 * False during the secretary stage and true once initShowRole has run; the listener reads it
	 * to decide which selection a gallery position updates.
	 */
	private Boolean isRoleSelecting = false;
	/**
	 * Indexed by gallery position in the role stage, so it needs one entry per role image (five).
	 */
	private String[] roleTypeNameArr;
	/**
	 * One entry per secretary image (four); the listener splits each entry on the pipe into name,
	 * age and measurements.
	 */
	private String[] sectyInfoArr;
	/**
	 * Zero means no sex has been chosen yet, 1 loads the Role_1 images and 2 loads the Role_2
	 * images; the value is sent as "Sex" on creation.
	 */
	private int selectSex = 0;
	/**
	 * Both are 1-based gallery positions (position + 1), so the default of 1 matches the first
	 * item shown when an adapter is installed.
	 */
	private int selectSec = 1;
	private int selectStatus = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActiveView(R.layout.activity_reg);

		rLayout = (RelativeLayout)this.findViewById(R.id.reg_relativeLayoutId);
		linearLayoutInfoBg = (LinearLayout)this.findViewById(R.id.reg_linearLayoutInfoBg);
		reg_btn_select_secty = (Button)this.findViewById(R.id.reg_btn_select_secty);
		reg_btn_select_role = (Button)this.findViewById(R.id.reg_btn_select_role);
		mGallery = (SlowGallery)this.findViewById(R.id.reg_secretaryGallery);
		// With callbacks off during a fling, the listener fires only once the gallery settles, not
		// for every item it passes.
		mGallery.setCallbackDuringFling(false);
		mGallery.setOnItemSelectedListener(listen);
		mGallery.setUnselectedAlpha(255.0f);
		reg_role_title = (LinearLayout)this.findViewById(R.id.reg_role_title);
		linearLayoutRoleOpt = (LinearLayout)this.findViewById(R.id.linearLayoutRoleOpt);
		etRoleName  = (EditText)this.findViewById(R.id.etRoleName);
		textViewRoleType  = (TextView)this.findViewById(R.id.textViewRoleType);
		reg_textViewName  = (TextView)this.findViewById(R.id.reg_textViewName);
		reg_textViewAge  = (TextView)this.findViewById(R.id.reg_textViewAge);
		reg_textViewMeasure  = (TextView)this.findViewById(R.id.reg_textViewMeasure);
		this.findViewById(R.id.linearLayoutRoleType).setLayoutParams(new LinearLayout.LayoutParams(246, 136));		
		this.findViewById(R.id.buttonSexMale).setLayoutParams(new LinearLayout.LayoutParams(120, 90));
		this.findViewById(R.id.buttonSexFemale).setLayoutParams(new LinearLayout.LayoutParams(120, 90));
		this.findViewById(R.id.linearLayoutRoleType).setBackgroundDrawable(ResMgr.getInstance().getDrawableFromAssets("images/reg/reg_role_title_left.jpg"));
		
		roleTypeNameArr = new String[]{
				getResources().getString(R.string.reg_status_name1),
				getResources().getString(R.string.reg_status_name2),
				getResources().getString(R.string.reg_status_name3),
				getResources().getString(R.string.reg_status_name4),
				getResources().getString(R.string.reg_status_name5)
				};
		// name|age|measurements
		sectyInfoArr = new String[]{
				getResources().getString(R.string.reg_secty_1)+"|23|92 63 95",
				getResources().getString(R.string.reg_secty_2)+"|24|88 61 90",
				getResources().getString(R.string.reg_secty_3)+"|19|83 58 88",
				getResources().getString(R.string.reg_secty_4)+"|26|95 66 94"
				};
		
		// Both managers are initialised before initShowSecretary, which loads all its bitmaps and
		// backgrounds through ResMgr.
		ResMgr.getInstance().init(this,true);
		PopupViewMgr.getInstance().init(this, false);
		this.initShowSecretary();
		// Registration lets handleEvent receive the nickname and creation replies; only
		// backToLogin unregisters.
		Client.getInstance().registerObserver(this);
	}


	
	/**
	 * Shows the secretary widgets, hides the role widgets and installs a fresh four-image adapter.
	 * It also requests a suggested nickname, so the name field is filled while the player is still
	 * choosing a secretary.
	 */
	private void initShowSecretary()
	{
		isRoleSelecting = false;
		linearLayoutInfoBg.setVisibility(View.VISIBLE);
		reg_btn_select_secty.setVisibility(View.VISIBLE);
		reg_role_title.setVisibility(View.INVISIBLE);
		linearLayoutRoleOpt.setVisibility(View.INVISIBLE);
		reg_btn_select_role.setVisibility(View.INVISIBLE);
		
		rLayout.setBackgroundDrawable(ResMgr.getInstance().getDrawableFromAssets("images/reg/SecretaryBg.jpg"));
		linearLayoutInfoBg.setBackgroundDrawable(ResMgr.getInstance().getDrawableFromAssets("images/reg/SecretaryInfoBg.jpg"));
		
		Bitmap[] drawableImage={ 
				ResMgr.getInstance().getBitmapFromAssets("images/reg/Secretary1.png"),
				ResMgr.getInstance().getBitmapFromAssets("images/reg/Secretary2.png"),
				ResMgr.getInstance().getBitmapFromAssets("images/reg/Secretary3.png"),
				ResMgr.getInstance().getBitmapFromAssets("images/reg/Secretary4.png")
		};
		imageAdapter=new ImageAdapter(this);
		imageAdapter.setImgs(drawableImage);
		mGallery.setAdapter(imageAdapter);
		getNickName();
	}
	
	/**
	 * Returns early when the requested sex is already chosen, so pressing the same button again
	 * keeps the current role selection. For example, with selectSex 1, pressing male does nothing,
	 * while pressing female swaps in the Role_2 images. The first call, with selectSex 0, always
	 * goes through.
	 */
	private void SetRoleGallery(int sex)
	{
		if (selectSex != 0)
        {
            if (selectSex == sex)
            { return; }
        }
        selectSex = sex;		
        // A new adapter starts at position 0, so the role type goes back to the first entry to
        // match.
        selectStatus = 1;
		if (sex == 1)
		{
			Bitmap[] drawableImage={
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_1_1.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_1_2.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_1_3.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_1_4.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_1_5.png")
			};
			imageAdapter=new ImageAdapter(this);
			imageAdapter.setImgs(drawableImage);
			mGallery.setAdapter(imageAdapter);
			// The chosen sex's button gets the "_ed" image and the other button the plain one;
			// each call passes three asset paths to DrawableUtils.
			this.findViewById(R.id.buttonSexMale).setBackgroundDrawable(DrawableUtils.getDrawableFromAssetByLan("images/reg/reg_role_male_ed.jpg","TW/reg/reg_role_male_ed.jpg","KO/reg/reg_role_male_ed.jpg"));
			this.findViewById(R.id.buttonSexFemale).setBackgroundDrawable(DrawableUtils.getDrawableFromAssetByLan("images/reg/reg_role_female.jpg","TW/reg/reg_role_female.jpg","KO/reg/reg_role_female.jpg"));
		}
		else
		{
			Bitmap[] drawableImage = {
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_2_1.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_2_2.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_2_3.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_2_4.png"),
					ResMgr.getInstance().getBitmapFromAssets("images/reg/Role_2_5.png")
			};		
			imageAdapter = new ImageAdapter(this);
			imageAdapter.setImgs(drawableImage);
			mGallery.setAdapter(imageAdapter);
			this.findViewById(R.id.buttonSexMale).setBackgroundDrawable(DrawableUtils.getDrawableFromAssetByLan("images/reg/reg_role_male.jpg","TW/reg/reg_role_male.jpg","KO/reg/reg_role_male.jpg"));
			this.findViewById(R.id.buttonSexFemale).setBackgroundDrawable(DrawableUtils.getDrawableFromAssetByLan("images/reg/reg_role_female_ed.jpg","TW/reg/reg_role_female_ed.jpg","KO/reg/reg_role_female_ed.jpg"));
		}		
	}

	/**
	 * isRoleSelecting is set before SetRoleGallery installs the new adapter, so the resulting
	 * selection callback goes to the role branch rather than overwriting selectSec.
	 */
	private void initShowRole()
	{
		isRoleSelecting = true;
		rLayout.setBackgroundDrawable(ResMgr.getInstance().getDrawableFromAssets("images/reg/RoleBg.jpg"));
		linearLayoutInfoBg.setVisibility(View.INVISIBLE);
		reg_btn_select_secty.setVisibility(View.INVISIBLE);
		reg_role_title.setVisibility(View.VISIBLE);
		linearLayoutRoleOpt.setVisibility(View.VISIBLE);
		reg_btn_select_role.setVisibility(View.VISIBLE);
        this.SetRoleGallery(1);
	}

	/**
	 * Moves to the role stage and sends a "secDone" step log with request id -1 to
	 * Init.MANAGERURL; handleEvent has no case for -1, so any reply is ignored.
	 */
	public void BtnSelectSectyOnClick(View v)
	{		
		this.initShowRole();
		HashMap<String, Object> param = VersionInfo.getLoginRegParam();
		param.put("sign", "secDone");
		Client.getInstance().sendRequest(-1, "AndroidGameUI.androidStepLog", param,Init.MANAGERURL);
	}
	
	public void ButtonSexMaleClick(View v)
	{
		this.SetRoleGallery(1);
	}
	
	public void ButtonSexFemaleClick(View v)
	{
		this.SetRoleGallery(2);
	}
	
	public void BtnRefNameClick(View v)
	{
		getNickName();
	}
	
	/**
	 * Passes null parameters; the reply comes back to handleEvent under 12544.
	 */
	private void getNickName() {
		Client.getInstance().sendRequest(12544,"CreatUserUI.GetNickName",null);
	}

	/**
	 * Sends the text field as typed, even if empty, together with the three current selections as
	 * decimal strings. The reply comes back to handleEvent under 12545.
	 */
	public void ButtonRegClick(View v)
	{
		String nickname = etRoleName.getText().toString();
		HashMap<String, Object> param = VersionInfo.getLoginRegParam();
		param.put("NickName", nickname);
		param.put("Sex", ""+selectSex);
		param.put("Sec", ""+selectSec);
		param.put("Status", ""+selectStatus);
		param.put("UserFrom", "16");
		param.put("UserSecFrom", "0");
		Client.getInstance().sendRequestWithWaiting(12545,"CreatUserUI.CreatUser",param);
	}
	
	/**
	 * Unregisters first so no later Client events reach a finishing activity. It then returns the
	 * launching intent with "suc" set to "1".
	 */
	private void backToLogin() {
		Client.getInstance().unRegisterObserver(this);
		Intent intent = getIntent();
		intent.putExtra("suc", "1");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Backs the gallery with a fixed bitmap array. setImgs must be called before the adapter is
	 * attached, because getCount reads the array length.
	 */
	private class ImageAdapter extends BaseAdapter {
        private Context mContext;        
        private Bitmap[]mImage;
 
        public ImageAdapter(Context c) {
            mContext = c;             
        }
        public void setImgs(Bitmap[]imgs){
            mImage=imgs;
        }
 
        public int getCount() {
            return mImage.length;
        }
 
        public Object getItem(int position) {
            return position;
        }
 
        public long getItemId(int position) {
            return position;
        }
 
        /**
         * Builds a new ImageView on every call and never reuses converView; each image is centred
         * inside a full-size cell.
         */
        public View getView(int position, View converView, ViewGroup parent) {
            ImageView imgView=new ImageView(mContext);
            imgView.setImageBitmap(mImage[position]);
            imgView.setLayoutParams(new Gallery.LayoutParams( Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imgView;
        }
    }
	
	private AdapterView.OnItemSelectedListener listen = new AdapterView.OnItemSelectedListener() { 
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        {     	 
        	if (isRoleSelecting)
        	{
        		// For example, in the role stage position 2 shows roleTypeNameArr[2] and sets
        		// selectStatus to 3.
        		textViewRoleType.setText(roleTypeNameArr[position]);
        		selectStatus = position+1;
        	}
        	else
        	{
        		selectSec = position+1;
        		String infoStr = sectyInfoArr[position];
        		System.out.println(infoStr);
        		// The pipe is escaped because split takes a regex, and a bare "|" would split
        		// between every character; position 1 gives selectSec 2 and three fields from
        		// sectyInfoArr[1].
        		String[] temp = infoStr.split("\\|");
        		reg_textViewName.setText(getResources().getString(R.string.reg_secty_info_name)+temp[0]);
        		reg_textViewAge.setText(getResources().getString(R.string.reg_secty_info_age)+temp[1]);
        		reg_textViewMeasure.setText(getResources().getString(R.string.reg_secty_info_measure)+temp[2]);
        	}
        } 
        public void onNothingSelected(AdapterView<?> parent) {       
        } 
    };

	public int[] getViewIds() {
		return new int[]{R.layout.activity_reg};
	}

	public void onViewCreated(int id, View view) {
		
	}
	
	// swallows the back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeated back press returns false, and super is never called, so other keys are not
		// passed to the Activity's default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
	
	/**
	 * For 12544, the reply is mapped to CreateRoleInfo, and the cursor is placed after the
	 * suggested nickname. For 12545, the result argument is not checked before logging "roleDone"
	 * and returning to the caller.
	 */
	public void handleEvent(int id, int result, Object data) {
		switch (id) {
		case 12544:
		{
			JSONObject retObj = (JSONObject)data;
			CreateRoleInfo createRoleVo = (CreateRoleInfo)Utils.getObjFromeJSONObject(retObj, CreateRoleInfo.class);
			etRoleName.setText(createRoleVo.getNickName());
			etRoleName.setSelection(createRoleVo.getNickName().length());
		}
		break;
		case 12545:
		{
			HashMap<String, Object> param = VersionInfo.getLoginRegParam();
			param.put("sign", "roleDone");
			Client.getInstance().sendRequest(-1, "AndroidGameUI.androidStepLog", param,Init.MANAGERURL);
			this.backToLogin();
		}
		break;
		}
	}
	
}
