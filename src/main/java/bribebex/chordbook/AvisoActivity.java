/*
 * Shows a bare text notice padded by 20 pixels; only the "avisoLite" value of the "aviso" extra
 * gives it any text.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the notice named by the "aviso" extra. Back closes it.
 */
public class AvisoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView texto = new TextView(this);
        texto.setPadding(20, 20, 20, 20);
        // Comparing from the literal means a missing extra gives false instead of throwing.
        if ("avisoLite".equals(getIntent().getStringExtra("aviso")))
            texto.setText("This is the lite version. The full version shows no such notices.");
        setContentView(texto);
    }
}
