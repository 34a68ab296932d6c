/*
 * Chooses a destination once per launch: the first launch opens WelcomeActivity, and every later
 * launch opens CheckInternet.
 */
package in.co.ixmezo.ixmezo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "activity_executed" flag lives in private preferences; its absence counts as false,
        // meaning a first launch.
        SharedPreferences pref = getSharedPreferences("ActivityPREF", MODE_PRIVATE);
            if (pref.getBoolean("activity_executed", false)) {
                Intent intentCheckInternet = new Intent(this, CheckInternet.class);
                startActivity(intentCheckInternet);
                finish();
            } else {
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("activity_executed", true);
                // commit writes synchronously, so the flag is stored before the welcome screen
                // opens; finish keeps this router off the back stack.
                ed.commit();
                Intent intentWelcome = new Intent(this, WelcomeActivity.class);
                startActivity(intentWelcome);
                finish();
            }

    }
}
