/*
 * Opens UnityPlayerActivity at launch and finishes itself at once, so it does not stay on the back
 * stack.
 */
package com.ellevan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this,UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }
}
