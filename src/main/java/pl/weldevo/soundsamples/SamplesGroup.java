/*
 * Screen built from the samples_group layout. A click reads the clicked view's tag as an integer,
 * passes it under "key" to ChangeSample and finishes this activity. On destroy it walks the
 * group_lay view tree, clearing background drawable callbacks and removing child views.
 */
package pl.weldevo.soundsamples;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pl.weldevo.freecompositor.R;

public class SamplesGroup extends Activity
{
	RelativeLayout splash;
	int value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samples_group);
		
	}
@Override
public void onConfigurationChanged(Configuration newConfig) {
     super.onConfigurationChanged(newConfig);
     setContentView(R.layout.samples_group);
}
	
	
	@Override
	protected void onStart()
	{
		
		super.onStart();
	}

	@Override
	protected void onStop()
	{
	
		super.onStop();
	}
	
	public void click(View view)
	{
		
		// The tag must be a numeric String such as "3" (giving 3); anything else throws
		// NumberFormatException.
		value=Integer.parseInt((String) view.getTag());
	
		Intent intent = new Intent(SamplesGroup.this, ChangeSample.class);
        Bundle b = new Bundle();
        b.putInt("key", value);		
        intent.putExtras(b); 
		startActivity(intent);	
		// Finishing here means leaving ChangeSample does not return to this screen.
		finish();
	}

	private void unbindDrawables(View view)
	{
	    // Recursion clears nested groups depth-first before each group's own children are removed.
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	    	unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	 
	@Override
	protected void onDestroy()
	{
		unbindDrawables(findViewById(R.id.group_lay));
		  System.gc();
	    super.onDestroy();
	}
}
