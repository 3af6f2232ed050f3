/*
 * Shows the full-screen, title-less splash layout while a background thread sleeps for about two
 * seconds, then opens WelcomeActivity with "launch" set to "notlaunch" and finishes itself so back
 * cannot return here.
 */
package pk.callerex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import pk.callerex.app.R;

//Splash screen
public class Splash extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        new Thread(new Runnable() {
            public void run() {
                try {
                    AnimationDrawable mAnimation = new AnimationDrawable();
                    mAnimation.setOneShot(false);
                    mAnimation.start();
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {


                    // If the sleep is interrupted, the stack trace is printed and the welcome
                    // screen opens at once.
                    ex.printStackTrace();
                }
                Intent intent = new Intent(Splash.this, WelcomeActivity.class);
                intent.putExtra("launch", "notlaunch");
                startActivity(intent);
                finish();
            }
        }).start();
    }
}
