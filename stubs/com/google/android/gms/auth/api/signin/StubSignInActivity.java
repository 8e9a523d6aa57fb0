package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

/**
 * Stand-in for the Google account picker that Play services' sign-in intent opens. No account
 * is checked: the e-mail address typed in here is returned with a made-up id token (a random
 * UUID). OK answers RESULT_OK with the extras; Back answers RESULT_CANCELED.
 */
public class StubSignInActivity extends Activity {

    static final String EXTRA_REQUEST_ID_TOKEN = "stub.signin.request_id_token";
    static final String EXTRA_EMAIL = "stub.signin.email";
    static final String EXTRA_ID_TOKEN = "stub.signin.id_token";

    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Logowanie");
        setResult(RESULT_CANCELED);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(this);
        label.setText("Podaj adres e-mail, którym chcesz się zalogować:");
        layout.addView(label);

        emailInput = new EditText(this);
        emailInput.setHint("Adres e-mail");
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setSingleLine(true);
        layout.addView(emailInput);

        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(v -> onOkClicked());
        layout.addView(okButton);

        setContentView(layout);
    }

    private void onOkClicked() {
        String email = emailInput.getText().toString().trim();
        // Any well-formed address is accepted, and nothing checks that the account exists or
        // belongs to the user, unlike Google's picker, which offers only accounts signed in on the
        // device.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("Nieprawidłowy adres e-mail");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, email);
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
            // A real Google id token is a signed JWT that a server can verify; this random UUID
            // can't be verified by anyone.
            data.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
