/*
 * Screen that opens HomeActivity only when the device reports a connected active network. It
 * checks once on creation and again on each tap of the retry view. After starting HomeActivity it
 * finishes itself, so back does not return here.
 */
package in.co.ixmezo.ixmezo;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class CheckInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet);

        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        check();
    }

    /**
     * When offline, including a null active network, this does nothing and the screen stays up for
     * another retry.
     */
    private void check() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
