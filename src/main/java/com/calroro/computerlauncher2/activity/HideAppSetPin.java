/*
 * Asks for a PIN twice and stores it through AppPreferences.setAppPin only when it is not empty
 * and both entries match exactly. Either failure puts an error on the field at fault and keeps the
 * screen open. Success shows a toast and closes the screen.
 */
package com.calroro.computerlauncher2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

/**
 * Sets the PIN that guards hidden and locked apps: the same PIN must be entered twice.
 */
public class HideAppSetPin extends AppCompatActivity {

    private EditText et_pin, et_confirm_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app_set_pin);
        et_pin = findViewById(R.id.et_pin);
        et_confirm_pin = findViewById(R.id.et_confirm_pin);
        findViewById(R.id.btn_set_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPin();
            }
        });
    }

    private void setPin() {
        String pin = et_pin.getText().toString();
        // An empty first entry is refused before the comparison, so two empty fields never count
        // as a match.
        if (pin.isEmpty()) {
            et_pin.setError(getString(R.string.dlg_pin_empty));
            return;
        }
        // The entries are compared as plain strings, so "1234" and "1234 " do not match.
        if (!pin.equals(et_confirm_pin.getText().toString())) {
            et_confirm_pin.setError(getString(R.string.dlg_pin_mismatch));
            return;
        }
        AppPreferences.setAppPin(this, pin);
        Toast.makeText(this, R.string.dlg_pin_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
