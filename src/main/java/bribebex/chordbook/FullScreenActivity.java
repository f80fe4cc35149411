/*
 * Decodes the image file named by the "fichero" extra and shows it in the layout's fullscreenview
 * image.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose path comes in the "fichero" extra.
 */
public class FullScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        ImageView imagen = (ImageView) findViewById(R.id.fullscreenview);
        // decodeFile returns null for a file it cannot read or decode, which leaves the view
        // blank.
        imagen.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("fichero")));
    }
}
