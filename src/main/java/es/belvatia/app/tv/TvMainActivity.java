package es.belvatia.app.tv;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import es.belvatia.app.R;

/**
 * Android TV main activity; its content comes from the activity_tv_main layout.
 */
public final class TvMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout defines all the screen content, so this activity adds no logic of its own.
        setContentView(R.layout.activity_tv_main);
    }
}
