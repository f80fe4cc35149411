/*
 * Checks the recent list: it holds at most ten names, newest first, and a repeated name moves to
 * the front instead of appearing twice.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;

import java.util.List;

public class RecientesTest extends AppTest {

    @Test
    public void keepsTenWithoutRepeatsNewestFirst() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        for (int i = 0; i < 12; i++)
            Recientes.get().add("s" + i, pref);
        // After twelve adds, s0 and s1 have dropped out; re-adding s5 only moves it forward, so s2
        // stays as tenth.
        Recientes.get().add("s5", pref);
        List<String> r = Recientes.get().getRecientes(pref);
        assertEquals(List.of("s5", "s11", "s10", "s9", "s8", "s7", "s6", "s4", "s3", "s2"), r);
        Recientes.get().delete("s11", pref);
        assertEquals("s5;s10;s9;s8;s7;s6;s4;s3;s2", pref.getString("recientes", ""));
    }
}
