package bribebex.chordbook;

/**
 * Plain mutable holder of two boolean flags and a font string, each with a getter and setter;
 * fields never set keep Java's defaults, false and null.
 */
public class Conf {
    private boolean fondoBlanco;
    private String font;
    private boolean conciso;

    public boolean isFondoBlanco() {
        return fondoBlanco;
    }

    public void setFondoBlanco(boolean fondoBlanco) {
        this.fondoBlanco = fondoBlanco;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public boolean isConciso() {
        return conciso;
    }

    public void setConciso(boolean conciso) {
        this.conciso = conciso;
    }
}
