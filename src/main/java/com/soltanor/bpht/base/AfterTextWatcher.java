package com.soltanor.bpht.base;

import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only care about afterTextChanged.
 */
public abstract class AfterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
