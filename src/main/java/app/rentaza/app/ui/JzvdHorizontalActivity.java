package app.rentaza.app.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Plays a downloaded video like JzvdActivity, with the page turned landscape.
 */
public class JzvdHorizontalActivity extends JzvdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
