/*
 * A Button that works as a toggle: each click flips its checked state, which swaps the background
 * drawable. When the button becomes checked, the other buttons in its GrupoRadio are cleared, and
 * an optional listener is told of the change.
 */
package bribebex.chordbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import bribebex.chordbook.R;

public class Radio extends Button implements View.OnClickListener {

  private boolean checked = false;
  private GrupoRadio grupo = null;
  private CompoundButton.OnCheckedChangeListener checkedListener;

  public Radio(Context context) {
    super(context);

    setChecked(false);
    setOnClickListener(this);
    setPadding(0, 0, 0, 0);
  }

  public Radio(Context context, AttributeSet atr) {
    super(context, atr);

    setChecked(false);
    setOnClickListener(this);
  }

  public void setChecked(boolean checked) {
    this.checked = checked;

    if (this.checked)
      setBackgroundResource(R.drawable.toggle_selected);
    else
      setBackgroundResource(R.drawable.toggle_non_selected);

    // Unchecking the others calls their setChecked(false), which reaches the group again but does
    // nothing there, so the calls do not loop.
    if (grupo != null)
      grupo.setChecked(this, checked);

    if (checkedListener != null)
      checkedListener.onCheckedChanged(null, checked);
  }

  public boolean isChecked() {
    return checked;
  }

  @Override
  public void onClick(View v) {
    setChecked(!checked);
  }

  public void setGrupo(GrupoRadio grupo) {
    this.grupo = grupo;
    grupo.add(this);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    this.checkedListener = listener;
  }
}
