/*
 * Callback that receives each step of pinch scaling from ScaleLayout.
 */
package bribebex.chordbook;

public interface ScaleListener
{
	public void resize(float scale);
}
