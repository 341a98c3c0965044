/*
 * A started service that plays one looping track. onCreate prepares the player once, each start
 * command resumes it, and stopping the service stops and frees it. Binding is not supported.
 */
package com.quanevo.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.quanevo.quanevo.R;

/**
 * Loops the background music while started; stopping the service releases the player.
 */
public class BackGroundMusicService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.background_music);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each screen start comes here again; start() on a playing player keeps playing.
        player.start();
        // If the process is killed, the system does not re-create the service until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        // Cleared after release, so the freed player can't be reused.
        player = null;
        super.onDestroy();
    }
}
