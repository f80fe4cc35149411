/*
 * Changes three settings through PreferenciasActivity and checks that a newly opened chart shows
 * them: background color, chord spelling and font. menor builds a main screen with C-7 in the
 * first cell, and it is called once before the changes and once after.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

public class PreferenciasActivityTest extends AppTest {

    private MainActivity menor() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        State.getTema().setAcorde(new bribebex.chordbook.domain.Acorde("C-7"), 0, 0);
        // print is called so that the cell reflects the chord just set on the shared Tema.
        main.print();
        return main;
    }

    private static String fuente(TextView celda) {
        // Robolectric's shadow keeps the font description, whose family name ends with the font
        // file.
        ShadowTypeface tf = Shadow.extract(celda.getTypeface());
        return tf.getFontDescription().getFamilyName();
    }

    @Test
    public void settingsChangeHowTheChartShows() {
        MainActivity antes = menor();
        assertEquals(Color.WHITE, ((ColorDrawable) antes.compases.getBackground()).getColor());
        assertEquals("C-7", celda(antes, 0, 0).getText().toString());
        assertTrue(fuente(celda(antes, 0, 0)).endsWith("Matias.ttf"));

        PortadaActivity portada = abrir(PortadaActivity.class, new Intent());
        click(portada, R.id.configuracion);
        PreferenciasActivity prefs = abrirSiguiente(portada, PreferenciasActivity.class);
        ((CheckBoxPreference) prefs.findPreference("conciso")).setChecked(false);
        ((CheckBoxPreference) prefs.findPreference("fondoBlanco")).setChecked(false);
        ListPreference fuente = (ListPreference) prefs.findPreference("fuente");
        assertEquals("Matias.ttf", fuente.getValue());
        // This picks the second entry, which the assertion below expects to be Serif.ttf.
        fuente.setValue(fuente.getEntryValues()[1].toString());

        // A fresh MainActivity draws the chart with the changed preferences: conciso off turns C-7
        // into Cm7, and fondoBlanco off gives black.
        MainActivity despues = menor();
        assertEquals(Color.BLACK, ((ColorDrawable) despues.compases.getBackground()).getColor());
        assertEquals("Cm7", celda(despues, 0, 0).getText().toString());
        assertTrue(fuente(celda(despues, 0, 0)).endsWith("Serif.ttf"));
    }
}
