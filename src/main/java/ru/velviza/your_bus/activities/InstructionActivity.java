/*
 * Shows the app's fixed usage instructions on the same text page layout as AboutActivity. It also
 * holds the static toolbar setup that both screens call after setting their content view.
 */
package ru.velviza.your_bus.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.velviza.your_bus.R;

/**
 * How to use the app; the toolbar's back arrow closes it.
 */
public class InstructionActivity extends BaseActivity {
    /**
     * The text is shown as is, and the doubled newlines make the blank lines between points.
     */
    private static final String TEXT =
            "1. В настройках выберите свой город и интервал обновления.\n\n" +
            "2. На главном экране вкладки делят маршруты по виду транспорта. Под номером маршрута " +
            "показано, сколько машин сейчас едет в прямом и обратном направлении.\n\n" +
            "3. Нажмите на маршрут, чтобы увидеть его остановки. Значок на остановке: машина " +
            "стоит на ней; значок между остановками с расстоянием: машина едет к следующей. " +
            "Цвет значка говорит о свежести данных: зелёный — до 1,5 минут, жёлтый — до 2,5 " +
            "минут, серый — старше.\n\n" +
            "4. Сердечко в меню маршрута добавляет его в избранное (до 9 маршрутов в городе). " +
            "Избранное открывается первой вкладкой, долгое нажатие удаляет маршрут.\n\n" +
            "5. Кнопка карты показывает маршрут и машины на карте, ещё одно нажатие возвращает список.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        // This is called after setContentView so that the toolbar view already exists.
        initToolbar(this, "Инструкция");
        ((TextView) findViewById(R.id.text)).setText(TEXT);
    }

    /**
     * Shared with AboutActivity: a toolbar with the title and a back arrow that closes the screen.
     */
    static void initToolbar(BaseActivity activity, String title) {
        // The activity's current layout must contain R.id.toolbar, otherwise toolbar is null here.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(activity.getResources().getColor(android.R.color.white));
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // non-null on the next line.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow finishes the activity rather than navigating to a parent, so the user returns
        // to whichever screen opened this one.
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }
}
