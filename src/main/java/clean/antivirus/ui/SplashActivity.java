/*
 * Launch screen that applies the saved theme and language, offers links to the terms and privacy
 * pages and forwards to HomeActivity once the terms are accepted. Each onResume posts MSG_SHOW_UI,
 * whose handler initialises the app and shows the condition box and version. It then schedules
 * MSG_OPEN_MAIN after 1.5 s when agree_term_of_use is 1, or wires the start button otherwise.
 * onPause removes a pending MSG_OPEN_MAIN, so leaving the screen cancels the automatic forward.
 * openMain starts a background service chosen by API level, launches HomeActivity and finishes.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.bg.ServiceP1;
import clean.antivirus.bg.ServiceP4;
import clean.antivirus.bg.ServiceP7;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.ui.other.H5Activity;
import clean.antivirus.util.LogHelper;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemePickerDialog;

import com.phone.cleaner.browser.free.app.R;

public class SplashActivity extends BaseActivity
{
	private TextView privacyPolicyView;
	private LinearLayout conditionBox;
	private LinearLayout startButton;
	private LinearLayout verTipLayout;
	private TextView verTipView;
	private LinearLayout privacyPolicyLayout;
	private TextView termsOfUseView;
	private TextView teamNameView;
	private final int MSG_SHOW_UI = 1;
	private final int MSG_OPEN_MAIN = 2;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_OPEN_MAIN:
					openMain();
					break;
				case MSG_SHOW_UI:
					// Runs on every resume, because onResume sends MSG_SHOW_UI each time.
					AppInitializer.initApp(getApplicationContext());
					conditionBox.setVisibility(View.VISIBLE);
					verTipView.setText(getString(R.string.ver) + RuntimeConfig.tertiaryPath);

					// A stored 1 comes from tapping the start button. Returning users see the
					// version tip instead of the button and are forwarded automatically.
					if (PrefManager.instance.getInt("agree_term_of_use") == 1)
					{
						handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, 1500L);
						startButton.setVisibility(View.GONE);
						privacyPolicyLayout.setVisibility(View.GONE);
						verTipLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						verTipLayout.setVisibility(View.GONE);
						startButton.setOnClickListener(SplashActivity.this);
					}

					Intent intent = getIntent();
					// With AUTOSTART set, the splash only initialises and then finishes. Finishing
					// pauses the activity, and onPause removes the MSG_OPEN_MAIN just scheduled,
					// so HomeActivity is not opened.
					if (intent != null && intent.getBooleanExtra("AUTOSTART", false))
					{
						finish();
					}
					break;
			}

		}
	};

	@Override
	protected void initLayout(String key, int layoutId)
	{
		// Preferences are initialised first because the theme and language lines read
		// PrefManager.instance. The theme is set before the layout id is passed to
		// super.initLayout.
		AppInitializer.initPrefs(getApplicationContext());
		// A value of -1 is used when no theme index was ever saved.
		setTheme(ThemePickerDialog.getThemeStyle(PrefManager.instance.getIntOrDefault("theme_index", -1)));
		LanguageDialog.applyLocale(this, LanguageDialog.localeByName.get(PrefManager.instance.getString("lang")));
		super.initLayout("Splash", R.layout.activity_splash);

		privacyPolicyView = (TextView) bindClick(R.id.tv_privacy_policy);
		privacyPolicyView.setPaintFlags(privacyPolicyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		conditionBox = (LinearLayout) findView(R.id.lay_condtion_box);
		startButton = (LinearLayout) findView(R.id.lay_start);
		verTipLayout = (LinearLayout) findView(R.id.lay_ver_tip);
		verTipView = (TextView) findView(R.id.tv_ver_tip);
		privacyPolicyLayout = (LinearLayout) findView(R.id.lay_privacy_policy);
		termsOfUseView = (TextView) bindClick(R.id.tv_terms_of_use);
		termsOfUseView.setPaintFlags(termsOfUseView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		PackageManager packageManager = getPackageManager();

		try
		{
			// TEAM_NAME is read from this app's manifest meta-data. If the package lookup fails,
			// the team name text is left unchanged.
			ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			teamNameView = (TextView) findView(R.id.tv_team_name);
			teamNameView.setText(info.metaData.getString("TEAM_NAME"));
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		handler.sendEmptyMessage(MSG_SHOW_UI);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		handler.removeMessages(MSG_OPEN_MAIN);
	}

	private void openMain()
	{
		LogHelper.log("CLEAN:OpenMain...");

		// API 24 and above gets ServiceP7, API 20 to 23 gets ServiceP1, and API 19 and below gets
		// ServiceP4.
		if (Build.VERSION.SDK_INT >= 24){
			startService(new Intent(this, ServiceP7.class));
		}else if(Build.VERSION.SDK_INT > 19) {
			startService(new Intent(this, ServiceP1.class));
		}else{
			startService(new Intent(this, ServiceP4.class));
		}
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes the splash from the back stack, so back on the home screen does not
		// return here.
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lay_start:
				// The agreement is stored before opening the home screen, so later launches take
				// the automatic path in MSG_SHOW_UI.
				PrefManager.instance.putInt("agree_term_of_use", 1);
				openMain();
				break;
			case R.id.tv_privacy_policy:
			{
				Intent intent = new Intent(this, H5Activity.class);
				intent.putExtra("TITLE", getString(R.string.privacy_policy));
				// Both links open local asset pages in H5Activity, passing the page title and file
				// URL as extras.
				intent.putExtra("URL", "file:///android_asset/policy.htm");
				startActivity(intent);
			}
			break;
			case R.id.tv_terms_of_use:
			{
				Intent intent = new Intent(this, H5Activity.class);
				intent.putExtra("TITLE", getString(R.string.terms_of_use));
				intent.putExtra("URL", "file:///android_asset/use.htm");
				startActivity(intent);
			}
			break;
		}
	}
}
