/*
 * Shows the game's layout and builds an exit dialog in onCreate; the back button opens that dialog
 * rather than calling the default handler, so the activity is not closed directly.
 */
package com.ellevan.game;

import android.os.Bundle;

import androidx.core.app.ComponentActivity;

import com.ellevan.game.exitdialog.ExitDialog;

public class UnityPlayerActivity extends ComponentActivity {

    public static int _notifID = 1;
    public ExitDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_player_activity);
        exitDialog = new ExitDialog(this);
    }

    @Override
    public void onBackPressed() {
        exitDialog.showExitDialog();
    }
}
