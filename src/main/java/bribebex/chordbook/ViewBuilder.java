/*
 * Fluent builder that creates a View of the requested class by reflection and gives it
 * LinearLayout parameters that fill the parent. Chained calls then adjust size, weight, padding
 * and, for LinearLayout targets, orientation. build returns that same instance. Each setter acts
 * on the live view, so build can be called at any point.
 */
package bribebex.chordbook;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ViewBuilder<T extends View> {
	
	private T building ;
	private LinearLayout.LayoutParams lp;
	
	public ViewBuilder(Context context, Class<T> clase) {
		try {
			// Needs a public constructor that takes a single Context; any failure is printed and
			// swallowed, leaving building null.
			building = clase.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// height, width and weight later change this same object, which the view already holds, so
		// they take effect without another setLayoutParams call.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		building.setLayoutParams(lp);
	}
	
	/**
	 * Casts to LinearLayout, so this method and horizontal and vertical throw ClassCastException
	 * when T is any other view type.
	 */
	public ViewBuilder<T> orientation(int orientation){
		((LinearLayout)building).setOrientation(orientation);
		return this;
	}
	
	public ViewBuilder<T> horizontal(){
		((LinearLayout)building).setOrientation(LinearLayout.HORIZONTAL);
		return this;		
	}
	
	public ViewBuilder<T> vertical(){
		((LinearLayout)building).setOrientation(LinearLayout.VERTICAL);
		return this;		
	}
	
	public ViewBuilder<T> height(int height){
		lp.height = height;
		return this;
	}
	
	public ViewBuilder<T> width(int width){
		lp.width = width;
		return this;
	}
	
	public ViewBuilder<T> weight(int weight){
		// weight takes an int, so fractional weights can't be set through the builder.
		lp.weight = weight;
		return this;		
	}
	
	public ViewBuilder<T> padding(int n){
		building.setPadding(n, n, n, n);		
		return this;		
	}
	
	public T build(){
		return building;
	}
	
}
