/*
 * Writes a song (Tema) as a LilyPond text file. save emits a chord-names voice and an empty staff
 * of spacer half notes, one slot for every two positions, with a line break after every 16
 * positions, and combines both in a 4/4 score. getAcorde turns each chord into LilyPond chordmode
 * text after applying the song's transposition. getDirectorioTemas picks the output folder:
 * cbook_lilypond on external storage when that is available, and otherwise the app cache
 * directory.
 */
package bribebex.chordbook;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class Lilypond
{
	/**
	 * With dir null the result is cbook_lilypond at the external storage root. mkdir creates only
	 * the last level and its result is not checked.
	 */
	public static File getDirectorioTemas(Context contexto, String dir)
	{
		File resultado = null;
		File externo = Environment.getExternalStorageDirectory();

		if (externo != null)
		{
			resultado = new File(externo, "cbook_lilypond");

			if (dir != null)
				resultado = new File(resultado, dir);

			resultado.mkdir();
		}
		else
			// no tenemos acceso a la sd. Colocamos el fichero en la memoria interna, en el directorio de caché
			resultado = contexto.getCacheDir();

		return resultado;
	}

	public void save(Context contexto, Tema tema) throws FileNotFoundException, UnsupportedEncodingException
	{
		// The file name is the song title plus ".ly", and mkdirs creates any missing parent
		// folders.
		File f = new File(getDirectorioTemas(contexto, null) + "/" + tema.getTitulo() + ".ly");
		new File(f.getParent()).mkdirs();

		PrintStream ps = new PrintStream(f, "UTF-8");

		ps.println("\\version \"2.14.2\"");
		ps.println("\\header {");
		ps.println("title = \"" + tema.getTitulo() + "\"");
		ps.println("}");

		ps.println("armonia = {");
		ps.println("\\chordmode {");
		// Each pass covers two positions and prints one half note. Empty or NOTA_NULA positions
		// get a spacer "s2" so the bars stay aligned. For example, maxPosicion 15 gives p = 0, 2,
		// …, 14, which is 8 slots, and the break comes after p = 14 because 16 % 16 == 0.
		for (int p = 0; p <= tema.getMaxPosicion(); p = p + 2)
		{
			Acorde c = tema.getAcorde(p);
			if (c == null || c.getNota() == Acorde.NOTA_NULA)
				ps.print("s2 ");
			else
				ps.print(getAcorde(tema, c, 2) + " ");
			
			if ( (p + 2) % 16 == 0)
				ps.println("\\break");
		}
		ps.println("}}");
		
		ps.println("melodia= {");
		// Prints the same number of spacers and breaks as the chord voice, so the staff lines up
		// with the chord names.
		for (int p = 0; p <= tema.getMaxPosicion(); p = p + 2)
		{
			ps.print("s2 ");
			if ( (p + 2) % 16 == 0)
				ps.println("\\break");
		}
		ps.println("}");
	
		ps.println("\\score {");
		ps.println("\\relative c'  {");
		ps.println("\\time 4/4");
		ps.println("<<");
		ps.println("\\new ChordNames \\armonia");
		ps.println("\\new Staff \\melodia");
		ps.println(">>}}");

		ps.close();
	}

	private String getAcorde(Tema tema, Acorde c, int duracion)
	{
		StringBuffer result = new StringBuffer();
		
		String nota = "C";
		boolean sostenido = false;
		
		// Adding 12 keeps the value non-negative before the modulo. For example, nota 2 with
		// transposicion -5 gives (12+2-5)%12 = 9, which maps to "a".
		int root = (12 + c.getNota() + tema.getTransposicion()) % 12;
		
		switch (root)
		{
		case 0:
			nota = "c";
			break;
		// For the black keys (1, 3, 6, 8 and 10), isBemol chooses the letter above with "es";
		// otherwise the letter below is used with "is". So root 1 gives "des" or "cis".
		case 1:
			sostenido = true;
			if (c.isBemol())
				nota = "d";
			else
				nota = "c";
			break;
		case 2:
			nota = "d";
			break;
		case 3:
			sostenido = true;
			if (c.isBemol())
				nota = "e";
			else 
				nota = "d";
			break;
		case 4:
			nota = "e";
			break;
		case 5:
			nota = "f";
			break;
		case 6:
			sostenido = true;
			if (c.isBemol())
				nota = "g";
			else 
				nota = "f";			
			break;
		case 7:
			nota = "g";
			break;
		case 8:
			sostenido = true;
			if (c.isBemol())
				nota = "a";
			else
				nota = "g";
			break;
		case 9:
			nota = "a";
			break;
		case 10:
			sostenido = true;
			if (c.isBemol())
				nota = "b";
			else
				nota = "a";
			break;
		case 11:
			nota = "b";
			break;
		}
	
		result.append(nota);
		if (sostenido)
		{
			if (c.isBemol())
				result.append("es");
			else
				result.append("is");
		}
		// The duration and then a colon start the modifier list. Flags are appended in a fixed
		// order, followed by the raw getOtros text. For example, root 9 with minor and seventh set
		// at duration 2 gives "a2:m7".
		result.append(duracion);
		result.append(":");
		
		if (c.isMenor())
			result.append("m");
		if (c.isSeptima())
			result.append("7");
		if (c.isSemidisminuido())
			result.append("m7.5-");
		if (c.isSeptimaMayor())
			result.append("7+");
		if (c.isDisminuido())
			result.append("dim");
		if (c.isSus())
			result.append("sus4");
		if (c.isSexta())
			result.append("6");
		if (c.isMas())
			result.append("+");
		if (c.isNovena())
			result.append("9");
		
		result.append(c.getOtros());
		
		return result.toString();
	}
}
