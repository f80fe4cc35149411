/*
 * Checks that the lite build, asked to buy, opens the lite notice, and that Back closes it.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class AvisoActivityTest extends AppTest {

    @Test
    public void liteBuildShowsTheLiteNotice() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        assertFalse(AppConfig.isVersionPro());
        // Drains every activity started while the chart opened, so the next one seen comes from
        // comprar.
        while (shadowOf(main).getNextStartedActivity() != null)
            ;
        assertTrue(main.comprar(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AvisoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("avisoLite", intent.getStringExtra("aviso"));
        AvisoActivity aviso = abrir(AvisoActivity.class, intent);
        // The notice's TextView is the content frame's first child because setContentView received
        // it directly.
        TextView texto = (TextView) ((ViewGroup) aviso.findViewById(android.R.id.content))
                .getChildAt(0);
        assertTrue(texto.getText().toString().contains("lite version"));
        // AvisoActivity keeps the default Back handling, which finishes it.
        aviso.onBackPressed();
        assertTrue(aviso.isFinishing());
    }
}
