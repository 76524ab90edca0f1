/*
 * Builds the settings screen: a list backed by MoreAdapter whose rows open the account, due-date,
 * message, about and feedback screens, check for a new version, or switch language, plus a
 * push-message switch. onCreate creates the adapter and registers a LoginBroadcastReceiver on the
 * activity for the "com.example.android_jumper_feat" action. onActivityCreated attaches the
 * adapter to listView and fills it from the logged-in user through refreshSettings. The receiver
 * updates the same adapter whenever that broadcast arrives, and onDestroy unregisters it.
 * SettingFragment_ assigns listView and pushService, and both must be set before onActivityCreated
 * and the click handlers use them.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.AboutActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FeedBackActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.LoginActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MsgListActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.SettingPreproductionPeriodActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.UserSettingActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.MoreAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;
import cn.com.daltalix.angelsounds.utils.SwitchLanguageUntils;

public class SettingFragment extends TopBaseFragment
{
	ListView listView;
	MoreAdapter  settingsAdapter;

	/**
	 * Handles both push-status uploads and the version check; SettingFragment_ sets it before the
	 * parent's onCreate runs.
	 */
	ApiService pushService;

	private LoginBroadcastReceiver  loginReceiver;
	/**
	 * Built on the first click on the language row and reused on every later click.
	 */
	private Dialog languageDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter exists before any view, so the receiver registered next can update it even
		// while the list is not shown. checkedListener is already set here because field
		// initializers run before onCreate.
		settingsAdapter=new MoreAdapter(getActivity(), checkedListener);
		loginReceiver = new LoginBroadcastReceiver();
		// Registered on the activity rather than the fragment, so onDestroy must unregister it
		// from the same activity.
		getActivity().registerReceiver(loginReceiver,new IntentFilter("com.example.android_jumper_feat"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.fragment_setting, parent, false);
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setTitleText(R.string.set_title);
		setLeftButtonToggle();

		// listView is bound by SettingFragment_ in onViewCreated, which runs before
		// onActivityCreated, so it is non-null here.
		listView.setAdapter(settingsAdapter);
		refreshSettings();
		listView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Changes the adapter only for a logged-in user, so a logged-out user keeps the adapter's
	 * defaults. An empty expected_confinement shows the setting_no text; otherwise
	 * AppUtil.toUsSlashDate converts the stored date for display.
	 */
	private void refreshSettings()
	{
		if (MyApplication_.getInstance().isLoggedIn()) {
			settingsAdapter.setLoggedIn(true);
			if (TextUtils.isEmpty((MyApplication_.getInstance().getUserInfo().expected_confinement))) {
				settingsAdapter.setSetting(getResources().getString(R.string.setting_no));
			}else{
				settingsAdapter.setSetting(AppUtil.toUsSlashDate(MyApplication_.getInstance().getUserInfo().expected_confinement));
			}
			// PUSH holds the inverse of the switch, because setPushEnabled writes true when push
			// is turned off. A stored true therefore shows the switch unchecked.
			if (PreferenceUtil.getBoolean(getActivity(),"PUSH")==true ) {
				settingsAdapter.setOthersChecked(false);
			}else{
				settingsAdapter.setOthersChecked(true);
			}
		}
	}

	/**
	 * Each checkable row carries an Integer tag, and only tag 4 (push) is acted on; other tags are
	 * ignored. A button without a tag throws when the null is unboxed.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener=new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch((Integer)buttonView.getTag())
			{
			case 4:
				setPushEnabled(isChecked);
				break;
			}
		}
	};

	/**
	 * Without user info it only shows a toast and stores nothing. Otherwise it sends the user id
	 * as a string with 0 for off or 1 for on, and stores PUSH as the opposite, true for off, which
	 * refreshSettings reads back.
	 */
	private void setPushEnabled(boolean checked)
	{
		if (null==MyApplication_.getInstance().getUserInfo()) {
			MyApplication_.getInstance().showToast(R.string.setting_after_login);
		} else {
			if(checked==false) {//未勾选时上传0
				pushService.updatePushStatus(""+MyApplication_.getInstance().getUserInfo().id, 0);
				PreferenceUtil.putBoolean(getActivity(), "PUSH",true);
			} else {//勾选时上传1
				pushService.updatePushStatus(""+MyApplication_.getInstance().getUserInfo().id, 1);
				PreferenceUtil.putBoolean(getActivity(), "PUSH",false);
			}
		}
	}

	/**
	 * index is the row position, and each case maps one fixed row. Cases 1 and 2 return early
	 * after starting their screen. Every other path, including the toast-only branches and the
	 * dialog, reaches the shared slide transition at the end.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long position)
		{
			switch(index) {
			case 0:// 进入用户设置界面
				if (MyApplication_.getInstance().isLoggedIn()) {
					startActivity(new Intent(getActivity(), UserSettingActivity_.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity_.class));
				}
				break;
			case 1:// 进入设置预产期界面
				if (MyApplication_. getInstance().isLoggedIn()){

					SettingPreproductionPeriodActivity_.intentBuilderFor(SettingFragment.this).start();
					// Applies the slide here because the return below skips the shared transition.
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					return;

				} else {
					MyApplication_.getInstance().showToast(R.string.login_no_login);
				}
				break;
			case 2:// 进入消息列表页面
				if (MyApplication_.getInstance().isLoggedIn()) {
					MsgListActivity_.createIntent(getActivity()).start();
					// Returns without any transition call, so the message list opens with the
					// default animation.
					return;
				} else {
					MyApplication_.getInstance().showToast(R.string.login_no_login);
				}
				break;
			case 3:// 进入关于界面
				startActivity(new Intent(getActivity(),AboutActivity_.class));
				break;
			case 4:// 进入检测新版本界面
				// Only asks the service for the version; no screen is opened from here.
				pushService.getAppVersion();
				break;
			case 5:// 进入意见反馈
				startActivity(new Intent(getActivity(),FeedBackActivity_.class));
				break;
			case 6://切换语言
				// The dialog's view and listeners are built once. Each language button dismisses
				// the dialog, passes its code to SwitchLanguageUntils, finishes the current
				// activity and starts FragmentChangeActivity_ so the screens come back in the new
				// language.
				if (languageDialog == null) {
					LayoutInflater  inflater = getLayoutInflater(getArguments());
					View v = inflater.inflate(R.layout.dialog_select_lanuage, null);
					TextView select_english = (TextView)v.findViewById(R.id.select_english);
					TextView select_chinese = (TextView)v.findViewById(R.id.select_chinese);
					TextView select_jp = (TextView)v.findViewById(R.id.select_jp);
					TextView select_cz = (TextView)v.findViewById(R.id.select_cz);
					TextView select_pl = (TextView)v.findViewById(R.id.select_pl);

					languageDialog = new Dialog(getActivity(), R.style.Custom_Dialog_Theme);
					// Touches outside the dialog do not close it, so the user closes it by picking
					// a language or pressing back.
					languageDialog.setCanceledOnTouchOutside(false);
					select_english.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							languageDialog.dismiss();
							SwitchLanguageUntils.switchLanguage(getActivity(), "EN");
							getActivity().finish();
							Intent intent=new Intent(getActivity(),FragmentChangeActivity_.class);
							startActivity(intent);
						}
					});
					select_chinese.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							languageDialog.dismiss();
							SwitchLanguageUntils.switchLanguage(getActivity(), "RU");
							getActivity().finish();
							Intent intent=new Intent(getActivity(),FragmentChangeActivity_.class);
							startActivity(intent);
						}
					});
					select_jp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							languageDialog.dismiss();
							SwitchLanguageUntils.switchLanguage(getActivity(), "JP");
							getActivity().finish();
							Intent intent=new Intent(getActivity(),FragmentChangeActivity_.class);
							startActivity(intent);
						}
					});
					select_cz.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							languageDialog.dismiss();
							SwitchLanguageUntils.switchLanguage(getActivity(), "CS");
							getActivity().finish();
							Intent intent=new Intent(getActivity(),FragmentChangeActivity_.class);
							startActivity(intent);
						}
					});
					select_pl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							languageDialog.dismiss();
							SwitchLanguageUntils.switchLanguage(getActivity(), "PL");
							getActivity().finish();
							Intent intent=new Intent(getActivity(),FragmentChangeActivity_.class);
							startActivity(intent);
						}
					});
					languageDialog.setContentView(v);
				}
				languageDialog.show();
				break;
			}
			// Runs after every case that does not return, and also for an index outside 0 to 6.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Also handles logout, unlike refreshSettings: it clears the logged-in flag and shows
	 * setting_no. The push switch comes from the server's switch_push_msg == 1 here, not from the
	 * PUSH preference.
	 */
	public class LoginBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			settingsAdapter.setLoggedIn(MyApplication_.getInstance().isLoggedIn());
			if (MyApplication_.getInstance().isLoggedIn()) {
				if (TextUtils.isEmpty((MyApplication_.getInstance().getUserInfo().expected_confinement))) {
					settingsAdapter.setSetting(getResources().getString(R.string.setting_no));
				}else{
					settingsAdapter.setSetting(AppUtil.toUsSlashDate(MyApplication_.getInstance().getUserInfo().expected_confinement));
				}
			}else{
				settingsAdapter.setSetting(getResources().getString(R.string.setting_no));
			}

			if (MyApplication_.getInstance().isLoggedIn()) {
				settingsAdapter.setOthersChecked(MyApplication_.getInstance().getUserInfo().switch_push_msg == 1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loginReceiver != null) {
			// onCreate always assigns loginReceiver, so this pairs with the registration made
			// there.
			getActivity().unregisterReceiver(loginReceiver);
		}
	}
}
