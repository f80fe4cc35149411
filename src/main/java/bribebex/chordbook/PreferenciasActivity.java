package bribebex.chordbook;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that MainActivity.cargarConf reads: conciso, fondoBlanco and fuente.
 */
public class PreferenciasActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
