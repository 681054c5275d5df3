package com.lorlabex.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Handed in by the app through {@link KGSDK#setActivityCallback(IActivityCallback)}; KGSDK
 * forwards each lifecycle call of the app's Activity to it.
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
