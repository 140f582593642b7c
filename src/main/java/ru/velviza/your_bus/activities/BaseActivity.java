/*
 * Base for the app's screens. onCreate installs a process-wide crash handler and, below API 21,
 * applies a slide-in transition to screens that are not main. onResume and onPause open and close
 * the YandexMetrica session. mIsMain is read inside onCreate, so a subclass must call setIsMain
 * before super.onCreate.
 */
package ru.velviza.your_bus.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.metrica.YandexMetrica;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.RateMe.RateMe;

public class BaseActivity extends AppCompatActivity {

    private boolean mIsMain = false;

    public boolean isMain() {
        return mIsMain;
    }

    public void setIsMain(boolean main) {
        mIsMain = main;
    }

    protected MaterialProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default handler on every create, so the most recent activity owns it. The
        // handler flags the crash for the rate prompt, reports and flushes analytics, opens the
        // crash page, and then ends the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                RateMe.exceptionHappen(BaseActivity.this);
                YandexMetrica.reportUnhandledException(e);
                YandexMetrica.sendEventsBuffer();
                Intent intent = new Intent(BaseActivity.this, UnhandledExceptionPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                System.exit(0);
            }
        });

        if(!mIsMain && Build.VERSION.SDK_INT < 21)
            overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_stay_old_position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.resumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.pauseSession(this);
        // Uses the same API-level and main-screen check as onCreate, here paired with the closing
        // animation.
        if(!mIsMain && Build.VERSION.SDK_INT < 21)
            overridePendingTransition(R.anim.activity_stay_old_position,R.anim.activity_close_translate);
    }
}
