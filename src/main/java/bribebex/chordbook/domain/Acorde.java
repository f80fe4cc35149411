/*
 * Models one chord symbol: a root pitch class (0 for C to 11 for B, or NOTA_NULA for an 'X' chord)
 * plus quality flags and free text around it. The constructor parses a compact string such as
 * 'Bb-7;sufijo=:]'. toString(transp, false) writes the same format back, and clonar uses it to
 * copy. The print methods and getTension render the root, transposed by a semitone count, as plain
 * or HTML text, reading the concise flag from State's shared Conf. getNotas turns the flags into
 * pitch numbers.
 */
package bribebex.chordbook.domain;

import bribebex.chordbook.State;

public class Acorde {

	/**
	 * Marks a flat spelling in the serialized form without changing pitch. It is a mutable static
	 * read by both parseString and toString, so changing it stops strings written earlier from
	 * parsing the same way.
	 */
	public static char BEMOL = 'V';
	/**
	 * Marks a half-diminished chord in the serialized form; parseString and toString both read it.
	 */
	public static char SEMIDIM = 'S';
	
	/**
	 * Root value for an 'X' chord: the print methods return a space and toString writes 'X'.
	 */
	public static final int NOTA_NULA = -999;
	
	private String texto;
	private int nota;
	private boolean menor;
	private boolean septimaMayor;
	private boolean septima;
	private boolean sexta;
	private boolean novena;
	private boolean disminuido;
	private boolean mas;
	private boolean b5;
	private String otros = "";
	private String partInit = "";
	private String prefijo = "";
	private String sufijo = "";
	
	private boolean semidisminuido;
	/**
	 * true spells black-key roots as flats (Db), false as sharps (C#); it changes spelling only,
	 * never pitch.
	 */
	private boolean bemol;
	private boolean sus;

	
	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getNota() {
		return nota;
	}

	public void setNota(int nota) {
		this.nota = nota;
	}

	public boolean isMenor() {
		return menor;
	}

	public void setMenor(boolean menor) {
		this.menor = menor;
	}

	public boolean isSeptimaMayor() {
		return septimaMayor;
	}

	public void setSeptimaMayor(boolean septimaMayor) {
		this.septimaMayor = septimaMayor;
	}

	public boolean isSeptima() {
		return septima;
	}

	public void setSeptima(boolean septima) {
		this.septima = septima;
	}

	public boolean isSexta() {
		return sexta;
	}

	public void setSexta(boolean sexta) {
		this.sexta = sexta;
	}

	public boolean isNovena() {
		return novena;
	}

	public void setNovena(boolean novena) {
		this.novena = novena;
	}

	public boolean isDisminuido() {
		return disminuido;
	}

	public void setDisminuido(boolean disminuido) {
		this.disminuido = disminuido;
	}

	public boolean isMas() {
		return mas;
	}

	public void setMas(boolean mas) {
		this.mas = mas;
	}

	public boolean isB5() {
		return b5;
	}

	public void setB5(boolean b5) {
		this.b5 = b5;
	}

	public Acorde(String cadena) {
		parseString(cadena);
	}

	public String getPartInit() {
		return partInit;
	}

	public void setPartInit(String partInit) {
		this.partInit = partInit;
	}

