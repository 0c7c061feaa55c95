// Stand-in for FirebaseUI's phone sign-in screen (see AuthUI): the user types a phone number of a
// whitelisted country and confirms; no code is sent. The number is checked with libphonenumber.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;

public class PhoneSignInActivity extends Activity {

    private EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneEt = new EditText(this);
        phoneEt.setHint("Phone number");
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        Button verifyBtn = new Button(this);
        verifyBtn.setText("Verify");
        verifyBtn.setOnClickListener(v -> verify());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneEt);
        layout.addView(verifyBtn);
        setContentView(layout);
    }

    private void verify() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, ErrorCodes.NO_NETWORK));
            finish();
            return;
        }
        List<String> countries = getIntent().getStringArrayListExtra(AuthUI.EXTRA_COUNTRIES);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(phoneEt.getText().toString(), countries.get(0));
            if (util.isValidNumber(number) && countries.contains(util.getRegionCodeForNumber(number))) {
                String phone = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
                // The number is signed in at once, with no SMS code sent or checked, unlike
                // FirebaseUI, which verifies the number with a code first.
                FirebaseAuth.getInstance().signInWithPhoneNumber(phone);
                setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_PHONE, phone));
                finish();
                return;
            }
        } catch (NumberParseException ignored) {
            // shown as an invalid number below
        }
        phoneEt.setError("Enter a valid number of " + countries);
    }
}
