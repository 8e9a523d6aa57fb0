/*
 * Screen showing the fixed changelog layout with an action bar home button; ActionBarUtils decides
 * whether a menu tap closes it. It extends AppCompatActivity directly, so it writes no lifecycle
 * entries to Crashlytics.
 */
package pl.welrerex.calendar.changelog;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.utils.ActionBarUtils;

public class ChangelogActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelog);
		ActionBarUtils.showHomeButton(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ActionBarUtils.setupCloseActivityOnBack(this, item))
			return true;
		return super.onOptionsItemSelected(item);
	}
}
