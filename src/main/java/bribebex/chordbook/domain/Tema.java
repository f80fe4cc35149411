/*
 * Holds one song: playback and display settings, title metadata, and a sorted map of chords keyed
 * by a beat position computed as bar * 4 + beat. getPunto, getCompas and getParte convert between
 * bar-and-beat coordinates and those keys. getMaxPosicion gives the last position the style
 * renderers step through. save writes fields and chords as "key:value" lines, and load reads that
 * format back, treating any other key as a numeric position; a completed load leaves nuevo false.
 */
package bribebex.chordbook.domain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Tema {

  public static final String EXTENSION = ".cbk";
  /**
   * load skips chords at positions of MAX_COMPAS * 4 or more, which is 256 with the value 64.
   */
  public static int MAX_COMPAS = 64;

  private Integer codigoTema;
  private int zoom;
  private int transposicion = 0;
  private int tempo = 120;
  private int repeat = 3;
  private String style = "Stride";
  private boolean nuevo = true;
  private String titulo = "Untitled";
  private String carpeta = "";
  private String autor = "";
  private String ano = "";

  /**
   * The TreeMap keeps positions ascending, so getEntradas and save walk the chords in playing
   * order, one chord per position.
   */
  private Map<Integer, Acorde> acordes = new TreeMap<Integer, Acorde>();

  /**
   * Both marks at -1 mean no selection: isSeleccionado is then false for every bar from 0 up.
   */
  private int inicioMarca = -1;

  private int finMarca = -1;

  public boolean isNuevo() {
    return nuevo;
  }

  public void setNuevo(boolean nuevo) {
    this.nuevo = nuevo;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public int getRepeat() {
    return repeat;
  }

  public void setRepeat(int repeat) {
    this.repeat = repeat;
  }

  public int getTempo() {
    return tempo;
  }

  public void setTempo(int tempo) {
    this.tempo = tempo;
  }

  public int getTransposicion() {
    return transposicion;
  }

  /**
   * Java's % keeps the sign, so 14 is stored as 2 and -14 as -2.
   */
  public void setTransposicion(int transposicion) {
    // Kept within an octave, so (nota + 12 + transposicion) % 12 is always a note.
    this.transposicion = transposicion % 12;
  }

  public int getZoom() {
    return zoom;
  }

  public void setZoom(int zoom) {
    this.zoom = zoom;
  }

  public Integer getCodigoTema() {
    return codigoTema;
  }

  public void setCodigoTema(Integer codigoTema) {
    this.codigoTema = codigoTema;
  }

  public String getCarpeta() {
    return carpeta;
  }

  public void setCarpeta(String carpeta) {
    this.carpeta = carpeta;
  }

  public String getTitulo() {
    return titulo;
  }

  public void setTitulo(String titulo) {
    // Only the first "/" separates folder from title: "Jazz/Autumn" gives carpeta Jazz and titulo
    // Autumn, "a/b/c" keeps only a and b, and a name with no "/" clears carpeta.
    String[] partes = titulo.split("/");
    if (partes.length > 1) {
      carpeta = partes[0];
      this.titulo = partes[1];
    } else {
      carpeta = "";
      this.titulo = titulo;
    }
  }

  public int getInicioMarca() {
    return inicioMarca;
  }

  public void setInicioMarca(int inicioMarca) {
    this.inicioMarca = inicioMarca;
  }

  public int getFinMarca() {
    return finMarca;
  }

  public void setFinMarca(int finMarca) {
    this.finMarca = finMarca;
  }

  public boolean isSeleccionado(int compas) {
    return compas >= getInicioMarca() && compas <= getFinMarca();
  }

  public void setAcorde(Acorde acorde, int compas, int parte) {
    if (acorde == null) {
      acordes.remove(getPunto(compas, parte));
    } else {
      acordes.put(getPunto(compas, parte), acorde);
    }
  }

  public Acorde getAcorde(int compas, int parte) {
    return acordes.get(getPunto(compas, parte));
  }

  public Acorde getAcorde(int punto) {
    return acordes.get(punto);
  }

  public void setAcorde(Acorde acorde, int punto) {
    acordes.put(punto, acorde);
  }

  public void eliminar(int compas, int parte) {
    acordes.remove(getPunto(compas, parte));
  }

  /**
   * Four beats per bar: bar 3, beat 1 maps to 13, and getCompas and getParte undo it (13 / 4 = 3,
   * 13 % 4 = 1).
   */
  private static int getPunto(int compas, int parte) {
    return compas * 4 + parte;
  }

  public static int getPunto(int compas) {
    return compas * 4;
  }

  public Set<Map.Entry<Integer, Acorde>> getEntradas() {
    return acordes.entrySet();
  }

  public static int getCompas(int entrada) {
    return entrada / 4;
  }

  public static int getParte(int entrada) {
    return entrada % 4;
  }

  public static String quitarExtension(String nombre) {
    return nombre.endsWith(EXTENSION) ? nombre.substring(0, nombre.length() - EXTENSION.length())
        : nombre;
  }

  /**
   * Header lines come first, then one line per chord in ascending position; carpeta is not
   * written.
   */
  public void save(PrintStream ps) {

    ps.println("zoom:" + zoom);
    ps.println("transposicion:" + transposicion);
    ps.println("tempo:" + tempo);
    ps.println("style:" + style);
    ps.println("repeat:" + repeat);
    ps.println("titulo:" + titulo);
    ps.println("autor:" + autor);
    ps.println("ano:" + ano);
    for (Map.Entry<Integer, Acorde> entrada : getEntradas()) {
      ps.println(entrada.getKey() + ":" + entrada.getValue().toString(0, false));
    }
  }

  public static Tema load(String nombre, BufferedReader in) throws IOException {

    Tema tema = new Tema();

    if (nombre != null) {
      tema.setTitulo(quitarExtension(nombre));
    }

    while (true) {

      String linea = in.readLine();

      if (linea == null) {
        break;
      }

      // Limit 2 keeps any further ':' inside the value, so a title such as "Part 1: Intro" is read
      // whole.
      String partes[] = linea.split(":", 2);

      if (partes[0].equals("zoom")) {
        tema.setZoom(Integer.parseInt(partes[1]));
        continue;
      }

      if (partes[0].equals("tempo")) {
        tema.setTempo(Integer.parseInt(partes[1]));
        continue;
      }

      // Runs after the name passed in, so it replaces that title and, when the value has no "/",
      // resets carpeta to empty.
      if (partes[0].equals("titulo")) {
        tema.setTitulo(partes[1]);
        continue;
      }

      if (partes[0].equals("autor")) {
        tema.setAutor(partes[1]);
        continue;
      }
      if (partes[0].equals("ano")) {
        tema.setAno(partes[1]);
        continue;
      }

      if (partes[0].equals("repeat")) {
        tema.setRepeat(Integer.parseInt(partes[1]));
        continue;
      }

      if (partes[0].equals("style")) {
        tema.setStyle(partes[1]);
        continue;
      }

      if (partes[0].equals("transposicion")) {
        tema.setTransposicion(Integer.parseInt(partes[1]));
        continue;
      }

      // Any key not matched above must be an integer, or parseInt throws NumberFormatException; a
      // line with no ':' has no partes[1] and throws ArrayIndexOutOfBoundsException.
      int punto = Integer.parseInt(partes[0]);
      Acorde acorde = new Acorde(partes[1]);

      if (punto < MAX_COMPAS * 4) {
        tema.setAcorde(acorde, punto);
      }
    }

    tema.setNuevo(false);

    return tema;
  }

  public String getNombreCompleto() {
    // Inverse of setTitulo: "Jazz" and "Autumn" give "Jazz/Autumn", while an empty or null carpeta
    // gives just the title.
    return (carpeta == null || carpeta.length() <= 0) ? titulo : carpeta + "/" + titulo;
  }

  public static Tema newDefault() {

    Tema tema = new Tema();
    tema.setCarpeta("");
    tema.setTitulo("Untitled");

    return tema;
  }

  /**
   * When the highest position falls on a bar's first beat, two beats are added so that renderers
   * stepping by 2 with <= also reach that bar's second half: last chord at 12 gives 14, an empty
   * song gives 2, and 13 stays 13.
   */
  public int getMaxPosicion() {
    int max = 0;
    for (int posicion : acordes.keySet()) {
      if (posicion > max) {
        max = posicion;
      }
    }
    if (max % 4 == 0) {
      max = max + 2;
    }
    return max;
  }

  public String getAutor() {
    return autor;
  }

  public void setAutor(String autor) {
    this.autor = autor;
  }

  public String getAno() {
    return ano;
  }

  public void setAno(String ano) {
    this.ano = ano;
  }
}
