/*
 * Shows a thank-you screen where both the continue button and the back key open OrdersHistory and
 * finish this activity, so it is left off the back stack either way.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import pk.callerex.app.R;

public class ThankActivity extends AppCompatActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);
        Button button = (Button)findViewById(R.id.button_thank_continue);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), OrdersHistory.class);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * Replaces the default back behaviour, so back leads forward to the order history instead of
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, OrdersHistory.class);
        startActivity(intent);
        finish();

    }
}
