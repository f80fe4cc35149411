/*
 * Singleton holding up to ten recently used song names. They are saved in shared preferences under
 * "recientes" as one string joined with ";". getRecientes reloads the list from preferences; add
 * moves a name to the front and delete removes it, and both save at once.
 */
package bribebex.chordbook;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Recientes
{
	private static Recientes instancia = new Recientes();
	
	List<String> r = new ArrayList<String>();
		
	private Recientes()
	{}
	
	public static Recientes get()
	{
		return instancia;
	}

	public void set(String init)
	{
		r.clear();
		
		// Empty pieces are dropped, so "" gives an empty list and ";;a" gives [a].
		for (String v : init.split(";"))
		{
			if (v.length() > 0)
				r.add(v);
		}
	}
	
	public List<String> getRecientes(SharedPreferences pref)
	{
		set(pref.getString("recientes", ""));
		
		return r;
	}

	public void add(String v, SharedPreferences pref)
	{
		// Removing the name first keeps entries unique. Re-adding an existing name moves it to the
		// front, so the trim below removes at most one entry.
		r.remove(v);	
		r.add(0, v);
		
		if (r.size() > 10)
			r.remove(r.size()-1);
		
		save(pref);
	}

	public void delete(String v, SharedPreferences pref)
	{
		r.remove(v);
		
		save(pref);
	}

	private void save(SharedPreferences pref)
	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("recientes", toString());
		editor.commit();
	}
	
	@Override
	public String toString()
	{
		String result = "";
		
		for (String v : r)
		{
			if (result.length() > 0)
				result += ";";
			
			result += v;
		}
		
		return result;
	}
}
