/*
 * Start screen with buttons that open the editor (MainActivity) empty, the file browser
 * (CargarActivity), or the preferences. A list shows recent song names that Recientes reads from
 * shared preferences. Tapping a recent entry, or a successful pick in the browser, opens
 * MainActivity with that name in the "cargar" extra. Every other return from a child activity
 * reloads the list, so it reflects any changes made there.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

public class PortadaActivity extends Activity
{
	ListView listaView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppConfig.init(this);
		
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_portada);

		Button nuevo = (Button)findViewById(R.id.nuevo);
		
		nuevo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(PortadaActivity.this, MainActivity.class);
				PortadaActivity.this.startActivityForResult(myIntent, 0);
			}
		});
		
		Button cargar = (Button)findViewById(R.id.cargar);

		cargar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent myIntent = new Intent(PortadaActivity.this, CargarActivity.class);
				// The CARGAR request code identifies the browser, so onActivityResult can read its
				// choice. The other launches use 0.
				PortadaActivity.this.startActivityForResult(myIntent, MainActivity.CARGAR);
			}
		});

		Button config = (Button)findViewById(R.id.configuracion);

		config.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent myIntent = new Intent(PortadaActivity.this, PreferenciasActivity.class);
				PortadaActivity.this.startActivityForResult(myIntent, 0);
			}
		});

		listaView = (ListView)findViewById(R.id.lista);

		listaView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			{
				// The list items are the name strings stored by Recientes, so they can be passed
				// straight to cargar.
				final String item = (String)parent.getItemAtPosition(position);
				cargar(item);
			}
		});

		cargarRecientes();
	}
	
	private void cargarRecientes()
	{
		// The adapter is rebuilt from preferences on each call, which picks up entries added or
		// deleted elsewhere.
		StableArrayAdapter adapter = new StableArrayAdapter(this,
				android.R.layout.simple_list_item_1, Recientes.get().getRecientes(PreferenceManager.getDefaultSharedPreferences(getBaseContext())));

		listaView.setAdapter(adapter);
	}

	public void cargar(String nombreCompleto)
	{
		Intent myIntent = new Intent(PortadaActivity.this, MainActivity.class);
		myIntent.putExtra("cargar", nombreCompleto);
		PortadaActivity.this.startActivityForResult(myIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On RESULT_OK the browser's "result" extra goes to cargar, which opens the editor. A
		// cancelled pick or any other request refreshes the list instead.
		if (requestCode == MainActivity.CARGAR)
		{
			if (resultCode == RESULT_OK)
			{
				String nombreCompleto = data.getStringExtra("result");
				
				cargar(nombreCompleto);
			}
			else
				cargarRecientes();
		}
		else
			// cualquier otra cosa
			cargarRecientes();
	}
}
