/*
 * Lets the user pick an entry from the stored list, either to open it or, when started with a true
 * forSave extra, to choose a name to save under. The list for the current folder comes from
 * TemaDao, and carpeta tracks which folder is shown: tapping an entry ending in "/" opens that
 * folder, and Back returns to the top level. The chosen name, with the folder in front, goes back
 * to the caller as the "result" extra with RESULT_OK. Each entry's context menu can load it, or
 * delete it from disk and from Recientes after a confirm dialog.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bribebex.chordbook.data.TemaDao;
import bribebex.chordbook.domain.Tema;

public class CargarActivity extends Activity {
    private ListView lista;
    List<String> temas;
    private ImageButton newFolder;
    /**
     * Holds the folder entry as listed, ending in "/", or null at the top level. It is put in
     * front of every returned or deleted name, and it decides whether the new-folder button shows.
     */
    private String carpeta = null;
    private boolean forSave = false;
    /**
     * One watcher is kept for the whole activity; cargarTemas gives it each new adapter so
     * filtering always works on the list shown.
     */
    private AdapterTextWatcher filterTextWatcher = new AdapterTextWatcher();

    private void ponerNombre(String nombre) {
        EditText nombreText = (EditText)findViewById(R.id.name);
        nombreText.setText(nombre);
    }

    /**
     * Adds no separator, because carpeta already ends in "/": carpeta "Blues/" and nom "Tune" give
     * "Blues/Tune", and null carpeta gives "Tune".
     */
    public String getNombreCompleto(String nom){
        if(carpeta!=null){
            return carpeta+nom;
        }
        return nom;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargar);
        newFolder = (ImageButton)findViewById(R.id.nuevo);
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearCarpeta();
            }
        });
        lista = (ListView)findViewById(R.id.lista);
        // Without extras, or with forSave false, the screen loads rather than saves.
        forSave = false;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.getBoolean("forSave")) {
                forSave = true;
            }
        }
        newFolderVisible();
        if(forSave) {
            getActionBar().setTitle(getResources().getString(R.string.save));
            newFolder.setVisibility(View.VISIBLE);
        } else {
            getActionBar().setTitle(getResources().getString(R.string.cargar));
            newFolder.setVisibility(View.INVISIBLE);
        }
        if(forSave) {
            // extras cannot be null here, since forSave only becomes true when extras exists.
            String nombre = extras.getString("name");
            final EditText nombreText = (EditText)findViewById(R.id.name);
            nombreText.setText(nombre);
            Button guardar = (Button)findViewById(R.id.save);
            guardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // Returns the typed name, not a list entry, so a new name can be saved; the
                    // current folder is put in front of it.
                    returnIntent.putExtra("result", getNombreCompleto(nombreText.getText().toString()));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
        else {
            findViewById(R.id.zonaSave).setVisibility(View.INVISIBLE);
        }
        //Metemos el menu contextual a la lista de temas
        registerForContextMenu(lista);
        EditText filterText = (EditText)findViewById(R.id.buscar);
        filterText.addTextChangedListener(filterTextWatcher);
        cargarTemas();
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = (String)parent.getItemAtPosition(position);
                // Names ending in "/" are folders: opening one reloads the list from that folder
                // and hides the new-folder button.
                if(item.endsWith("/")){
                    carpeta = item;
                    cargarTemas();
                    newFolderVisible();
                } else{
                    if(!forSave) {
                        cargar(item);
                    } else {
                        // In save mode, tapping an entry only copies its name into the field, so
                        // the user still has to press save to overwrite it.
                        ponerNombre(item);
                    }
                }
            }
        });

    }

    /**
     * The button shows only in save mode at the top level, because crearCarpeta(String) always
     * creates folders under the root directory.
     */
    private void newFolderVisible() {
        if(forSave && carpeta==null){
            newFolder.setVisibility(View.VISIBLE);
        } else {
            newFolder.setVisibility(View.INVISIBLE);
        }
    }

    private void cargar(String item) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", getNombreCompleto(item));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_cargar, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        String archivo = (String) lista.getItemAtPosition((int) info.id);
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.cargar:
                consumed = true;
                cargar(archivo);
                break;
            case R.id.borrar:
                consumed = true;
                borrar(archivo);
                break;
            default:
                consumed =  super.onContextItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cargar, menu);
        return true;
    }

    /**
     * Cargamos el combo con la lista de temas
     */
    private void cargarTemas(){
        try {
            // If listing fails, an empty list and a toast are used, so an adapter is still set.
            temas = TemaDao.getTemas(this, carpeta);
        } catch (IOException e) {
            temas = new ArrayList<String>();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_1,  temas);
        // The watcher gets the adapter before the list does, so filter text typed after a reload
        // applies to the new entries.
        filterTextWatcher.adapter = adapter;
        lista.setAdapter(adapter);
    }

    /**
     * Creamos una carpeta nueva
     */
    private void crearCarpeta(String nombre) {
        // Created under the root directory whatever carpeta is. mkdir returns false if the folder
        // already exists or cannot be made; the list is reloaded in both cases.
        File directorio = TemaDao.getDirectorioTemas(this, null);
        File carpeta = new File(directorio, nombre);
        if(!carpeta.mkdir()) {
            Toast.makeText(this, "Folder coudn't be created", Toast.LENGTH_LONG).show();
        }
        cargarTemas();
    }

    private void borrarDefinitivamente(String archivo)
    {
        // archivo already includes the folder, from getNombreCompleto, so it is resolved from the
        // root directory.
        File directorio = TemaDao.getDirectorioTemas(this, null);
        if(archivo.endsWith("/")){
            File f = new File(directorio, archivo);
            // java.io.File.delete removes a directory only when it is empty.
            f.delete();
        }else {
            // Entry names are listed without Tema.EXTENSION, so it is added back to reach the file
            // on disk.
            File f = new File(directorio, archivo + Tema.EXTENSION);
            Log.i("X", "Intentando borrar " + f.getAbsolutePath());
            if (!f.delete()) {
                Log.i("X", "Could not delete ");
                Toast.makeText(this, "Could not delete", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, archivo +" deleted!", Toast.LENGTH_LONG).show();
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Uses the same folder-prefixed name, so the recent list has to store names in that
            // form.
            Recientes.get().delete(archivo,pref);
        }
    }

    /**
     * Some utility methods
     */

    public String string(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onBackPressed() {
        // Inside a folder, Back goes up to the top level instead of closing the screen; folders
        // are one level deep, so one press is enough.
        if(carpeta!=null){
            carpeta = null;
            cargarTemas();
            newFolderVisible();
        } else {
            super.onBackPressed();
        }
    }

    private void borrar(final String archivo)
    {
        // Takes the bare list name and adds the folder only when the user confirms; No does
        // nothing.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(string(R.string.tit_borrar))
                .setMessage(string(R.string.pregunta_borrar))
                .setPositiveButton(string(R.string.si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                borrarDefinitivamente(getNombreCompleto(archivo));
                                // Reloads the current folder so the deleted entry disappears.
                                cargarTemas();
                            }
                        })
                .setNegativeButton(string(R.string.no), null)
                .show();
    }

    public void crearCarpeta() {
        final EditText nombre = new EditText(this);
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(string(R.string.tit_nueva_carpeta)).setView(nombre)
                .setMessage(string(R.string.nombre_nueva_carpeta))
                .setPositiveButton(string(R.string.si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String nombreCarpeta = nombre.getText().toString();
                                // The typed text is passed on as is. An empty or existing name
                                // makes mkdir fail and shows the toast.
                                crearCarpeta(nombreCarpeta);
                            }
                        })
                .setNegativeButton(string(R.string.no), null)
                .show();
    }
}
