/*
 * Shows a song as a grid of bars, four to a row, each bar with two chord cells (parts 0 and 2),
 * and lets the user edit, transpose, zoom, save and share it. prepararEscenario builds every view
 * once and tags it by bar and part. After that, print() repaints everything from the current Tema:
 * it runs resize, then pintarTitulo, then limpiar, then pintar for each stored chord. The song is
 * held both in the field tema and in State, and the block operations read it from State, so every
 * replacement sets both. Work done in other screens (chord editor, save dialog, properties) comes
 * back through onActivityResult, keyed by the request codes below. Every touch goes first to a
 * pinch detector that zooms and to a fling detector that transposes.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import bribebex.chordbook.data.TemaDao;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;
import bribebex.chordbook.view.CompasView;

/**
 * Implementing OnGestureListener lets gd deliver flings here, OnCompletionListener resets the play
 * icon, and the ScaleListener method resize(float) is left empty because pinches are handled by
 * ScaleDetector.
 */
public class MainActivity extends Activity implements OnGestureListener,
		OnCompletionListener, ScaleListener {

	/**
	 * Title text view, sized to the screen width and the chord font size; pintarTitulo sets its
	 * text and setStyle sets its color from the background setting.
	 */
	TextView viewTitulo;
	/**
	 * Current song; nuevo and both load methods replace it and also store it in State, since the
	 * block operations read the song from there.
	 */
	private Tema tema;
	private GestureOverlayView gestureView;
	/**
	 * Plays and stops the song and writes .mid files for sharing; it is built with this activity.
	 */
	private MidiProducer midiProducer = new MidiProducer(this);
	/**
	 * Container holding, in order, a separator row and then a bar row for every four bars; every
	 * cell lookup is a findViewWithTag on it.
	 */
	ViewGroup compases;

	/**
	 * Loaded from assets in cargarConf; if loading fails it keeps its previous value, which is
	 * null before the first load.
	 */
	Typeface font;
	/**
	 * A tenth of the smaller screen side in pixels; calcularFontSize adds the song zoom and 4 to
	 * it.
	 */
	private int fontBase;
	ImageButton playButton;

	/**
	 * Request codes for startActivityForResult; OTROS is used for sharing and fullscreen and
	 * reaches the final else branch of onActivityResult.
	 */
	public static int CARGAR = 1;
	public static int CHORD = 2;
	public static int PROPIEDADES = 3;
	public static int PREFERENCIAS = 4;
	public static int GUARDAR = 5;
	public static int OTROS = 6;

	/**
	 * Cell being edited, set by editarAcorde before the chord editor opens and read back when its
	 * CHORD result arrives.
	 */
	private int parteActual;
	private int compasActual;

	/**
	 * Both detectors are fed from dispatchTouchEvent.
	 */
	ScaleGestureDetector sd;
	GestureDetector gd;

	/**
	 * Order matters here. tema must be set before calcularFontSize is used, because it reads the
	 * zoom. cargarConf and calcularFontBase must run before prepararEscenario, which needs the
	 * font and the font size. prepararEscenario must run before setStyle and print, which find
	 * views by their tags.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.init(this);
		setContentView(R.layout.activity_main);
		findViewById(R.id.compases).setOnTouchListener(
				new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.i("T","onTouch compases");
                        // Touches on the bars container go to the same handler as the activity.
                        return onTouchEvent(event);
                    }
                });
		sd = new ScaleGestureDetector(this, new ScaleDetector());
		gd = new GestureDetector(this, this);
		tema = State.getTema();
		cargarConf(State.getConf());
		calcularFontBase();
		prepararEscenario();
		setStyle();
		cargarTemaDefecto();
		print();
		compases.requestFocus();
		// An extra named "cargar" opens that saved song; without it a new song is created and the
		// properties screen opens.
		String cargar = null;
		if (getIntent() != null && getIntent().getExtras() != null)
			cargar = getIntent().getExtras().getString("cargar");
		if (cargar != null) {
			load(cargar);
		} else {
			nuevo();
			propiedades();
		}
		// Si me llaman desde otra aplicacion con el intent correcto
	    Uri data = getIntent().getData();
	    // A data URI is loaded after that branch, so it replaces the new or named song.
	    if (data != null) {
	    	load(data);
	    }
	}

	/**
	 * For example, a 1080x1920 display gives min(1080, 1920) / 10 = 108.
	 */
	private void calcularFontBase() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		fontBase = Math.min(metrics.widthPixels, metrics.heightPixels) / 10;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Context menus are registered only for chord cells (see crearCuadroAcorde). The pressed
	 * view's bar is stored in compasSeleccionado for all the actions below; getCompas gives -1 if
	 * the view is not a chord cell.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		compasSeleccionado = getCompas(v);
		getMenuInflater().inflate(R.menu.chord_menu, menu);
	}

	/**
	 * Every menu action works on compasSeleccionado and repaints; the method returns true for
	 * every item, including unknown ones.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_beat:
			borrarCompas();
			break;
		case R.id.insert_beat:
			insertarCompas();
			break;
		case R.id.mark_init:
			marcarInicioBloque();
			break;
		case R.id.mark_end:
			marcarFinalBloque();
			break;
		case R.id.mark_clear:
			quitarMarcas();
			break;
		case R.id.copy_here:
			copiarAqui();
			break;
		case R.id.delete_block:
			borrarBloque();
			break;
		case R.id.compress:
			comprimir();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Collects, keyed by point, every chord whose bar lies inside the marked block. The result is
	 * a separate map, so the callers can delete from or write to the song while they iterate it.
	 */
	private Map<Integer,Acorde> crearAuxBloque (){
		Tema tema1 = State.getTema();
		Map<Integer,Acorde> aux = new HashMap<Integer, Acorde>();
		for (Entry<Integer, Acorde> entrada : tema1.getEntradas()) {
			int punto = entrada.getKey();
			int compas = Tema.getCompas(punto);
			if (tema1.isSeleccionado(compas)){
				aux.put(punto, entrada.getValue());
			}
		}
		return aux;
	}

	/**
	 * Each point is split into bar and part with Tema.getCompas and Tema.getParte, because
	 * eliminar takes that pair.
	 */
	private void eliminarAcordesAux (Map<Integer,Acorde> aux) {
		for (Entry<Integer, Acorde> entrada : aux.entrySet()) {
			int punto = entrada.getKey();
			int compas = Tema.getCompas(punto);
			int parte = Tema.getParte(punto);

			tema.eliminar(compas, parte);
		}
	}
	private void borrarBloque() {
		Map<Integer, Acorde> aux = crearAuxBloque();
		eliminarAcordesAux(aux);
		print();
	}
	/**
	 * Halves each block chord's distance from the block start. The chords are deleted first so
	 * that moved chords are not removed again. With a start point of 40, a chord at 48 moves to
	 * 44; integer division makes 45 go to 42, and offsets 0 and 1 both land on the start point.
	 */
	private void comprimir() {
		Tema tema = State.getTema();
		Map<Integer, Acorde> aux = crearAuxBloque();
		eliminarAcordesAux(aux);
		for (Entry<Integer, Acorde> entrada : aux.entrySet()) {
			int punto = entrada.getKey();
			Acorde acorde = entrada.getValue();
			int puntoInicial = Tema.getPunto(tema.getInicioMarca());
			int nuevoPunto = puntoInicial + (punto - puntoInicial) / 2;
			tema.setAcorde(acorde, nuevoPunto);
		}
		print();
	}

	/**
	 * Copies the marked block so that it starts at the bar under the context menu, keeping each
	 * chord's offset from the block start. If the block starts at getPunto(2) and a chord sits d
	 * points later, its copy goes to getPunto(compasSeleccionado) + d. Clones are stored and the
	 * original chords stay where they were.
	 */
	private void copiarAqui() {
		Tema tema1 = State.getTema();
		Map<Integer, Acorde> aux = crearAuxBloque();

		for (Entry<Integer, Acorde> entrada : aux.entrySet()) {
			int punto = entrada.getKey();
			int compas = Tema.getCompas(punto);

			Acorde acorde = entrada.getValue();

			int desp = punto - Tema.getPunto(tema1.getInicioMarca());
			tema1.setAcorde(acorde.clonar(), Tema.getPunto(compasSeleccionado)
					+ desp);
		}
		print();
	}

	/**
	 * Both marks are set to -1 and then print runs, so limpiar redraws every cell background from
	 * the new selection.
	 */
	private void quitarMarcas() {
		State.getTema().setInicioMarca(-1);
		State.getTema().setFinMarca(-1);
		print();
	}

	private void marcarFinalBloque() {
		State.getTema().setFinMarca(compasSeleccionado);
		print();
	}

	private void marcarInicioBloque() {
		State.getTema().setInicioMarca(compasSeleccionado);
		print();
	}

	/**
	 * Bar under the most recent context menu; it is -1 until the first one opens.
	 */
	private int compasSeleccionado = -1;

	/**
	 * Opens an empty bar at compasSeleccionado. The loop runs from the last bar down, so each bar
	 * copies its predecessor before that predecessor is overwritten. With compasSeleccionado 3,
	 * bar 4 receives bar 3's chords and bar 3 is then cleared. The last bar's old chords are
	 * overwritten, and only parts 0 and 2 are moved.
	 */
	private void insertarCompas() {
		for (int c = Tema.MAX_COMPAS - 1; c > compasSeleccionado; c--) {
			for (int p = 0; p < 4; p += 2) {
				Acorde acorde = tema.getAcorde(c - 1, p);
				tema.setAcorde(acorde, c, p);
			}
		}
		for (int p = 0; p < 4; p += 2) {
			tema.setAcorde(null, compasSeleccionado, p);
		}
		print();
	}

	private void notYetImplemented() {
		Toast.makeText(this, "Not yet implemented, comming soon !!!",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Removes the selected bar by moving every later bar one step back. The loop runs upward, so
	 * each bar reads its successor before that successor is overwritten. The last bar is then
	 * emptied, since nothing moves into it.
	 */
	private void borrarCompas() {
		for (int c = compasSeleccionado; c < Tema.MAX_COMPAS - 1; c++) {
			for (int p = 0; p < 4; p += 2) {
				Acorde acorde = tema.getAcorde(c + 1, p);
				tema.setAcorde(acorde, c, p);
			}
		}
		for (int p = 0; p < 4; p += 2) {
			tema.setAcorde(null, Tema.MAX_COMPAS - 1, p);
		}
		print();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.enviar_cbk:
			enviarCbk();
			break;
		case R.id.enviar_midi:
			enviarMidi();
			break;
		case R.id.compartir_imagen:
			compartirBitmap(compases);
			break;
		case R.id.fullscreen_opt:
			fullscreen();
			break;
		case R.id.propiedades:
			propiedades();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Renders the sheet with 10 px padding into the cache directory and passes its path to
	 * FullScreenActivity as "fichero"; nothing starts if rendering returned null.
	 */
	public void fullscreen() {
		File ficheroImagen = imprimirBitmap(compases, 10, true);
		if (ficheroImagen != null) {
			Intent myIntent = new Intent(this, FullScreenActivity.class);
			myIntent.putExtra("fichero", ficheroImagen.getAbsolutePath());
			startActivityForResult(myIntent, OTROS);

		}

	}

	public void enviarMidi() {
		File fichero = midiProducer.generarFichero(State.getTema(), State
				.getTema().getTitulo().replaceAll("/", "_") + ".mid");
		String texto = getResources().getString(R.string.comentarioMailMidi);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, State
				.getTema().getTitulo());
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		String toPref = preferences.getString("toPref", "");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { toPref });
		emailIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + fichero.getAbsolutePath()));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
		startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), OTROS);
	}

	/**
	 * The song is saved before it is attached, so the shared file holds the current content; any
	 * exception is shown as a toast.
	 */
	public void enviarCbk() {
		try{
			TemaDao.save(tema, this, TemaDao.getFile(tema, this));
			String texto = getResources().getString(R.string.comentarioMailCbk);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("application/octet-stream");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, State
					.getTema().getTitulo());
			emailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + TemaDao.getFile(tema, this).getAbsolutePath()));
			startActivityForResult(Intent.createChooser(emailIntent, "Share Chordbook..."), OTROS);
		}catch(Exception e){
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * File.mkdirs also returns false when the directory already exists, so the log line also
	 * appears in that case; the File is returned either way.
	 */
	public File getAlbumStorageDir(String albumName) {
		// Get the directory for the user's public pictures directory.
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);
		if (!file.mkdirs()) {
			Log.e("x", "Directory not created");
		}
		return file;
	}

	/**
	 * Sums the measured heights of the container's children and stops at the first separator past
	 * the last used row. Children alternate between separator and bar row. If getMaxPosicion() is
	 * 20, lineas is 2, and the loop stops at index 4 (filaSep2), giving the height of the first
	 * two separator/row pairs.
	 */
	private int calcularAltoPartitura() {
		int y = 0;
		int lineas = tema.getMaxPosicion() / 16 + 1;
		for (int n = 0; n < compases.getChildCount(); n++) {
			View hijo = compases.getChildAt(n);
			String tag = (String) hijo.getTag();
			// lineas vacias al final.
			if (tag != null && tag.startsWith("filaSep") && n >= lineas * 2)
				break;
			y += hijo.getMeasuredHeight();
		}
		return y;
	}

	/**
	 * The bitmap is screen-wide and only as tall as the used rows, so drawing the view from its
	 * top crops away the empty bars below.
	 */
	private Bitmap getBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(getAnchoPantalla(),
				calcularAltoPartitura(), Bitmap.Config.ARGB_8888);
		view.setDrawingCacheEnabled(true);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * The bitmap size comes from the layout params, so the view needs explicit pixel sizes;
	 * MATCH_PARENT and WRAP_CONTENT are negative constants, and createBitmap rejects sizes that
	 * are not positive.
	 */
	public static Bitmap loadBitmapFromView(View v) {
	    Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	    v.draw(c);
	    return b;
	}

	
	/**
	 * Renders with 60 px padding into the public Pictures/chordbook directory and shares it as a
	 * JPEG; nothing is shared if rendering returned null.
	 */
	private void compartirBitmap(View view) {
		File ficheroImagen = imprimirBitmap(view, 60, false);
		if (ficheroImagen != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ficheroImagen));
			startActivityForResult(Intent.createChooser(share, "Share Image"), OTROS);
		}

	}

	/**
	 * The canvas is padded on every side, with room for one title line above the bars. With a 1080
	 * px screen and pad 10 it is 1100 px wide. The title is centered with its baseline at fontSize
	 * + pad - 10, and the bars are drawn at (pad, fontSize + pad). The file is named after the
	 * title with a .jpg ending. Any failure shows a toast and returns null.
	 */
	private File imprimirBitmap(View view, int pad, boolean cache) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(getAnchoPantalla() + pad * 2,
					calcularAltoPartitura() + calcularFontSize() + pad * 2,
					Bitmap.Config.ARGB_8888);
			view.setDrawingCacheEnabled(true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setTextAlign(Align.CENTER);
			paint.setAntiAlias(true);
			// Integer math: a font size of 112 gives a title size of 74.
			paint.setTextSize(calcularFontSize() * 2 / 3);
			paint.setTypeface(font);
			int xPos = (canvas.getWidth() / 2);
			if (State.getConf().isFondoBlanco()) {
				canvas.drawColor(Color.WHITE);
				paint.setColor(Color.BLACK);
			} else {
				canvas.drawColor(Color.BLACK);
				paint.setColor(Color.WHITE);
			}

			canvas.drawText(tema.getTitulo(), xPos, calcularFontSize() + pad
					- 10, paint);

			canvas.drawBitmap(getBitmap(compases), pad,
					calcularFontSize() + pad, null);


			File dir;
			if (cache) {
				dir = getCacheDir();
			} else {
				dir = getAlbumStorageDir("chordbook");
			}
			String fichero = dir + "/" + tema.getTitulo() + ".jpg";
			FileOutputStream salida = new FileOutputStream(fichero);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, salida);
			salida.close();
			return new File(fichero);
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return null;

	}

	/**
	 * Builds the whole grid once. For every four bars it adds a separator row, tagged filaSep<n>
	 * and collapsed to height 0, followed by a bar row. Each bar gets a tagged CompasView with a
	 * chord zone and a text zone, each holding cells for parts 0 and 2. The toolbar buttons are
	 * added last.
	 */
	private void prepararEscenario() {
		compases = (ViewGroup) findViewById(R.id.compases);

		LinearLayout fila = null;
		LinearLayout filaSep = null;
		viewTitulo = new ViewBuilder<TextView>(this, TextView.class).width(
				getAnchoPantalla()).height(calcularFontSize()).build();
		viewTitulo.setGravity(Gravity.CENTER);
		viewTitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcularFontSize());
		for (int c = 0; c < Tema.MAX_COMPAS; c++) {
			if (c % 4 == 0) {
				filaSep = new LinearLayout(this);
				filaSep.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0));
				compases.addView(filaSep);
				int numFila = c / 4;
				filaSep.setTag("filaSep" + numFila);
				setStyleFilaSep(filaSep);
				fila = new LinearLayout(this);
				fila.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				compases.addView(fila);

				// Leading margin of weight 1 against four bars of weight 10, so it takes 1/41 of
				// the row width.
				LinearLayout margen = new ViewBuilder<LinearLayout>(this,
						LinearLayout.class).width(0).weight(1)
						.height(LinearLayout.LayoutParams.FILL_PARENT).build();
				fila.addView(margen);
			}
			// One equal-weight slot per bar in the separator row, so child c % 4 of the row is bar
			// c's part label, which getTextViewSep relies on.
			LinearLayout llSep = new LinearLayout(this);
			llSep.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			filaSep.addView(llSep);
			TextView tvSep = new TextView(this);
			tvSep.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tvSep.setText("");
			llSep.addView(tvSep);
			tvSep.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontBase * 2 / 5);
			tvSep.setTextColor(Color.YELLOW);
			LinearLayout lCompas = crearCuadroCompas(fila, c);
			LinearLayout lAcordes = crearZonaDentroCompas(lCompas, c);
			LinearLayout lTexto = crearZonaDentroCompas(lCompas, c);
			lAcordes.setPadding(0, 0, 0, 0);
			for (int p = 0; p < 4; p += 2) {
				crearCuadroAcorde(c, p, lAcordes);
				crearCuadroTexto(c, p, lTexto);
			}
		}

		ViewGroup botonera = (ViewGroup) findViewById(R.id.botonera);

		// Zoom steps are 2, added directly to the font size in pixels; transposition steps below
		// are one each.
		ImageButton zoomin = createBoton(botonera, R.drawable.zoomin);
		zoomin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				tema.setZoom(tema.getZoom() + 2);
				print();
			}

		});

		ImageButton zoomout = createBoton(botonera, R.drawable.zoomout);
		zoomout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				tema.setZoom(tema.getZoom() - 2);
				print();
			}

		});

		ImageButton sostenido = createBoton(botonera, R.drawable.sostenido);
		sostenido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				tema.setTransposicion(tema.getTransposicion() + 1);
				print();
			}

		});

		ImageButton bemol = createBoton(botonera, R.drawable.bemol);
		bemol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				tema.setTransposicion(tema.getTransposicion() - 1);
				print();
			}

		});

		ImageButton save = createBoton(botonera, R.drawable.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				save();
			}

		});

		playButton = createBoton(botonera, R.drawable.play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vista) {
				playOrStopMidi();
			}
		});

	}

	private CompasView getCompasView(int c) {
		return (CompasView) compases.findViewWithTag("lCompas" + c);
	}

	private LinearLayout crearCuadroCompas(LinearLayout fila, int c) {
		CompasView lCompas = new CompasView(this);
		lCompas.setCompas(c);
		lCompas.setTag("lCompas" + c);
		lCompas.setOrientation(LinearLayout.VERTICAL);
		lCompas.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 10));
		fila.addView(lCompas);
		return lCompas;
	}

	private LinearLayout crearZonaDentroCompas(LinearLayout compas, int c) {
		LinearLayout lAcordes;
		lAcordes = new LinearLayout(this);
		lAcordes.setOrientation(LinearLayout.HORIZONTAL);
		lAcordes.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		compas.addView(lAcordes);
		return lAcordes;
	}

	/**
	 * Chord cells are AutoResizeTextViews tagged c<bar>p<part> and registered for the context
	 * menu. A click opens the chord editor for that cell. setOnClickListener on the shared zone
	 * replaces the previous listener, so the zone keeps the one from the last cell created, part
	 * 2.
	 */
	private void crearCuadroAcorde(int c, int p, LinearLayout lParte) {

		LinearLayout marcoAcordes = new ViewBuilder<LinearLayout>(this,
				LinearLayout.class).padding(0).width(0).weight(1).height(
				LinearLayout.LayoutParams.FILL_PARENT).build();
		lParte.addView(marcoAcordes);
		TextView tv = new AutoResizeTextView(this);
		tv.setPadding(2, 0, 0, 0);
		tv.setTypeface(font);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcularFontSize());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		tv.setTag(getTag(c, p));

		tv.setPadding(0, 0, 0, 0);
		registerForContextMenu(tv);
		marcoAcordes.addView(tv);
		final int compas = c;
		final int parte = p;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View vista) {
				Log.i("T", "OnClick");
				editarAcorde(compas, parte);
			}
		};
		lParte.setOnClickListener(listener);
		tv.setOnClickListener(listener);

	}

	/**
	 * Text cells are a quarter of the chord size, and pintarTexto collapses them when empty.
	 */
	private void crearCuadroTexto(int c, int p, LinearLayout lParte) {
		{
			TextView tvTexto = new TextView(this);
			tvTexto.setBackgroundColor(Color.TRANSPARENT);
			tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					calcularFontSize() / 4);
			tvTexto.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tvTexto.setTag(getTagTexto(c, p));
			lParte.addView(tvTexto);
		}
	}

	/**
	 * Carga un tema "por defecto", el que tenga el estado.
	 */
	private void cargarTemaDefecto() {
		tema = State.getTema();
	}

	// ------------Presentacion

	public String getTag(int compas, int parte) {
		return "c" + compas + "p" + parte;

	}

	public String getTagTexto(int compas, int parte) {
		return "c" + compas + "-" + "texto" + "-" + "p" + parte;

	}

	/**
	 * Linear scan comparing view identity against every chord cell; -1 when the view is none of
	 * them.
	 */
	public int getCompas(View view) {
		for (int c = 0; c < Tema.MAX_COMPAS; c++) {
			for (int p = 0; p < 4; p += 2) {
				TextView tv = (TextView) compases.findViewWithTag(getTag(c, p));
				if (tv == view) {
					return c;
				}
			}
		}
		return -1;
	}

	/**
	 * Resets every cell before print repaints. Separator rows collapse to height 0, labels and
	 * text are emptied, and chord cells in the marked block get the 0xff555577 highlight. Chord
	 * text is set to a space rather than left empty.
	 */
	public void limpiar() {
		for (int c = 0; c < Tema.MAX_COMPAS; c++) {
			if (c % 4 == 0) {
				LinearLayout filaSep = getFilaSepView(c);
				filaSep.getLayoutParams().height = 0;
			}
			getCompasView(c).clear();
			TextView tvSep = getTextViewSep(getFilaSepView(c), c);
			tvSep.setText("");
			tvSep.setBackgroundResource(0);
			for (int p = 0; p < 4; p += 2) {

					TextView tv = (TextView) compases.findViewWithTag(getTag(
							c, p));
					if (State.getTema().isSeleccionado(c)) {
						tv.setBackgroundColor(0xff555577);

					} else {
						tv.setBackgroundDrawable(null);
					}
					tv.setText(" ");
					TextView tvTexto = (TextView) compases
							.findViewWithTag(getTagTexto(c, p));

					if (tvTexto != null) {
						pintarTexto(tvTexto, "");
					}

			}
		}
	}

	/**
	 * Bar 5 lies in row 1, so this returns the view tagged "filaSep1".
	 */
	private LinearLayout getFilaSepView(int compas) {
		int numFila = compas / 4;
		return (LinearLayout) compases.findViewWithTag("filaSep" + numFila);
	}

	/**
	 * Applies the current font size to every cell without touching any text, which lets the pinch
	 * handler call it alone. The variation and tension views are found by prefixed tags and sized
	 * only when the variation view exists. Separator labels get half the font size.
	 */
	public void resize() {
		for (int c = 0; c < Tema.MAX_COMPAS; c++) {
			for (int p = 0; p < 4; p += 2) {
					TextView tv = (TextView) compases.findViewWithTag(getTag(
							c, p));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcularFontSize());
					TextView tvVar = (TextView) compases
							.findViewWithTag("variacion_" + getTag(c, p));
					TextView tvTen = (TextView) compases
							.findViewWithTag("tension_" + getTag(c, p));

					if (tvVar != null) {
						tvVar.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcularFontSize() / 3);
						tvTen.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcularFontSize() / 3);
						tvVar.getLayoutParams().height = 
								Util.dp(calcularFontSize() / 2, compases); 
								
						tvTen.getLayoutParams().height = Util.dp(calcularFontSize() / 2, compases); 
								
					}

					TextView tvTexto = (TextView) compases
							.findViewWithTag(getTagTexto(c, p));
					if (tvTexto != null) {
						tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								calcularFontSize() / 4);
					}
					LinearLayout filaSep = getFilaSepView(c);
					TextView tvSep = getTextViewSep(filaSep, c);
					tvSep.setPadding(0, 0, 0, 0);
					tvSep.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							calcularFontSize() / 2);

			}
		}
	}

	public void setStyleFilaSep(ViewGroup filaSep) {
		if (State.getConf().isFondoBlanco()) {
			filaSep.setBackgroundColor(Color.WHITE);
		} else {
			filaSep.setBackgroundColor(0xff201010);
		}
	}

	/**
	 * Aplica el estilo configuraado.
	 */

	public void setStyle() {
		View compases = findViewById(R.id.compases);
		if (State.getConf().isFondoBlanco()) {
			compases.setBackgroundColor(Color.WHITE);
			viewTitulo.setTextColor(Color.BLACK);
		} else {
			compases.setBackgroundColor(Color.BLACK);
			viewTitulo.setTextColor(Color.WHITE);
		}

		for (int c = 0; c < Tema.MAX_COMPAS; c++) {
			boolean par;
			// Bars 0 to 3 are in an even row, bars 4 to 7 in an odd row, and so on.
			if ((c / 4) % 2 == 0)
				par = true;
			else
				par = false;
			CompasView lCompas = (CompasView) compases.findViewWithTag("lCompas"
					+ c);
			lCompas.setFondoBlanco(State.getConf().isFondoBlanco());
			if (!State.getConf().isFondoBlanco()) {
				if (par)
					lCompas.setBackgroundResource(R.drawable.parte_impar);
				else
					lCompas.setBackgroundResource(R.drawable.parte_par);
			} else {
				if (par)
					lCompas.setBackgroundResource(R.drawable.compas_fondo_blanco);
				else
					lCompas.setBackgroundResource(R.drawable.compas_fondo_blanco);
			}
			if (c % 4 == 0) {
					setStyleFilaSep(getFilaSepView(c));
			}

			for (int p = 0; p < 4; p += 2) {

					TextView tv = (TextView) compases.findViewWithTag(getTag(
							c, p));

					TextView tvVar = (TextView) compases
							.findViewWithTag("variacion_" + getTag(c, p));
					TextView tvTen = (TextView) compases
							.findViewWithTag("tension_" + getTag(c, p));

					TextView tvTexto = (TextView) compases
							.findViewWithTag(getTagTexto(c, p));
					tv.setTypeface(font);
					if (State.getConf().isFondoBlanco()) {
						tv.setTextColor(Color.BLACK);
						tv.setBackgroundColor(Color.WHITE);
						if (tvVar != null) {
							tvVar.setTextColor(Color.BLACK);
							tvVar.setBackgroundColor(Color.WHITE);
							tvTen.setTextColor(Color.BLACK);
							tvTen.setBackgroundColor(Color.WHITE);
						}
						if (tvTexto != null) {
							tvTexto.setTextColor(0xff003060);
							tvTexto.setBackgroundColor(Color.WHITE);
						}
					} else {
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundColor(Color.TRANSPARENT);

					}

			}
		}
	}

	/**
	 * Pinta la partitura construyendola desde el comienzo.
	 */
	public void print() {
		resize();
		pintarTitulo();
		limpiar();
		for (Entry<Integer, Acorde> entrada : tema.getEntradas()) {
			pintar(entrada.getKey(), entrada.getValue());
		}
	}

	public void pintarTitulo() {

		getActionBar().setTitle(tema.getTitulo());
		viewTitulo.setText(tema.getTitulo());
	}

	/**
	 * Presenta el acorde en la posición de la partitura indicada por el punto.
	 * Habrá que tocar las partes de acordes y texto correspondientes.
	 * 
	 * @param punto
	 * @param acorde
	 */
	public void pintar(int punto, Acorde acorde) {
		int compas = Tema.getCompas(punto);
		int parte = Tema.getParte(punto);

		AutoResizeTextView tv = (AutoResizeTextView) compases
				.findViewWithTag(getTag(compas, parte));

		getCompasView(compas).setAcorde(parte / 2, acorde);

		if (tv != null) {
			tv.setLines(1);
			
			tv.setText(Html.fromHtml(acorde.printHtml(tema.getTransposicion())));
			TextView tvVar = (TextView) compases
					.findViewWithTag("variacion_" + getTag(compas, parte));
			TextView tvTen = (TextView) compases
					.findViewWithTag("tension_" + getTag(compas, parte));
			if (tvVar != null) {
				tvVar.setText(acorde.getVariacion(
						tema.getTransposicion() ));
				tvTen.setText(acorde.getTension(
						tema.getTransposicion() ));
				}
			View marco = (View) tv.getParent();
			LinearLayout.LayoutParams lp = (LayoutParams) marco
					.getLayoutParams();
			// The target width is screen / ratio - 6. When part 2 of the bar is empty, part 0 gets
			// weight 1.3 and ratio 6. On a 1080 px screen that is 174 px instead of 129 px. Part 2
			// cells keep weight 1.
			int ratio = 8;
			if (parte == 0) { // Si el segundo acorde no esta asignado
				if (tema.getAcorde(compas, 2) == null) {
					lp.weight = 1.3f;
					ratio = 6;
				} else {
					lp.weight = 1;
				}
			}
			tv.resizeText(getAnchoPantalla() / ratio - 6, 0);
		}
		TextView tvTexto = (TextView) compases
				.findViewWithTag(getTagTexto(compas, parte));

		if (tvTexto != null) {

			String texto = acorde.getTexto();
			pintarTexto(tvTexto, texto);
		}
		if (parte == 0) {
			LinearLayout filaSep = getFilaSepView(compas);
			TextView tvSep = getTextViewSep(filaSep, compas);
			tvSep.setText(acorde.getRealPartInit());
			if (!"".equals(acorde.getRealPartInit())) {
				if (State.getConf().isFondoBlanco()) {
					tvSep.setTextColor(0xff800000);
					tvSep.setBackgroundResource(R.drawable.part_init_fondo_blanco);

				} else {
					tvSep.setTextColor(Color.YELLOW);
					tvSep.setBackgroundResource(R.drawable.part_init);
				}
			} else {
				tvSep.setBackgroundResource(0);
			}

			autoAjustarAltoFila(filaSep);
		}

	}

	/**
	 * Width in pixels of the default display; it is used for cell widths and the exported bitmap.
	 */
	private int getAnchoPantalla() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	/**
	 * Empty or null text sets the height to 0, so bars without text take no extra vertical space.
	 */
	private void pintarTexto(TextView tvTexto, String texto) {
		LinearLayout.LayoutParams lp = (LayoutParams) tvTexto
				.getLayoutParams();
		tvTexto.setText(texto);
		if (texto != null && texto.length() != 0) {
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			lp.height = 0;
		}
	}

	/**
	 * Uses compas % 4 to pick the slot, so passing 0 to 3 directly, as autoAjustarAltoFila does,
	 * works as well.
	 */
	private TextView getTextViewSep(ViewGroup filaSep, int compas) {
		return (TextView) ((LinearLayout) filaSep.getChildAt(compas % 4))
				.getChildAt(0);
	}

	/**
	 * If any of the four labels has text, the row wraps its content and keeps its background.
	 * Otherwise the row ends with no background and a height of 8 px on white or 0 on dark, which
	 * leaves a thin gap between rows on white.
	 */
	private void autoAjustarAltoFila(LinearLayout filaSep) {
		for (int i = 0; i < 4; i++) {
			if (!"".equals((getTextViewSep(filaSep, i)).getText().toString())) {
				filaSep.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				return;
			}
		}
		setStyleFilaSep(filaSep);
		filaSep.setBackgroundDrawable(null);
		if (State.getConf().isFondoBlanco()) {
			filaSep.getLayoutParams().height = 8;
		} else {
			filaSep.getLayoutParams().height = 0;
		}
	}

	/**
	 * fontBase 108 with zoom 0 gives 112; nothing here limits a negative zoom.
	 */
	public int calcularFontSize() {
		return fontBase + tema.getZoom() + 4;
	}

	/**
	 * Every button has width 0 and weight 1, so the buttons share the toolbar equally.
	 */
	private ImageButton createBoton(ViewGroup container, int fondo) {
		ImageButton boton = new ImageButton(container.getContext());
		Util.setLayout(boton, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		boton.setMaxWidth(24);
		prepararBoton(boton, fondo);
		container.addView(boton);
		return boton;
	}

	private void prepararBoton(ImageButton boton, int fondo) {
		boton.setImageResource(fondo);
		boton.setBackgroundResource(R.drawable.boton_sin_fondo_selector);
	}

	/**
	 * Guarda la partitura. Si es una partitura nueva deja al usuario elegir
	 * el nombre.
	 */
	public void save() {
		if (tema.isNuevo()) {
			saveAs();
		} else {
			comprar(10);
			saveSinPreguntar();
		}
	}

	/**
	 * Writes the song, a Lilypond export and a recent-files entry in the default preferences. Any
	 * exception is logged and reported as "Error grabando".
	 */
	public void saveSinPreguntar() {
		try {
			TemaDao.save(tema, this);
			new Lilypond().save(this, tema);
			Recientes.get().add(tema.getNombreCompleto(), PreferenceManager
					.getDefaultSharedPreferences(getBaseContext()));
			Toast.makeText(this, "Song " + tema.getTitulo() + " saved",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e("X", e.getMessage());
			Toast.makeText(this, "Error grabando", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Opens CargarActivity in save mode with the current title; the chosen name comes back under
	 * GUARDAR.
	 */
	public void saveAs() {
		Intent myIntent = new Intent(this, CargarActivity.class);
		myIntent.putExtra("forSave", true);
		myIntent.putExtra("name", tema.getTitulo());
		startActivityForResult(myIntent, GUARDAR);
	}

	/**
	 * A fresh default song replaces the current one in both the field and State, starting
	 * untransposed.
	 */
	public void nuevo() {
		comprar(10);
		tema = Tema.newDefault();
		State.setTema(tema);
		tema.setTransposicion(0);
		print();
	}

	/**
	 * On an empty CHORD result the cell is deleted. PROPIEDADES repaints only the title, whatever
	 * the result. PREFERENCIAS reloads the settings before setStyle, which uses the font. GUARDAR
	 * takes the chosen name as the title and saves. Every other code, including OTROS, only calls
	 * comprar.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CARGAR) {
			if (resultCode == RESULT_OK) {
				load(data.getStringExtra("result"));
			} 
		} else if (requestCode == PROPIEDADES) {
			pintarTitulo();
		} else if (requestCode == CHORD) {
			if (resultCode == RESULT_OK) {
				String stAcorde = data.getStringExtra("acorde");
				if (stAcorde.equals("")) {
					tema.eliminar(compasActual, parteActual);
				} else {
					Acorde acorde = new Acorde(stAcorde);
					// The editor received the chord already transposed (see editarAcorde), so the
					// transposition is subtracted to store the untransposed note. For example,
					// with transposition 2, a chord chosen as D is stored two steps lower. A cell
					// without a note keeps none.
					if (acorde.getNota() != Acorde.NOTA_NULA)
						acorde.setNota(Acorde.normalizaNota(acorde.getNota() - tema.getTransposicion()));
					tema.setAcorde(acorde, compasActual,
							parteActual);
				}
				print();
			}
		} else if (requestCode == PREFERENCIAS) {
			cargarConf(State.getConf());
			setStyle();
			print();
		} else if (requestCode == GUARDAR) {
			if (resultCode == RESULT_OK) {
				String nombreCompleto = data.getStringExtra("result");
				tema.setTitulo(nombreCompleto);
				pintarTitulo();
				saveSinPreguntar();
				comprar(10);
			}
		} else {
			comprar(10);
		}

	}

	/**
	 * Carga el tema pasado por URL
	 * @param data
	 */
	public void load(Uri data) {
		try {
			tema = TemaDao.load(this, data);
			State.setTema(tema);
			print();
		} catch (IOException e) {
			Log.e("X", e.getMessage());
			Toast.makeText(this, "Error cargando tema", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * comprar(20) shows the notice about one time in 20 before loading; a successful load is
	 * recorded in the recent list.
	 */
	public void load(String tituloTema) {
		try {
			comprar(20);
			tema = TemaDao.load(this, tituloTema);
			State.setTema(tema);
			print();
			Recientes.get().add(tema.getNombreCompleto(), PreferenceManager
					.getDefaultSharedPreferences(getBaseContext()));
		} catch (IOException e) {
			Toast.makeText(this, "Error cargando tema", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The editor receives the chord already transposed, or "" for an empty cell; the bar and part
	 * are stored so the result can be written back.
	 */
	public void editarAcorde(int compas, int parte) {
		Intent myIntent = new Intent(this, ChordActivity.class);
		Acorde acorde = tema.getAcorde(compas, parte);
		myIntent.putExtra("acorde", acorde != null ? acorde.toString(tema
				.getTransposicion(), false) : "");
		compasActual = compas;
		parteActual = parte;

		startActivityForResult(myIntent, CHORD);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * For example, velocities (200, 800) count as vertical, while (900, 300) are ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling with a larger vertical speed moves the transposition one step, up when dragging
		// down and down when dragging up.
		if (Math.abs(velocityY) > Math.abs(velocityX)) {
			if (e2.getY() > e1.getY()) {
				tema.setTransposicion(tema.getTransposicion() + 1);
				print();
			} else if (e2.getY() < e1.getY()) {
				tema.setTransposicion(tema.getTransposicion() - 1);
				print();
			}
		}
		// dispatchTouchEvent ignores this result, so a fling never stops the touch from reaching
		// the views.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Does nothing when nothing is playing; onBackPressed calls it before leaving.
	 */
	public void stopMidi() {
		if (midiProducer.isPlaying()) {
			midiProducer.stop();
			playButton.setImageResource(R.drawable.play);
		}
	}

	/**
	 * The icon changes to stop only if playback actually started.
	 */
	public void playOrStopMidi() {
		if (midiProducer.isPlaying()) {
			midiProducer.stop();
			playButton.setImageResource(R.drawable.play);
		} else {
			midiProducer
					.play(State.getTema(), State.getTema().getTransposicion());
			if (midiProducer.isPlaying())
				playButton.setImageResource(R.drawable.stop);
		}
	}

	/**
	 * Playback ended on its own, so the button goes back to play.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		playButton.setImageResource(R.drawable.play);
	}


	private void propiedades() {
		Intent myIntent = new Intent(this, PropiedadesActivity.class);
		startActivityForResult(myIntent, PROPIEDADES);
	}

	/**
	 * Lee la configuración de las preferencias.
	 * 
	 * @param conf
	 */
	private void cargarConf(Conf conf) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		conf.setConciso(pref.getBoolean("conciso", true));
		conf.setFondoBlanco(pref.getBoolean("fondoBlanco", true));

		conf.setFont(pref.getString("fuente", "Matias.ttf"));
		Log.d("X", conf.getFont());
		try {
			font = Typeface.createFromAsset(getAssets(), conf.getFont());
		} catch (RuntimeException e) {
			Log.d("X", e.getMessage());
		}
	}

	/**
	 * Para poder ocultar el popup con Back
	 */
	@Override
	public void onBackPressed() {
		// Playback stops on every back press; the first press hides a visible menu list instead of
		// leaving the screen.
		stopMidi();
		ListView listaMenu = (ListView) findViewById(R.id.lista_menu);
		if (listaMenu.getVisibility() == View.VISIBLE)
			listaMenu.setVisibility(View.INVISIBLE);
		else
			super.onBackPressed();
	}

    /**
     * Every touch feeds the pinch and fling detectors once, before the views that it lands on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        sd.onTouchEvent(event);
        gd.onTouchEvent(event);
        // The detectors' own results are ignored; only the normal dispatch decides whether the
        // event is consumed.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("T", "Llego el onTouchEvent " );
        // This always returns true, so every touch on the bars area is consumed.
        return true;
    }
	/**
	 * Opens AvisoActivity with the notice key under "aviso".
	 */
	public static void mostrarAviso(Activity raiz, String aviso) {
		Intent myIntent = new Intent(raiz, AvisoActivity.class);
		myIntent.putExtra("aviso", aviso);
		raiz.startActivity(myIntent);
	}

	
	/**
	 * Seeded with the current time, so the notices in comprar differ from run to run.
	 */
	private Random random = new Random(new Date().getTime());
	
	/**
	 * nextInt(n) is 0 with chance 1/n, so 10 shows the notice about one time in 10, and never in
	 * the pro version. Returns true when the notice was shown. probabilidad must be positive,
	 * since nextInt rejects 0.
	 */
	public boolean comprar(int probabilidad) {
		if ((random.nextInt(probabilidad) == 0)&&(!AppConfig.isVersionPro())) {
			mostrarAviso(this, "avisoLite");
			return true;
		} else
			return false;
	}

	/**
	 * Left empty; pinch zoom goes through ScaleDetector.onScale instead.
	 */
	@Override
	public void resize(float factor) {
	}
    /**
     * Turns pinches into zoom changes on the song and resizes the cells in place.
     */
    public class ScaleDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector scale){
            Log.i("T","Scale " + scale.getScaleFactor());
            // The chord size is scaled by the pinch factor. Until that changes a pixel, false
            // lets the factor build up. Only resize runs here, so sizes change without repainting
            // chord text.
            int paso = Math.round(calcularFontSize() * (scale.getScaleFactor() - 1));
            if (paso == 0)
                return false;
            tema.setZoom(tema.getZoom() + paso);
            resize();
            return true;
        }

    }
}
