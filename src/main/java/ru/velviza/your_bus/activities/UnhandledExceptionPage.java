/*
 * Shows an error dialog as soon as the activity is created, and finishes the activity when the
 * dialog's callback runs.
 */
package ru.velviza.your_bus.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.velviza.your_bus.utilities.messageBox.MessageBox;

public class UnhandledExceptionPage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBox.ShowOkDialog("Неизвестная ошибка!", "Вот это поворот! Попробуй снова. " +
                        "Разработчики же получат пламенный привет в виде отчета :)",
                this, dialog -> finish());
    }


}
