/*
 * Reads, writes and lists Tema files for browsing. Files live under a chordbook folder on external
 * storage, or in the app cache when that is unavailable. The folder named by
 * AppConfig.getJazzFolder is listed and loaded from app assets instead. getTemas sends a folder
 * choice to getTemasCarpeta or getAssets, load sends a name to a file or to loadAsset, and save
 * writes through Tema.save after adding the file extension.
 */
package bribebex.chordbook.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bribebex.chordbook.AppConfig;
import bribebex.chordbook.domain.Tema;

public class TemaDao {

	public static File getDirectorioTemas(Context contexto, String subcarpeta) {
		// Builds external-storage/chordbook[/subcarpeta]; mkdir creates only the last level, and
		// its result is ignored, so an existing folder is accepted.
		File directorio = Environment.getExternalStorageDirectory();
		File directorioTemas;
		if (directorio != null) {
			directorioTemas = new File(directorio, "chordbook");
			if (subcarpeta != null){
				directorioTemas = new File(directorioTemas, subcarpeta);
			}
			directorioTemas.mkdir();
		} else {
			// Without external storage the cache dir is used and subcarpeta is ignored.
			directorioTemas = contexto.getCacheDir();
		}
		return directorioTemas;
	}

	/**
	 * Devuelve la lista de temas de la carpeta indicada.
	 * Sin carpeta, empieza con Jazz Standards, después las carpetas y termina con los temas.
	 */
	public static List<String> getTemas(Context contexto, String carpeta)
			throws IOException {
		if (carpeta == null) {
			return getTemasCarpeta(contexto, null);
		} else {
			if (carpeta.equals(AppConfig.getJazzFolder())) {
				return getAssets(carpeta, contexto.getAssets());
			} else {
				return getTemasCarpeta(contexto, carpeta);
			}
		}
	}

	public static List<String> getTemasCarpeta(Context contexto, String carpeta)
			throws IOException {
		List<String> result = new ArrayList<String>();
		File[] ficheros;
		File dir = getDirectorioTemas(contexto, carpeta);
		ficheros = dir.listFiles();
		if (ficheros != null) {
			for (File fichero : ficheros) {
				if (!fichero.isDirectory()) {
					result.add(Tema.quitarExtension(fichero.getName()));
				}
			}
		}
		// Only file names are sorted; folders are added afterwards.
		Collections.sort(result);
		
		if (ficheros != null) {
			for (File fichero : ficheros) {
				if (fichero.isDirectory()) {
					// Inserting each folder at index 0 puts folders ahead of files, in reverse
					// listing order: folders a and b listed in that order, plus file x, yield [b/,
					// a/, x].
					result.add(0, fichero.getName()+ "/");
				}
			}
		}
		if (carpeta == null) {
			// At the root the jazz folder entry goes first, ahead of the folders.
			result.add(0, AppConfig.getJazzFolder());
		}
		return result;
	}

	public static List<String> getAssets(String nombre, AssetManager assets)
			throws IOException {
		List<String> result = new ArrayList<String>();
		// Drops nombre's last character, so a folder name that ends in '/' becomes the asset
		// folder path.
		String[] nombres = assets.list(nombre.substring(0, nombre.length() - 1));
		for (String n : nombres) {
			result.add(Tema.quitarExtension(n));
		}
		Collections.sort(result);			
		return result;
	}

	public static Tema load(Context contexto, Uri uri) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				contexto.getContentResolver().openInputStream(uri)));
		// A tema opened from a Uri has no name, so null is passed and the title stays as Tema.load
		// sets it.
		return Tema.load(null, in);
	}

	public static Tema load(Context contexto, String nombre) throws IOException {
		Tema result;
		// Names starting with the jazz folder come from assets; any other name, subfolder path
		// included, is resolved against the root chordbook folder.
		if (nombre.startsWith(AppConfig.getJazzFolder())) {
			result = loadAsset(contexto, nombre);
		} else {
			File file = new File(getDirectorioTemas(contexto, null), nombre);
			// Falls back to name + EXTENSION only when the plain name is missing and doesn't
			// already end in the extension; if neither exists, FileReader throws
			// FileNotFoundException.
			if (!file.exists() && !nombre.endsWith(Tema.EXTENSION)) {
				file = new File(getDirectorioTemas(contexto, null), nombre + Tema.EXTENSION);				
			}
			BufferedReader in = new BufferedReader(new FileReader(file));
			result = Tema.load(nombre, in);
			// The title becomes the name without its extension, replacing whatever Tema.load read.
			result.setTitulo(Tema.quitarExtension(nombre));			
		}
		return result;
	}
	
	public static void save(Tema tema, Context contexto) throws FileNotFoundException, UnsupportedEncodingException{
		File file = new File(getDirectorioTemas(contexto, null) + "/" + tema.getNombreCompleto());
		save(tema, contexto, file);
	}
	
	public static void save(Tema tema, Context contexto, File file) throws FileNotFoundException, UnsupportedEncodingException{
		// The given path is deleted before the extension check, so saving to 'x' removes an
		// extensionless 'x' and then writes 'x' + EXTENSION.
		if (file.exists()) {
			file.delete();
		}
		if (!file.getAbsolutePath().endsWith(Tema.EXTENSION)) {
			file = new File(file.getAbsolutePath() + Tema.EXTENSION);
		}
		
		File f = new File(file.getParent());
		// Creates every missing parent level, unlike getDirectorioTemas.
		f.mkdirs();
		
		PrintStream ps = new PrintStream(file, "UTF-8");
		tema.save(ps);
		ps.close();
		// Reached only when opening and writing threw nothing.
		tema.setNuevo(false);		
	}
	
	private void borrarSinExtension(Context contexto, File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	public static File getFile(Tema tema, Context contexto) {
		// Same lookup as load: the plain name first, else name + EXTENSION, which is returned even
		// when that file doesn't exist either.
		File file = new File(getDirectorioTemas(contexto, null) + "/" + tema.getNombreCompleto());
		if (!file.exists()) {
			file = new File(file.getAbsolutePath() + Tema.EXTENSION);
		}
		return file;
	}	

	public static Tema loadAsset(Context contexto, String nombre) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(contexto
				.getAssets().open(nombre)));		
		Tema result = Tema.load(nombre, in);
		if (result != null) {
			// Asset temas are flagged nuevo; a successful save clears the flag.
			result.setNuevo(true);
		}
		// Unlike file loads, the title keeps the full asset name, with folder and extension.
		result.setTitulo(nombre);
		// carpeta is the jazz folder name with every '/' removed.
		result.setCarpeta(AppConfig.getJazzFolder().replace("/", ""));
		return result;
	}

}
