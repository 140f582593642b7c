/*
 * Shows a fixed description of the app, with the version name read from the package manager, on
 * the shared text page layout whose toolbar InstructionActivity sets up.
 */
package ru.velviza.your_bus.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import ru.velviza.your_bus.R;

/**
 * What the app is, and its version; the toolbar's back arrow closes it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        // This must come after setContentView, because initToolbar looks up R.id.toolbar in the
        // layout just inflated.
        InstructionActivity.initToolbar(this, "О нас");

        // This stays empty if the lookup fails, so the text then ends with the label alone.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.text)).setText("Твой Автобус — автобусы, трамваи и троллейбусы " +
                "вашего города в реальном времени: сколько машин на маршруте, где они сейчас и " +
                "сколько им ехать до остановки.\n\nВерсия " + version);
    }
}
