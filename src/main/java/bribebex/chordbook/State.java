/*
 * Keeps the current Tema and the Conf in static fields, so all callers share them; setTema
 * replaces the tema for every later getTema.
 */
package bribebex.chordbook;

import bribebex.chordbook.domain.Tema;

public class State {

	private static Tema tema = Tema.newDefault();
	private static Conf conf = new Conf();
	
	public static Tema getTema() {
		return tema;
	}

	public static void setTema(Tema tema) {
		State.tema = tema;
	}

	public static Conf getConf() {
		return conf;
	}

}
