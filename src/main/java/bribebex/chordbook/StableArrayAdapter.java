package bribebex.chordbook;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of names. Each row's id is its position in the list as shown, filtered or not, so
 * getItemAtPosition(id) finds the same name again.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }
}
