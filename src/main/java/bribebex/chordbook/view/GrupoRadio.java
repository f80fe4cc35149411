/*
 * Keeps a set of Radio buttons mutually exclusive: when one member reports that it became checked,
 * every other member is unchecked.
 */
package bribebex.chordbook.view;

import java.util.ArrayList;
import java.util.List;

public class GrupoRadio {
  private List<Radio> radios = new ArrayList<Radio>();

  public void add(Radio radio) {
    radios.add(radio);
  }

  public void setChecked(Radio radio, boolean checked) {
    if (checked) {
      for (Radio otro : radios) {
        if (otro != radio)
          otro.setChecked(false);
      }
    }
  }

}
