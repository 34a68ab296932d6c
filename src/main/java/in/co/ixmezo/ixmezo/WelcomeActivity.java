/*
 * Welcome screen whose start view opens CheckInternet and then finishes itself. That keeps the
 * welcome screen off the back stack and leaves the connectivity check to decide whether Home
 * opens.
 */
package in.co.ixmezo.ixmezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, CheckInternet.class));
                finish();
            }
        });
    }
}