	public String getPrefijo() {
		return prefijo;
	}

	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}

	public String getSufijo() {
		return sufijo;
	}

	public void setSufijo(String sufijo) {
		this.sufijo = sufijo;
	}

	public String getOtros() {
		return otros;
	}

	public void setOtros(String otros) {
		this.otros = otros;
	}

	public boolean isSemidisminuido() {
		return semidisminuido;
	}

	public void setSemidisminuido(boolean semidisminuido) {
		this.semidisminuido = semidisminuido;
	}

	public boolean isBemol() {
		return bemol;
	}

	public void setBemol(boolean bemol) {
		this.bemol = bemol;
	}

	public boolean isSus() {
		return sus;
	}

	public void setSus(boolean sus) {
		this.sus = sus;
	}

	private void parseString(String cadena) {
		// Everything up to the first ';' is the chord symbol, and later parts are key=value pairs;
		// an empty string throws on charAt(0).
		String[] partes = cadena.split(";");
		char stnota = cadena.charAt(0);
		// An unknown first letter leaves nota at 0, so the chord parses as C.
		switch (stnota) {
		case 'C':
			nota = 0;
			break;
		case 'D':
			nota = 2;
			break;
		case 'E':
			nota = 4;
			break;
		case 'F':
			nota = 5;
			break;
		case 'G':
			nota = 7;
			break;
		case 'A':
			nota = 9;
			break;
		case 'B':
			nota = 11;
			break;
		case 'X':
			nota = NOTA_NULA;
			break;
		}
		// Modifiers are read one char at a time after the root, and unknown chars such as 'u' in
		// 'sus' are skipped. Tracing 'Bb-7': B gives 11, 'b' lowers it to 10 and sets bemol, '-'
		// sets menor, '7' sets septima.
		for (int p=1; p<partes[0].length(); p++) {
			char c = partes[0].charAt(p) ;
			if (c == '-' || c == 'm'){
				menor = true;
			} else if (c == '#') {
				// '#' and 'b' shift pitch directly, so 'Cb' yields -1; the printers add 12 before
				// the modulo, giving 11, which is B.
				nota++;
				bemol = false;
			} else if (c == 'M' || c == 'Δ') {
				septimaMayor = true;
			} else if (c == '7') {
				septima = true;
			} else if (c == 'O') {
				disminuido = true;
			} else if (c == '+') {
				mas = true;
			} else if (c == '6') {
				sexta = true;
			} else if (c == '9') {
				novena = true;
			} else if (c == 's') { 
				sus = true;
			} else if (c == 'b') {
				nota--;
				bemol = true;
			} else if (c == BEMOL) {
				bemol = true;
			} else if (c == SEMIDIM) {
				semidisminuido = true;
			}
		}
		for (int i=1; i<partes.length; i++) {
			String[] par = partes[i].split("=");
			// Pairs that don't split into exactly two parts on '=' are ignored, including empty
			// values and values containing '='.
			if (par.length == 2) {
				if (par[0].equals("prefijo")) {
					prefijo = par[1];
				} else if (par[0].equals("sufijo")) {
					sufijo = par[1];
				} else if (par[0].equals("otros")) {
					otros = par[1];
				} else if (par[0].equals("partInit")) {
					partInit = par[1];
				} else if (par[0].equals("texto")) {
					texto = par[1];
				}
			}
		}
	}

	public boolean hayVariacion(int transp) {
		// True when the transposed root lands on a black key: nota 10 with transp 2 gives 0, so
		// there is no accidental.
		int v = (nota + 12 + transp) % 12;
		return v == 1 || v == 3 || v == 6 || v == 8 || v == 10 ;
	}

	public String getVariacion(int transp) {
		// Gives 'b' or '#' according to bemol, or empty on white keys.
		return hayVariacion(transp) ? bemol ? "b" : "#" : "";
	}

	/**
	 * Builds the quality suffix only, and transp isn't used. Concise mode uses symbols, otherwise
	 * HTML small tags.
	 */
	public String getTension(int transp) {
		StringBuffer result = new StringBuffer();
		
		if (menor) {
			result.append(State.getConf().isConciso() ? "-" : "<small>m</small>");
		}
		if (septima) {
			result.append("7");
		}
		if (semidisminuido) {
			if (State.getConf().isConciso()) {
				result.appendCodePoint(8709);
			} else {
				result.append("<small><small>m</small>7<small>b</small>5</small>");
			}
		}
		if (septimaMayor) {
			if (State.getConf().isConciso()) {
				result.appendCodePoint(916);
			} else {
				result.append("<small>Maj</small>7");
			}
		}
		if (disminuido) {
			if (State.getConf().isConciso()) {
				result.append("O");
			} else {
				result.append("<small>dim</small>");
			}
		}
		if (sus) {
			result.append("sus4");
		}
		if (sexta) {
			result.append("6");
		}
		if (mas) {
			result.append("+");
		}
		if (novena) {
			result.append("9");
		}
		// Free text from the 'otros' pair is appended as is after the flags.
		result.append(otros);
		return result.toString();
	}

	/**
	 * Root letter only: the accidental is left out, so Db and D both print as 'D'. prefijo is
	 * prepended without limpiar, unlike in printHtml.
	 */
	public String printSoloNota(int transp) {
		if (nota == NOTA_NULA) {
			return " " ;
		}
		StringBuffer result = new StringBuffer();
		String c = "C";
		int x = (nota + 12 + transp) % 12;
		switch (x) {
		case  0: c = "C";                   break;
		case  1: c = bemol ? "D" : "C";     break; // Db
		case  2: c = "D";                   break; 
		case  3: c = bemol ? "E" : "D";     break; // Eb
		case  4: c = "E";                   break;
		case  5: c = "F";                   break;
		case  6: c = bemol ? "G" : "F";     break; // Gb
		case  7: c = "G";                   break;
		case  8: c = bemol ? "A" : "G";     break; // Ab
		case  9: c = "A";                   break; 
		case 10: c = bemol ? "B" : "A";     break; // Bb
		case 11: c = "B";                   break;
		}	
		result.append(prefijo);
		result.append(c);
		return result.toString();
	}
	
	public String printHtml(int transp) {
	
		
		if (nota == NOTA_NULA) {
			return " " ;
		}
		
		StringBuffer result = new StringBuffer();
		
		String c = "C";
		// Adding 12 keeps the modulo non-negative when nota plus transp is -12 or more: nota 0
		// with transp -2 gives 10, printed as Bb or A#.
		int x = (nota + 12 + transp) % 12;
		boolean sostenido = false;
		switch (x) {
		case  0: c = "C";                                   break;
		case  1: sostenido = true; c = bemol ? "D" : "C";   break; // Db
		case  2: c = "D";                                   break; 
		case  3: sostenido = true; c = bemol ? "E" : "D";   break; // Eb
		case  4: c = "E";                                   break;
		case  5: c = "F";                                   break;
		case  6: sostenido = true; c = bemol ? "G" : "F";   break; // Gb
		case  7: c = "G";                                   break;
		case  8: sostenido = true; c = bemol ? "A" : "G";   break; // Ab
		case  9: c = "A";                                   break; 
		case 10: sostenido = true; c = bemol ? "B" : "A";   break; // Bb
		case 11: c = "B";                                   break;
		}	
		// Repeat markers are stripped from prefix and suffix here; isInicioRep and isFinRep read
		// them from the raw fields.
		result.append(limpiar(prefijo));
		result.append(c);
		// The accidental and the tension sit inside four nested small tags, which shrink them
		// relative to the root letter.
		result.append("<small><small><small><small>");
		if (sostenido) {
			if (bemol) {
				result.append("b");
			} else {
				result.append("#");
			}
		}
		String tension = getTension(transp);
		result.append(tension);
		result.append("</small></small></small></small>");
		result.append(limpiar(sufijo));
		return result.toString();
	}
	
	public String limpiar(String trozo){
		// '[' must be escaped in the regex; ':]' needs no escape because a lone ']' is literal.
		return trozo.replaceAll("\\[:", "").replaceAll(":]", "");
	}
	
	public static int normalizaNota(int nota) {
		if (nota != NOTA_NULA) {
			// Adding 24 accepts values down to -24: -1 gives 11, 13 gives 1.
			return (nota+24) % 12;
		}
		return NOTA_NULA;
	}
	
	@Override
	public String toString() {
		return toString(0, false);
	}
	
	/**
	 * Writes the format parseString reads, so toString(0, false) round-trips. With unicode true it
	 * writes display symbols (∅, Δ, 'sus') and drops the BEMOL marker, and parseString reads back
	 * only some of these.
	 */
	public String toString(int transp, boolean unicode) {
		
		StringBuffer result = new StringBuffer();

		String c = "C";
		if (nota == NOTA_NULA) {
			c = "X";
		} else {
			// The transposed pitch class picks the name, and bemol picks the spelling of black
			// keys.
			switch ((nota + 12 + transp) % 12) {
			case 0:
				c = "C";
				break;
			case 1:
				c = bemol ? "Db" : "C#";
				break;
			case 2:
				c = "D";
				break;
			case 3:
				c = bemol ? "Eb" : "D#";
				break;
			case 4:
				c = "E";
				break;
			case 5:
				c = "F";
				break;
			case 6:
				c = bemol ? "Gb" : "F#";
				break;
			case 7:
				c = "G";
				break;
			case 8:
				c = bemol ? "Ab" : "G#";
				break;
			case 9:
				c = "A";
				break;
			case 10:
				c = bemol ? "Bb" : "A#";
				break;
			case 11:
				c = "B";
				break;
			}
		}
		result.append(c);
		if (menor) {
			result.append("-");
		}
		if (septima) {
			result.append("7");
		}
		if (semidisminuido) { // 8709 = ∅
			if (unicode) {
				result.appendCodePoint(8709);
			} else {
				result.append(SEMIDIM);
			}
		}
		if (septimaMayor) { // 916 = Δ
			if (unicode) {
				result.appendCodePoint(916);
			} else {
				result.append("M");
			}
		}
		if (disminuido) {
			if (unicode) {
				result.append("O");
			} else {				
				result.append("O");
			}
		}
		if (sus) {
			if (unicode) {
				result.append("sus");
			} else {
				result.append("s");
			}
		}
		if (sexta) {
			result.append("6");
		}
		if (mas) {
			result.append("+");
		}
		if (novena) {
			result.append("9");
		}
		if (bemol && !unicode) {
			// Keeps a flat spelling through a round trip even when transposition lands on a white
			// key, where no 'b' is written.
			result.append(BEMOL);
		}
		if (!isBlank(prefijo)) {
			result.append(";prefijo="+ prefijo);
		}
		if (!isBlank(sufijo)) {
			result.append(";sufijo="+ sufijo);
		}
		if (!isBlank(otros)) {
			result.append(";otros="+ otros);
		}
		if (!isBlank(partInit)) {
			result.append(";partInit="+ partInit);
		}
		if (texto != null) {
			// A ';' in texto would split the string when parsed back, so it becomes ','.
			result.append(";texto="+ texto.replaceAll(";", ","));
		}
		return result.toString();
	}
	
	public boolean isBlank(String st){
		return st == null || st.equals("");
	}
	
	/**
	 * Maps the untransposed root to a letter index, C=0 through B=6, taking black keys as the
	 * lower letter: nota 3 gives 1 (D). Values outside 2..11, NOTA_NULA included, give 0.
	 */
	public int getNotaReferencia(){
		int result = 0;
		
		switch (nota) {
		case  2: result = 1; break;
		case  3: result = 1; break;
		case  4: result = 2; break;
		case  5: result = 3; break;
		case  6: result = 3; break;
		case  7: result = 4; break;
		case  8: result = 4; break;
		case  9: result = 5; break;
		case 10: result = 5; break;
		case 11: result = 6; break;
		}

		return result;
	}
	
	/** Indica si la nota es una alteración (sostenido o bemol) */
	public boolean isAlterada(){
		return nota == 1 || nota == 3 || nota == 6 || nota == 8 || nota == 10 ;
	}
	
	/** Nota de referencia, ajustando los bemoles si corresponde */
	public int getNotaReferenciaConBemol() {
		int result = getNotaReferencia();
		// A flat-spelled black key moves to the upper letter: Eb (nota 3) gives 1+1 = 2, which is
		// E.
		if (bemol && isAlterada()) {
			result++;
		}
		return result;
	}

	public int numNotas() {
		// Sevenths and diminished chords have four notes; the sixth and ninth flags add none.
		if (septima || septimaMayor || disminuido || semidisminuido) {
			return 4;
		} else {
			return 3 ;
		}
	}
	
	public int[] getNotas(int transposicion) {
		int[] notas = new int[numNotas()];
		// Pitches are semitone numbers offset by 48 plus the transposition.
		int base = transposicion + 48; 
		notas[0] = nota + base;
		int i;
		if (menor || disminuido || semidisminuido) {
			i = nota + base + 3;
		} else {
			i = nota + base + 4;
		}
		// The third and seventh are raised an octave, while the root and fifth are not. Tracing
		// 'CM' at transposicion 0 gives [48, 64, 55, 71].
		i = i + 12;
		notas[1] = i;
		// Diminished and half-diminished chords take a fifth of 6 semitones, all others 7; the
		// 'mas' flag doesn't change it.
		notas[2] = (disminuido || semidisminuido) ? nota + base + 6 : nota + base + 7;
		if (numNotas() > 3) {
			if (septima || semidisminuido) {
				i = nota + base + 10;
			} else if (septimaMayor) {
				i = nota + base + 11;
			} else { // disminuido
				// A diminished chord takes a seventh of 9 semitones.
				i = nota + base + 9;				
			}
			i = i + 12;
			notas[3] = i;	
		}
		return notas;
	}

	public Acorde clonar() {
		// Copies by serializing and reparsing, so every field carries over except that ';' in
		// texto becomes ','.
		return new Acorde(toString(0, false));
	}

	public boolean isFinRep() {
		return sufijo != null && sufijo.contains(":]") ;
	}

	public boolean isInicioRep() {
		return prefijo != null && prefijo.contains("[:");
	}

	public String getRealPartInit() {
		// Part labels '1' and '2' count as empty here; any other value is returned unchanged.
		return "1".equals(partInit) || "2".equals(partInit) ? "" : getPartInit();
	}
	
}
