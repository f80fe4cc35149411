package bribebex.chordbook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the adapter currently shown by the text typed in the search field.
 */
public class AdapterTextWatcher implements TextWatcher {
    StableArrayAdapter adapter;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
